/*
 * Configures and runs a workflow step that calls another workflow as a subflow. preprocess
 * registers a tracing facility and builds a location from the parent workflow's file name. It then
 * loads the subflow from the workflow cache, and preprocessParamMaps turns each ParamInfo into an
 * Expression over the parent context, keyed by the index of a variable in the subflow's context.
 * execute evaluates those expressions against the running task's context, pushes the subflow onto
 * the task and passes the values in. The subflow, the two index maps and the trace log are
 * transient and are filled only by preprocess, so preprocess must run before execute and before
 * any tracing helper; serialization keeps just the subflow name, the mappings and the
 * uninterruptible flag, behind a version number.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.Identifier;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class StepCallSubflow extends WFJBStep 
{
    private static final long serialVersionUID = -4567672524597701290L;
    static final String STEP_NAME = "Call Subflow";
	static final String SUBFACILITYNAME = "GENERAL_STEPS";
	protected static final String PROTOCOL_PREFIX_FILE = "file://" ;
    /**
     * Set by preprocess from the workflow cache; it stays null until then, and again after
     * deserialization.
     */
    private transient com.cisco.wfapi.WFWorkflow subflow = null;
    /**
     * Maps a subflow context index to the parent context index of the variable feeding it, only
     * for mappings whose expression is a bare identifier.
     */
    private transient Hashtable<Integer, Integer> variableIndexMap = new Hashtable<Integer, Integer>(); 
    /**
     * Maps a subflow context index to the preprocessed parent-side expression whose value execute
     * passes in for that variable.
     */
    private transient Hashtable<Integer, Expression> expressionMap = new Hashtable<Integer, Expression>(); 
	/**
	 * Each entry pairs a subflow variable name (getSource) with an expression over the parent
	 * workflow (getDestination); this field, subflowName and uninterruptible are the only state
	 * writeObject writes.
	 */
	private Vector<ParamInfo> paramMap = new Vector<ParamInfo>();
    private String subflowName = ""; 
    protected boolean uninterruptible = false;
    private transient WFTracingLog tLog = null;
    private transient String strTypeName = null;

    /**
     * Written ahead of the fields by writeObject; readObject compares the stored number against it
     * to choose a reading routine.
     */
    private static final long CURRENT_VERSION = 3;
    
    public StepCallSubflow() 
    {
        setNumberOfOutputPoints(1);
    }

    public void setSubflowName(String name) 
    {
        subflowName = name;
    }

    public String getSubflowName() 
    {
        return subflowName;
    }

    public com.cisco.wfapi.WFWorkflow getSubflow()
    {
        return this.subflow;
    }

    public void setUninterruptible(boolean uninterruptible) 
    {
        this.uninterruptible = uninterruptible;
    }

    public boolean getUninterruptible()
    {
        return this.uninterruptible;
    }

    //Get the location (without the workflow name) of the main workflow
    protected String getParentLocation()
    {
        // Returns an empty string when the container is not a framework workflow or has no file
        // name; otherwise returns the directory part of the file name, prefixed with the file
        // protocol unless it already starts with it.
        String location = "";
        
        WFWorkflow container = getContainer();
        if( container instanceof com.cisco.wfframework.obj.WFWorkflow)
        {
            com.cisco.wfframework.obj.WFWorkflow parent = (com.cisco.wfframework.obj.WFWorkflow)container;
            if(parent.getFileName()!=null && parent.getFileName().length() >0)
            {
                location = parent.getFileName();
                //good we have the file name here, let's adds the protocol in front
                //get location name and strips the workflow name off
                int idx = location.lastIndexOf('\\');
                if (idx == -1){
               	 idx = location.lastIndexOf('/');
                }
                if (idx >=0)
                {                          
                    location = location.substring(0, idx+1);
                }
                else
                {
                    location = "";              //workflow is a local one
                }
                //now add in the protocol
                if(!location.toLowerCase().startsWith(PROTOCOL_PREFIX_FILE))
                {
                    location = PROTOCOL_PREFIX_FILE + location;
                }
            }
        }
        return location;
    }
    /** Loads the sub-workflow and preprocesses the parameter mappings. */
    public void preprocess() throws WFPreprocessException 
    {
        // Must come first, because it sets tLog, which Debug and TraceExceptionStack in the
        // failure path below write to.
        registerTracingService( SUBFACILITYNAME ); 
        String location = getParentLocation();
        //try to load the subflow
        try
        {
            subflow =  com.cisco.wfframework.obj.WFWorkflow.getWorkflowCache().get(location+subflowName, getContainer());
            
        }
        catch(Exception e)
        {
            Debug("Failed to load the sub-workflow: "+ location+ subflowName);
            TraceExceptionStack(e);
            // Any failure, checked or not, becomes a WFPreprocessException carrying the full path
            // that was tried and the cause.
            throw new WFPreprocessException("Failed to load the sub-workflow: "+
                                            (location + subflowName) , e);
        }
        // If the cache returns null without throwing, no mappings are preprocessed and the maps
        // stay as they were.
        if(subflow != null)
        {
            //preprocess the parameter mappings
            preprocessParamMaps(getContainer().getContextDefinition()
                                 ,subflow.getContextDefinition(), paramMap);
        }
    }
    
    /**
    * Get the WFWorkflowRTContainer that holds the parent workflow, or null
    */
    private WFWorkflowRTContainer getWorkflowRTContainer()
    {
        // Ends as null unless the parent workflow's own container is a runtime container.
        WFWorkflowRTContainer         rtc = null; //runtime container
        WFWorkflow              myContainer = (WFWorkflow)getContainer();              //my container
        WFWorkflowContainer containerContainer = myContainer.getContainer(); //my container's container
        if(containerContainer!=null && containerContainer instanceof WFWorkflowRTContainer)
        {
            rtc = (WFWorkflowRTContainer)containerContainer;
        }
        return rtc;
    }
    
    protected void registerTracingService( String facility )
    {
        WFWorkflowRTContainer rtc = getWorkflowRTContainer();    //runtime container
        // The log stored in tLog here is the one every tracing helper at the end of the class
        // writes to.
        tLog = rtc.addTracingService( facility);
    }

    public String getTypeName() 
    {
        // Computed once; it is preset to the string "null", so if introspection throws, that
        // string is cached and returned from then on.
        if(strTypeName == null)
        {
            strTypeName = "null";
            try
            {
                // Introspector finds StepCallSubflowBeanInfo by its name, so the display name
                // obtained here is STEP_NAME, "Call Subflow".
                BeanDescriptor bd = Introspector.getBeanInfo(getClass()).getBeanDescriptor();
                if(bd != null)
                {
                    strTypeName = bd.getDisplayName();
                }
            }
            catch(IntrospectionException ie)
            {
            
            }
            catch(Exception e)
            {
            	
            }
        }
        return strTypeName;
    }

    public String getCompanyName() 
    {
        return "Cisco Systems Inc.";
    }

    public int getMajorVersion() 
    {
        return 1;
    }

    public int getMinorVersion() 
    {
        return 0;
    }

	 public void setParamMap(Vector<ParamInfo> pairs) 
    {
        paramMap = pairs;
    }

	 public Vector<ParamInfo> getParamMap() 
    {
        return paramMap;
    }

    public void compile(CompilationReport report) 
    {
        // A missing name is reported but checking continues, so mapping errors are gathered in the
        // same pass.
        if (subflowName == null || subflowName.length() == 0)
            report.addCompileError(this.getDescription() + ": Subflow name is missing", 1);

        WFContextDefinition context = this.getContainer().getContextDefinition();
		  Enumeration<ParamInfo> fromExprs = paramMap.elements();
        while (fromExprs.hasMoreElements())
        {
            try
            {
				ParamInfo paramInfo = fromExprs.nextElement();
                String from = paramInfo.getDestination();

                // Check if the from expression is valid
                Expression expr = new Expression();
                // Only the parent-side expression is checked here, against the parent context with
                // Object as the expected type; the subflow variable name and its type are checked
                // in preprocessParamMaps.
                expr.validate(context, from, Object.class, false);
            }
            catch (WFExpressionException e)
            {
                // Each failing mapping adds its own error and the loop moves on, so one report
                // lists every bad expression.
                report.addCompileError(this.getDescription() + ": " + e.getMessage(), 1);
            }
            catch (Exception e)
            {
                report.addCompileError(this.getDescription() + ": " + e.getMessage(), 1);
            }
        }
    }
     
    /**
     * Prepares and validates the mappings from the parent workflow to the
     * subworkflow.
     **/
	public void preprocessParamMaps(WFContextDefinition parentContext
                        ,WFContextDefinition childContext, 
                        Vector<com.cisco.wfframework.steps.core.ParamInfo> pairs) throws com.cisco.wfapi.WFPreprocessException
	{
	   System.out.println(" in pre process maps");
		Debug(" in pre process maps");
        // Stops at the first mapping that fails; mappings earlier in the vector have already been
        // added to both maps by then.
        Enumeration<ParamInfo> keys = pairs.elements();
        while(keys.hasMoreElements())
        {
            //get to name
			  ParamInfo paramInfo = keys.nextElement();
            String to = paramInfo.getSource();
            String from = paramInfo.getDestination();

            //verify to name
            int j = childContext.indexOf(to);
            // The source name must be a variable of the subflow; its index j becomes the key in
            // both maps.
            if (j < 0)
            {   //can't find the variable in the context
                Debug("Missing Variable " + to);
                throw new WFPreprocessException("Missing Variable " + to );
            }
            //get the type to match with the expression
            Class toType = childContext.getType(j);
            //create expression
            Expression expr = new Expression();
            Debug("Validate Expression");

            try
            {
                //validate and evaluate to find out which one is variable type
                expr.validate(parentContext, from, toType, false);
                //new then preprocess
                expr.preprocess(parentContext);
                //new figure out if this is an identifier (variable)
                Object node = expr.getASTRoot();
                // When the whole expression is a single identifier, its parent-side index is
                // recorded as well and later handed to pushSubWorkflow; an expression of any other
                // shape gets only an expressionMap entry.
                if(node instanceof Identifier)
                {
                    //add to the variable index map
                    Debug(from + " is an Identifier");
                    Identifier idVar = (Identifier)node;
                    int varID = idVar.getIdentifierIndex(parentContext);
                    Debug("add to variable index map");
                    variableIndexMap.put(new Integer(j), new Integer(varID));
                }
                //add this expression as well
			    expressionMap.put(new Integer(j), expr);         
            }
            catch (WFPreprocessException ex)
            {
            	TraceExceptionStack(ex);
                Debug("Invalid Expression " + from);
                throw ex;   //re throw
            }
            catch(Exception ex)
            {
            	TraceExceptionStack(ex);
                Debug("Invalid Expression " + from);
                throw new WFPreprocessException("Invalid Expression " + from, ex );   
            } 
        }
    }

    public int execute(WFWorkflowTask task) throws WFExecutionException 
    {
		// Only framework tasks are handled; for any other task type nothing is evaluated or
		// pushed, and 0 is still returned.
		if (task instanceof com.cisco.wfframework.obj.WFWorkflowTask)
		{
		try 
			{
         	com.cisco.wfframework.obj.WFWorkflowTask workflowTask = (com.cisco.wfframework.obj.WFWorkflowTask)task;
         	WFContext curContext = task.getContext();
         	Hashtable<Integer, Object> params = new Hashtable<Integer, Object>();
         	Enumeration<Integer> exprEnum = expressionMap.keys();
				while( exprEnum.hasMoreElements() )
				{
					//get the param name
                Integer toIdx = exprEnum.nextElement();
                //get the expression for it
                Expression expr = expressionMap.get(toIdx);
                //evaluate it
                Object value = expr.evaluate(curContext);
               
                // params has the same keys as expressionMap, the subflow context indices: a
                // mapping at subflow index 2 whose expression yields 5 stores 2 -> 5.
                params.put(toIdx, value); 
            }
            // Reached only after every value is computed, so an evaluation error leaves the task
            // without the subflow pushed.
            workflowTask.pushSubWorkflow(subflow, variableIndexMap, uninterruptible);
            //pass the parameters in and it will map it accordingly
            workflowTask.passINParameters(params);        
		} catch (Throwable e)  
            {
            	throw e;
            }
        }
         
         return 0;
    }

    public String getDescription() 
    {
        // Also serves as the prefix of every compile error, for example "Call Subflow --
        // child.wf".
        StringBuffer buf = new StringBuffer("Call Subflow -- ");

        buf.append(subflowName);
        return new String(buf);
    }
    
    private void readObject(ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
    {
        // No default field reading takes place, so the stream holds just a version number followed
        // by the fields for that version.
        long objectVersion = in.readLong();
        if ( objectVersion == getVersionID() )
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(objectVersion, in);
        }

        // Field initializers do not run on deserialization, so the transient maps are rebuilt
        // empty here; preprocess fills them again.
        if (this.variableIndexMap == null )
			variableIndexMap = new Hashtable<Integer, Integer>();
        if (this.expressionMap == null )
			expressionMap = new Hashtable<Integer, Expression>();
	}
    
    private void writeObject(ObjectOutputStream out) throws java.io.IOException
	{
        // The version goes first so that readObject can decide how to read the rest.
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
	}
     
    private long getVersionID() 
    {
        return CURRENT_VERSION;
    }

    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    	subflowName = (String)stream.readObject();
    	this.paramMap = (Vector<ParamInfo>)stream.readObject();
    	this.uninterruptible = stream.readBoolean();
    }

    /**
     * Version 2 streams hold the name and the mappings but no flag, so the flag is reset to false.
     */
    private void readObjectVersionTwo(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    	subflowName = (String)stream.readObject();
    	this.paramMap = (Vector<ParamInfo>)stream.readObject();
    	this.uninterruptible = false;
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws java.io.IOException
    {
        // The order here (name, mappings, flag) must match readObjectCurrentVersion.
        stream.writeObject(subflowName);
        stream.writeObject(this.paramMap);
        stream.writeBoolean(this.uninterruptible);
    }

    private void readObjectIncompatibleVersion(long versionID, 
    	ObjectInputStream stream) throws IOException, ClassNotFoundException
	{   
        // Version 1 stored the mappings as Properties rather than ParamInfo; they are converted,
        // and uninterruptible keeps the default of false.
        if ( versionID == 1L)
        {
            subflowName = (String)stream.readObject();
            Properties oldParamMap = (Properties)stream.readObject();
            this.paramMap = convertToParamMap(oldParamMap);
        }
        else if ( versionID == 2L)
        {
            readObjectVersionTwo(stream);
        }
    }
    
    /**
     * Utility function to convert from version 1 paramMap to version 2
     * @param oldParamMap
     * @return the mappings as a vector of ParamInfo
     */
    Vector<ParamInfo> convertToParamMap(Properties oldParamMap)
    {
    	// Each property name becomes the first ParamInfo argument and its value the second; the
    	// order follows the Properties enumeration, not the order in which the entries were
    	// written.
    	Vector<ParamInfo> myMap = new Vector<ParamInfo>(); 
    	//enumerates through the keys for the properties
    	Enumeration<?> prop = oldParamMap.propertyNames();
    	while(prop.hasMoreElements())
    	{
    		String name = (String)prop.nextElement();
    		String value = (String)oldParamMap.get(name);
    		ParamInfo pInfo = new ParamInfo(name, value); 
    		myMap.addElement(pInfo);
    	}
    	return myMap;
    }
    
    //Tracing Facilities
    protected void Debug( String msg) 
    {
        // Every level goes through the same trace call, so no level is recorded; tLog must already
        // have been set by registerTracingService.
        tLog.trace( msg );
    }

    protected void Info( String msg) 
    {
        tLog.trace( msg );
    }

    protected void Warning( String msg) 
    {
        tLog.trace( msg );
    }

    protected void Error( String msg) 
    {
        tLog.trace( msg );
    }
    
    protected void Fatal( String msg) 
    {
        tLog.trace( msg );
    }
    
    protected void TraceExceptionStack(Exception e)
    {
        // Writes the message together with the exception's stack through the same log.
        tLog.trace( "Exception stack trace", e );
    }
    
}
