/*
 * Builds a Java object by reflection as a workflow step and stores it in a context variable. The
 * configuration is a variable name, a class name, a constructor signature string and one
 * TextExpression per argument. compile parses the expressions. preprocess checks the variable's
 * type and resolves myConstr and varIndex. execute, which needs preprocess to have run first,
 * evaluates the arguments and calls createInstance. InputStream and Reader values are bridged to
 * Document in both directions. Serialization writes a version number first and reads formats 1 to
 * 3, and convert moves older steps' stream variables to Document variables.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.doc.Document;
import com.cisco.doc.util.StreamDocument;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionContext;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFClassInvocationException;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFConvertableStep;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The <code> StepCreateHost </code> is a Create Java Object Step
 * - Create Java Object with specific arguments in specified constructor.
 *
**/
public class StepCreateHost extends CoreJBStep implements WFConvertableStep,
                                                      LogLevels {
    /**
     * Fixed so the class descriptor in saved streams keeps matching; changes to the field layout
     * are tracked separately by CURRENT_VERSION, which writeObject emits before the fields.
     */
    private static final long serialVersionUID = -4760360543335450545L;


    /**
     * Shared by every instance and created lazily, both in the constructor and in readObject,
     * because deserialization does not run this class's constructor.
     */
    static Log log = null;
    static final String STEP_NAME = "Create Java Object";
    static final String SUBFACILITYNAME = "STEPS_JAVA";
    /**
     * Name of the context variable that receives the new object; preprocess resolves it to
     * varIndex.
     */
    protected String variableName = "";
    protected String variableClassName = "";
    /**
     * The constructor is identified by its string form as produced by
     * ClassInfo.showConstructorsAsStrings and matched by exact equality, so any change in that
     * format makes the lookups fail.
     */
    protected String variableConstructorSig = "";
    /**
     * Position of the constructor in the class's constructor list; only the version 1 reader and
     * convert set it, and -1 means not resolved.
     */
    protected int variableConstructorIndex = -1;
    /**
     * Holds TextExpression objects, one per constructor parameter in parameter order; null or
     * empty means a no-argument constructor.
     */
    protected Vector assignValues = null;

    // Non-persistent transient variables
    protected transient int varIndex = -1;
    /**
     * Set by preprocess and read by execute for the parameter types, so execute must follow
     * preprocess; being transient it is null after deserialization until preprocess runs again.
     */
    protected transient java.lang.reflect.Constructor myConstr = null;

    /**
     * Written as the first long of every serialized step; readObject compares the stored value
     * with it to pick the reader for formats 1 and 2.
     */
    private static final long CURRENT_VERSION = 3L;


    /**
     **********************************************************************
     * Default constructor; initializes the object with default values.
     **********************************************************************
    **/
    public StepCreateHost() {
		
		// Initialize the logger.
		// 
		if(log == null)
		{
			log = Log.getLog(SUBFACILITYNAME);
		}

        // Declares one output point; execute returns 0 on its only successful path.
        setNumberOfOutputPoints(1);
    }
    /**
     **********************************************************************
     * <code> preprocess </code>
     * 
     * This method is used to pre-process this step.
     * In this case, the types of the appropriate variables will be compared.
     * If they do not match, an exception will be thrown.
     *
     * @exception WFPreprocessException preprocessing error occurred
     **********************************************************************
    **/
    public void  preprocess() throws WFPreprocessException {
        // get this object's containing workflow
        getContainer();

        // get the container's context
        WFContextDefinition myContext = container.getContextDefinition(); 
        // Wraps the definition so the argument expressions can be checked against declared
        // variable types before the workflow runs.
        ExpressionContext exprContext = new WFExpressionContext(myContext);

        // Constructor to invoke
        Constructor myConstructor;
        java.lang.reflect.Constructor [] allConstructor ;
        String [] allConstStr;

        // Cached for execute, which writes the created object into this slot by index.
        varIndex = myContext.indexOf(variableName);

        if (varIndex == -1) { // wrong variable name
            throw new WFObjectNotFoundException();
        }

        // The declared type must name exactly variableClassName, with one exception: a Document
        // variable may take an InputStream or Reader class, since execute wraps such objects in a
        // StreamDocument.
        Class type = myContext.getType(varIndex);
        // Check to see if the variable name chosen is the same type as the
        // one in the context.
        if(type.getName().compareTo(variableClassName) != 0) {
            // Class.forName here also catches an unknown class name, which becomes the "No class
            // type found!" error.
            try {
                if(Document.class.isAssignableFrom(type) &&          
                    (InputStream.class.isAssignableFrom(Class.forName(variableClassName)) || 
					 Reader.class.isAssignableFrom(Class.forName(variableClassName)))) {	
					if(log.isEnabled(this, DEBUG))
					log.debug(this, "Not Type mismatch. Document Variable with inputstream/reader class type.");
				} else {
					if(log.isEnabled(this, DEBUG))
					log.debug(this, "Type mismatch.");
					throw new WFPreprocessException("Type mismatch.");
				}
            } catch (ClassNotFoundException eType) { 
				if(log.isEnabled(this, DEBUG))
					log.debug(this, "No class type found for variable!", eType);
				throw new WFPreprocessException("No class type found!", eType);
            }
        }
        try {
            // The index found among the strings selects the Constructor object, so
            // showConstructorsAsStrings must list constructors in the same order as
            // getConstructors; if several strings match, the last one wins.
            Class t = Class.forName(variableClassName);
            allConstructor = t.getConstructors();
            allConstStr = ClassInfo.showConstructorsAsStrings(variableClassName);

            int index = -1;
            for (int i = 0; i < allConstructor.length; i++) {
                if (allConstStr[i].equals(variableConstructorSig)) {
                    index = i;
                }
            }
            // An unmatched signature stops preprocessing with the signature in the message.
            if (index == -1) {
                throw new WFPreprocessException("Undefined Constructor: " + variableConstructorSig);
            }
            myConstructor = allConstructor[index];
            myConstr = myConstructor;
			
			// The count check runs only when arguments are configured; with none, a constructor
			// that takes parameters is rejected later by the same check in execute.
			if ( (assignValues != null) && (assignValues.size() != 0) ) {		
                Class[] params = myConstr.getParameterTypes();
                if (params.length != assignValues.size()) {
                    // Thrown as IllegalArgumentException and turned into WFPreprocessException by
                    // the generic catch below.
                    throw new IllegalArgumentException("Mistmatched number of parameters; " +
                      assignValues.size() + " parameters configured; " + 
					  params.length + " parameters expected");
                }

				for (int i = 0; i < assignValues.size(); i++) {
			        String myClassName = ClassInfo.showArgumentType(myConstructor, i);
					// Normally an argument expression must yield the parameter's class; for an
					// InputStream or Reader parameter the accepted types become Document plus the
					// stream class, and execute converts a Document with getInputStream or
					// getReader.
					Class[] myClass = new Class[1];
					myClass[0] = Class.forName(myClassName);
					if(InputStream.class.isAssignableFrom(myClass[0]) || Reader.class.isAssignableFrom(myClass[0])) {
						myClass = new Class[2];
						myClass[0] = Document.class;
						myClass[1] = Class.forName(myClassName);
					}
                    boolean needsAddingCoercedToExpressionX = false;
                    ((TextExpression)assignValues.elementAt(i)).preprocess(exprContext, 
												myClass,
												needsAddingCoercedToExpressionX,
												false);
		        }
			}
        } catch (ExpressionException e) {
            throw new WFPreprocessException(e.getMessage(), e);
        } catch (WFPreprocessException e ) {
            throw e;
        } catch (Exception e) {
            throw new WFPreprocessException(e.getMessage(), e);
        } 
    }


    /**
     **********************************************************************
     * <code> execute </code>
     *
     * This method is called when the step executes.
     * In this case, it evaluates the expressions in assignValues, creates
     * the object with the specified constructor and stores it in the
     * variable in the context.
     * 
     * @param task the task being executed
     *
     * @exception WFExecutionException if an execution exception occurs 
     * 
     **********************************************************************
    **/
    public int execute(WFWorkflowTask task) throws WFExecutionException {

        WFContext context = task.getContext();
        // Evaluates expressions against the runtime values, not the definition used in preprocess.
        ExpressionContext exprContext = new WFExpressionContext(context);

		// A null argument list, as left by a no-argument constructor, is treated as empty.
		Vector values = (assignValues != null) ? assignValues : new Vector();
		Object[] argList  = new Object[values.size()];
		
		// Only the parameter types of the constructor chosen in preprocess are used here;
		// createInstance looks the constructor up again by signature.
		Class [] params = myConstr.getParameterTypes();

        try {
            if (params.length != values.size()) {
                throw new IllegalArgumentException("Mistmatched number of parameters; " +
                    values.size() + " parameters configured; " + params.length + " parameters expected");
            }

            for (int i = 0; i < values.size(); i++) {
                TextExpression myExpression = 
                        (TextExpression)values.elementAt(i);
                argList[i] = myExpression.evaluate(exprContext);
				// A Document argument for a stream parameter is replaced by a new stream taken
				// from the document; for example, a Document passed to a Reader parameter becomes
				// doc.getReader().
				if( argList[i] instanceof Document && 
					(InputStream.class.isAssignableFrom(params[i]) || Reader.class.isAssignableFrom(params[i])) ) {
						Document doc = (Document) argList[i];
						if(InputStream.class.isAssignableFrom(params[i])) {	
							argList[i] = doc.getInputStream();
						} else if(Reader.class.isAssignableFrom(params[i])) {
							argList[i] = doc.getReader();
						}
				}
            }

			Object classObj = createInstance(variableClassName, variableConstructorSig, argList);
			// The declared class, looked up again, decides whether the result is wrapped for a
			// Document variable.
			Class myReturnType = Class.forName(variableClassName);

			Class type = context.getType(varIndex);
			StreamDocument streamDoc = null;
			// When the target is a Document and the created class is an InputStream or Reader, the
			// object is wrapped in a StreamDocument; otherwise it is stored as created.
			if(Document.class.isAssignableFrom(type) && InputStream.class.isAssignableFrom(myReturnType)) {
				InputStream tempInput = (InputStream) classObj;
				streamDoc = new StreamDocument(tempInput);
			} else if(Document.class.isAssignableFrom(type) && Reader.class.isAssignableFrom(myReturnType)) {
				Reader tempReader = (Reader) classObj;
				streamDoc = new StreamDocument(tempReader);
			}

			if(streamDoc == null) {
				context.setValue(varIndex, classObj);
			} else {
				context.setValue(varIndex, streamDoc);
			}

            return 0;

        } catch (ExpressionException e) {
			// Expression and execution errors are logged at DEBUG with the task ID and rethrown
			// unchanged. Anything else, such as the IllegalArgumentException for a count mismatch
			// or a reflection error, is wrapped in a WFExecutionException that carries its
			// message.
			if(log.isEnabled(this, DEBUG)) {
				log.debug(this, "Task: " + task.getID(), e);				
			}
            throw e;
        } catch (WFExecutionException e) {
			if(log.isEnabled(this, DEBUG)) {
				log.debug(this, "Task: " + task.getID(), e);				
			}
            throw e;
        } catch (Exception ex) {
			if(log.isEnabled(this, DEBUG)) {
				log.debug(this, "Task: " + task.getID(), ex);				
			}
            throw new WFExecutionException(ex.getMessage(), ex);
        } 
    }



    /**
     *****************************************************************
     * Sets name of the variable whose value we want to be in the context.
     *
     * @param variableName new variable name for this object
     *****************************************************************
    **/
    void setVariableName(String variableName) {
        this.variableName = variableName;
        // Notifies description listeners because getDescription is built from these fields; every
        // setter here does the same.
        super.informDescriptionListeners();
    }

    /**
     *****************************************************************
     * Gets name of the variable that we want to be in the context.
     *
     * @return String variable name
     *****************************************************************
    **/
    String getVariableName() {
        return variableName;
    }

 
    /**
     *****************************************************************
     * Sets the class name of the object to create.
     *
     * @param variableClassName new class name for this object
     *****************************************************************
    **/
    void setVariableClassName(String variableClassName) {
        this.variableClassName = variableClassName;
        super.informDescriptionListeners();
    }

    /**
     *****************************************************************
     * Gets the class name of the object to create.
     *
     * @return String class name
     *****************************************************************
    **/
    String getVariableClassName() {
        return variableClassName;
    }

    /**
     *****************************************************************
     * Sets the signature of the constructor to use.
     *
     * @param index the constructor signature
     *****************************************************************
    **/
    void setConstructorIndex(String index) {
        // Despite the method name, the value is the signature string, stored in
        // variableConstructorSig.
        this.variableConstructorSig = index;
        super.informDescriptionListeners();
    }

    /**
     *****************************************************************
     * Gets the signature of the constructor to use.
     *
     * @return String constructor signature
     *****************************************************************
    **/
    String getConstructorIndex() {
        return variableConstructorSig;
    }

    /**
     *****************************************************************
     * Sets expressions used when calling the java constructor.
     *
     * @param arguments The vector of arguments
     *****************************************************************
    **/
    void setAssignValues(Vector arguments) {
        assignValues = arguments;
        super.informDescriptionListeners();
    }

    /**
     *****************************************************************
     * Gets the vector of assign expressions.
     *
     * @return The vector of assign expressions
     *****************************************************************
    **/
    public Vector getAssignValues() {
        return assignValues;
    }


    /**
     *****************************************************************
     * <code> createInstance </code>
    **/
    public static Object createInstance(String className,
                                        String whichConstruct,
                                        Object[] initArgs)
        throws WFExecutionException {
        java.lang.reflect.Constructor [] allConstructor ;
        String [] allConstStr;
        java.lang.reflect.Constructor myConstructor;
        try {

            // Looks up the constructor by comparing whichConstruct with each string from
            // showConstructorsAsStrings, keeping the last match, then invokes it with initArgs,
            // which must already match the parameter types.
            Class t = Class.forName(className);
            allConstructor = t.getConstructors();
            allConstStr = ClassInfo.showConstructorsAsStrings(className);

            int index = -1;
            for (int i = 0; i < allConstructor.length; i++) {
                if (whichConstruct.equals(allConstStr[i])) {
                    index = i;
                }
            }
            // With no match the index stays -1, so this access throws and the generic catch
            // reports it as a WFExecutionException.
            myConstructor = allConstructor[index];

            return myConstructor.newInstance(initArgs);
        } catch (InvocationTargetException e) {
            // An exception thrown by the constructor itself arrives as InvocationTargetException
            // and, after its stack trace is printed, is reported as WFClassInvocationException;
            // any other reflection failure becomes WFExecutionException.
            e.printStackTrace();
            throw new WFClassInvocationException(e);
        } catch (Exception e) {
            throw new WFExecutionException(e.getMessage(), e);
        }
    }

    /**
     *****************************************************************
     * <code> getDescription </code>
     * 
     * @return String description of this object
     *****************************************************************
    **/
    public String getDescription() {
        // Builds "name = new class(args)" from each argument's displayable text, joined by commas
        // without spaces; for example, name p, class java.awt.Point and arguments 1 and 2 give "p
        // = new java.awt.Point(1,2)". With a null or empty name or class it falls back to the
        // inherited description.
        if ( (variableName != null) && (variableClassName != null) &&
              (variableName.length() != 0) && 
              (variableClassName.length() != 0) ) {

            String args = "";
            if (assignValues != null) {
                for (int i = 0; i < assignValues.size(); i++) {
                    String formula = ((TextExpression)assignValues.elementAt(i)).getDisplayableText();
                    if (i == assignValues.size()-1) {
                        args = args + formula;
                    } else {
                        args = args + formula + ",";
                    }
                }
            }
            
            return (variableName + " = " + "new " + 
                variableClassName + "(" + args + ")");

        } else {
            return super.getDescription();
        }
    }

    /**
     **********************************************************************
     * <code> compile </code>
     * 
     * This method is used to compile this step.
     * The variable must exist and the constructor arguments are parsed
     * against the constructor's parameter types.
     * 
     * @param report the report to add any compile errors to
     **********************************************************************
    **/
    public void  compile(CompilationReport report) {
        // get this object's containing workflow
        WFWorkflow myWorkflow = getContainer();

        // get the container's context
        WFContextDefinition myContext = myWorkflow.getContextDefinition(); 
        ExpressionContext exprContext = new WFExpressionContext(myContext);

        // Constructor to invoke
        java.lang.reflect.Constructor [] allConstructor ;
        String [] allConstStr;
        java.lang.reflect.Constructor myConstructor;


        // compile collects problems in the report instead of throwing, so a missing variable still
        // lets the argument checks below run.
        if (!myContext.contains(variableName)) {
            report.addCompileError(variableName + " not exists", 1);
            report.addCompileError("Variable '" + variableName + "' not defined", 1);
        }

        // Constructor and argument checks run only when arguments are configured; the variable's
        // type compatibility is checked only in preprocess.
        if ( (assignValues != null) && (assignValues.size() != 0) ) {		
            try {
                Class t = Class.forName(variableClassName); 
                allConstructor = t.getConstructors();
                allConstStr = ClassInfo.showConstructorsAsStrings(variableClassName);
                
                int index = -1;
                for (int i = 0; i < allConstructor.length; i++) {
                    if (allConstStr[i].equals(variableConstructorSig)) {
                        index = i;
                    }
                }
                // Thrown only to reach the generic catch, which records its message in the report,
                // as does the IllegalArgumentException below.
                if (index == -1) {
                    throw new WFPreprocessException(" Undefined Constructor:" +
                                                     variableConstructorSig);
                }
                myConstructor = allConstructor[index];

                Class allTypes[] = myConstructor.getParameterTypes();

                // trimToSize changes only capacity, not the element count used below.
                assignValues.trimToSize();

                if (allTypes.length != assignValues.size()) {
                    throw new IllegalArgumentException("Mistmatched number of parameters; " +
                      assignValues.size() + " parameters configured; " + 
					  allTypes.length + " parameters expected");
                }

				// Uses the same accepted-type rule as preprocess, where stream parameters also
				// accept a Document, but calls parse where preprocess calls preprocess.
				for (int i = 0; i < assignValues.size(); i++) {
			        String myClassName = ClassInfo.showArgumentType(myConstructor, i);
					Class[] myClass = new Class[1];
					myClass[0] = Class.forName(myClassName);
					if(InputStream.class.isAssignableFrom(myClass[0]) || Reader.class.isAssignableFrom(myClass[0])) {
						myClass = new Class[2];
						myClass[0] = Document.class;
						myClass[1] = Class.forName(myClassName);
					}

                    boolean needsAddingCoercedToExpressionX = false;
                    ((TextExpression)assignValues.elementAt(i)).parse(exprContext, 
								myClass,
								needsAddingCoercedToExpressionX,
								false);
		        }
			} catch (ExpressionException e) {
              report.addCompileError("Create Java Object: " + e.getMessage(), e, 1);
            } catch (Exception e){
              report.addCompileError("Create Java Object: " + e.getMessage(), e, 1);
            }
        }
    }

    /**
     *************************************************************************
     * This method returns the constructor signature in string. 
     * The index is not range-checked; null is returned on any failure.
     * 
     * @param    <code> className </code> - the class name
     *                  constIndex; the signature index.
     * @return   String - constructor signature.
     *************************************************************************
    **/
	String getConstructorsSignature(String className, int constIndex) {
		try {
            // The index counts positions in the showConstructorsAsStrings list, the same order the
            // other lookups in this class use.
            String [] constStrs = ClassInfo.showConstructorsAsStrings(className);
            return constStrs[constIndex];
		} catch (Exception e) {
            return null;
		}
	}
	
    
    private void  readObject(ObjectInputStream in)
                throws java.io.IOException, ClassNotFoundException {
            
			// Deserialization skips this class's constructor, so the shared log may still be unset
			// here.
			if(log == null)
			{
				log = Log.getLog(SUBFACILITYNAME);
			}
			
			try
			{

				if(log.isEnabled(XDEBUG3))
				{
					log.debug(XDEBUG3,"StepCreateHost.readObject()" + " @" + System.identityHashCode(this));
				}
				// The stream starts with the version long written by writeObject, followed by that
				// version's fields.
				long objectVersion = in.readLong();
				if(log.isEnabled(XDEBUG3))
				{
					log.debug(XDEBUG3,"StepCreateHost.readObject()" + " - serial version = " + objectVersion);
				}
				
				// Set explicitly because transient field initializers do not run during
				// deserialization; convert uses it to skip steps already in version 3 form.
				deserializedVersion = objectVersion;
				// A current stream is read directly; older versions go through
				// readObjectIncompatibleVersion.
				if (objectVersion == getVersionID()) {
					readObjectCurrentVersion(in);
				} else {
					readObjectIncompatibleVersion(objectVersion, in);
				}
			}
			finally
			{
				if(log.isEnabled(XDEBUG3))
				{
					log.debug(XDEBUG3,"StepCreateHost.readObject()" + " DONE @" + System.identityHashCode(this));
				}
			}
    }

    private void writeObject(ObjectOutputStream out) throws java.io.IOException {
		try
		{
			if(log.isEnabled(XDEBUG3))
			{
				log.debug(XDEBUG3,"StepCreateHost.writeObject()" + " @" + System.identityHashCode(this));
				log.debug(XDEBUG3,"StepCreateHost.writeObject()" + " - serial version = " + getVersionID());
			}
			// The version goes first so readObject can choose the field reader before reading
			// anything else.
			out.writeLong(getVersionID());
			writeObjectCurrentVersion(out);
		}
		finally
		{
			if(log.isEnabled(XDEBUG3))
			{
				log.debug(XDEBUG3,"StepCreateHost.writeObject()" + " DONE @" + System.identityHashCode(this));
			}
		}
	}
	private transient long deserializedVersion = CURRENT_VERSION;
	public long getVersionID() {
		return CURRENT_VERSION;
	}

    /**
     * Format 3 writes the variable name, class name, constructor signature and then the Vector of
     * TextExpression arguments, the order readObjectCurrentVersion reads back.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws java.io.IOException {
        stream.writeObject(variableName);
        stream.writeObject(variableClassName);
        stream.writeObject(variableConstructorSig);
        stream.writeObject(assignValues);
    }

    private void readObjectCurrentVersion(ObjectInputStream stream) throws java.io.IOException,
                                                                              ClassNotFoundException {
		variableName = (String) stream.readObject();

		if(log.isEnabled(XDEBUG3))
		{
			log.debug(XDEBUG3,"StepCreateHost.readObjectCurrentVersion()" + " - variableName=" + variableName);
		}

		variableClassName = (String) stream.readObject();

		if(log.isEnabled(XDEBUG3))
		{
			log.debug(XDEBUG3,"StepCreateHost.readObjectCurrentVersion()" + " - variableClassName=" + variableClassName);
		}

		variableConstructorSig = (String) stream.readObject();

		if(log.isEnabled(XDEBUG3))
		{
			log.debug(XDEBUG3,"StepCreateHost.readObjectCurrentVersion()" + " - variableConstructorSig=" + variableConstructorSig);
		}

		// myConstr and varIndex are transient and stay unset until preprocess runs.
		assignValues = (Vector) stream.readObject();

		if(log.isEnabled(XDEBUG3))
		{
			log.debug(XDEBUG3,"StepCreateHost.readObjectCurrentVersion()" + " - assignValues=" + assignValues);
		}
	}

    /**
     * Format 2 matches format 3 except that the arguments are stored as a Vector of String
     * formulas.
     */
    private void readObjectVersionTwo(ObjectInputStream stream) throws java.io.IOException,
    	                                                                  ClassNotFoundException {
		variableName = (String) stream.readObject();
		if(log.isEnabled(XDEBUG3))
		{
			log.debug(XDEBUG3,"StepCreateHost.readObjectVersionTwo()" + " - variableName=" + variableName);
		}
		variableClassName = (String) stream.readObject();
		if(log.isEnabled(XDEBUG3))
		{
			log.debug(XDEBUG3,"StepCreateHost.readObjectVersionTwo()" + " - variableClassName=" + variableClassName);
		}
		variableConstructorSig = (String) stream.readObject();
		if(log.isEnabled(XDEBUG3))
		{
			log.debug(XDEBUG3,"StepCreateHost.readObjectVersionTwo()" + " - variableConstructorSig=" + variableConstructorSig);
		}
		Vector assignFormulas = (Vector) stream.readObject();
		if(log.isEnabled(XDEBUG3))
		{
			log.debug(XDEBUG3,"StepCreateHost.readObjectVersionTwo()" + " - assignFormulas=" + assignFormulas);
		}
		
		
		// Each formula string becomes a TextExpression in the same position; a null vector leaves
		// assignValues null, the no-argument case.
		if (assignFormulas != null) {
			assignValues = new java.util.Vector();
			
			assignFormulas.trimToSize();
			for (int i = 0; i < assignFormulas.size(); i++) {
				assignValues.addElement(
							new TextExpression((String)assignFormulas.elementAt(i)));
			}
		}
		
		if(log.isEnabled(XDEBUG3))
		{
			log.debug(XDEBUG3,"StepCreateHost.readObjectVersionTwo()" + " - assignValues=" + assignValues);
		}
	}
	    
    /**
     * Format 1 stores an int constructor index instead of a signature, so after the fields are
     * read the index is turned into a signature and checked against the class as it loads now.
     */
    private void readObjectVersionOne(ObjectInputStream stream) throws java.io.IOException,
                                                                              ClassNotFoundException {
		variableName = (String) stream.readObject();
		if(log.isEnabled(XDEBUG3))
		{
			log.debug(XDEBUG3,"StepCreateHost.readObjectVersionOne()" + " - variableName=" + variableName);
		}
		variableClassName = (String) stream.readObject();
		if(log.isEnabled(XDEBUG3))
		{
			log.debug(XDEBUG3,"StepCreateHost.readObjectVersionTwo()" + " - variableClassName=" + variableClassName);
		}
		variableConstructorIndex = stream.readInt();
		if(log.isEnabled(XDEBUG3))
		{
			log.debug(XDEBUG3,"StepCreateHost.readObjectVersionOne()" + " - variableConstructorIndex=" + variableConstructorIndex);
		}
		Vector assignFormulas = (Vector) stream.readObject();
		if(log.isEnabled(XDEBUG3))
		{
			log.debug(XDEBUG3,"StepCreateHost.readObjectVersionOne()" + " - assignFormulas=" + assignFormulas);
		}
		
		
		if (assignFormulas != null) {
			assignValues = new java.util.Vector();
			
			assignFormulas.trimToSize();
			for (int i = 0; i < assignFormulas.size(); i++) {
				assignValues.addElement(
							new TextExpression((String)assignFormulas.elementAt(i)));
			}
		}
		
		if(log.isEnabled(XDEBUG3))
		{
			log.debug(XDEBUG3,"StepCreateHost.readObjectVersionOne()" + " - assignValues=" + assignValues);
		}
		
		
		// ClassInfo.getConstructorSignatureFromMS maps the stored index to a signature; a null
		// result, or a signature missing from the current list, leads to the conversion branch
		// below.
		variableConstructorSig = ClassInfo.getConstructorSignatureFromMS(
														variableClassName,
														variableConstructorIndex);
		String [] allConstStr;
		
		allConstStr = ClassInfo.showConstructorsAsStrings(variableClassName);
		if ( variableConstructorSig != null ) {
			variableConstructorIndex = -1;
			// Finds the signature again in the current list so variableConstructorIndex follows
			// the current ordering, with the last match winning.
			for (int i = 0; i < allConstStr.length ; i++) {
				if (allConstStr[i].equals(variableConstructorSig)) {
					variableConstructorIndex = i ;
				}
			}
			if (variableConstructorIndex == -1 ){
				// cannot find the sig in the current constructor list
				variableConstructorSig = null;
			}
		}
		
		if (variableConstructorSig == null) {
			// Only a WFObjectInput stream gets the dialog that asks for a constructor; any other
			// stream stops reading with WFConversionNeededException.
			if (!(stream instanceof WFObjectInput))
				throw new WFConversionNeededException("Conversion is needed for: Create Java Object");

			// if it's being opened by the workflow editor, then ask the
			// user to re-select the constructor to perform a conversion

			try {
				// The picked position selects the signature from allConstStr, so the display
				// strings must follow the same order.
				String ctorStrs[] = ClassInfo.showConstructorsAsDispStrs(variableClassName);
				Object value = null;
				if( ctorStrs != null ) {
					JOptionPane pane = new JOptionPane(
						"Please re-select the corresponding constructor for\n"+
						getDescription() + ":",
						JOptionPane.WARNING_MESSAGE,
						JOptionPane.OK_CANCEL_OPTION );

					pane.setWantsInput(true);
					pane.setSelectionValues(ctorStrs);
				
					JDialog dialog = pane.createDialog( null, "Create Java Object Conversion" );
					dialog.show();
					dialog.dispose();
				
					value = pane.getInputValue();
					variableConstructorIndex = -1;
					// Only a String input value is matched against the list, setting both index
					// and signature; any other value aborts with IOException.
					if (value instanceof String) {
						for (int i = 0; i < ctorStrs.length; i++){
							if (value.equals(ctorStrs[i])) {
								variableConstructorIndex = i;
								variableConstructorSig = allConstStr[variableConstructorIndex];
								break;
							}
						}
					} else {
						throw new IOException("Conversion cancelled by user");
					}	
				} 
			} catch ( IOException e ) {
				// IOException, including the cancellation message, passes through; any other
				// failure around the dialog is wrapped in com.cisco.io.IOException.
				throw e;
			} catch ( Exception e ){
                throw new com.cisco.io.IOException("failed to re-select constructor", e);
			}
		}
		
		if (log.isEnabled(XDEBUG3)) {
			log.debug(XDEBUG3,
				      "StepCreateHost.readObjectVersionOne()"
					+ " - variableConstructorSig=" + variableConstructorSig);
		}
		if (log.isEnabled(XDEBUG3)) {
			log.debug(XDEBUG3,
					  "StepCreateHost.readObjectVersionOne()"
					+ " - variableConstructorIndex=" + variableConstructorIndex);
		}

		// For a stream that is not a WFObjectInput but has a resolved signature, a constructor
		// taking an InputStream or Reader, or a class that is one, still needs its variables
		// converted to Document, so reading is refused. Any reflection failure here gets the same
		// exception.
		if((variableConstructorSig != null) && 
		   !(stream instanceof WFObjectInput) ) {

			try {
				Class c = Class.forName(variableClassName); 
				Constructor[] construct = c.getConstructors();
                Class[] params = construct[variableConstructorIndex].getParameterTypes();

				if(params.length != 0) {
					for(int i=0; i < params.length; i++) {
						if(InputStream.class.isAssignableFrom(params[i]) || Reader.class.isAssignableFrom(params[i])) {
							throw new WFConversionNeededException("Conversion is needed for: Create Java Object");
						}
					}						
				}
				Class myReturnType = c;
				if(InputStream.class.isAssignableFrom(myReturnType) || Reader.class.isAssignableFrom(myReturnType)) {
					throw new WFConversionNeededException("Conversion is needed for: Create Java Object");
				}
			} catch (WFConversionNeededException e) {
                throw e;
			} catch (Exception e) {
				throw new WFConversionNeededException("Conversion is needed for: Create Java Object");
			}
		}
	}

    
	private void readObjectIncompatibleVersion(long versionID,
											   ObjectInputStream stream)
        throws java.io.IOException, ClassNotFoundException 
	{
		int id = (int) versionID;
		switch (id) {
		    case 1:
            // Version 1 loading may show a dialog, so it runs only when Beans.isDesignTime reports
            // design time; version 2 needs no interaction.
            if(!Beans.isDesignTime()) {
			    throw new IOException( "Cannot deserialize Create Java Object. Need to load in the editor for proper conversion." );
            } else {
                readObjectVersionOne(stream);
            }
		    break;
			case 2:
			    readObjectVersionTwo(stream);
			break;
		}
	}


    public void convert(WFConverter converter) throws java.io.IOException {
        Class c;

        // Version 3 steps already use Document variables, and a step without a class has nothing
        // to convert.
        if (deserializedVersion >= 3L) {
            return ;
        }

		if( variableClassName == null || variableClassName.equals("") ) {
			return;
		}

		try {
            c = Class.forName(variableClassName); 
			Constructor[] construct = c.getConstructors();
            // variableConstructorIndex is read only by readObjectVersionOne (a version 2 step is
            // deserialized with 0, as field initializers do not run), so it is resolved here from
            // the stored signature, which both versions hold.
            variableConstructorIndex = Arrays.asList(ClassInfo.showConstructorsAsStrings(variableClassName))
                    .lastIndexOf(variableConstructorSig);
            // An unknown signature gives -1 here, and the resulting exception is reported as the
            // IOException at the end.
            Class[] params = construct[variableConstructorIndex].getParameterTypes();

			if(params.length != 0) {	
				for(int i=0; i < params.length; i++) {
					// For each InputStream or Reader parameter, the argument's variable is
					// replaced by a Document variable with a _doc suffix. For argument text in,
					// the converter drops in, declares in_doc as Document, and the expression at
					// that position is replaced with in_doc. Empty argument text is left alone.
					if(InputStream.class.isAssignableFrom(params[i]) || Reader.class.isAssignableFrom(params[i])) {
						TextExpression expr = (TextExpression) assignValues.elementAt(i);
						String varName = expr.getText();	
						if(varName.equals("")) {
							continue;
						}
						String docName = varName + "_doc";
						converter.removeVar(varName);
						converter.addVarExpr(docName, Document.class.getName());
						assignValues.removeElementAt(i);
						assignValues.insertElementAt(new TextExpression(docName), i);
					}	
				}						
			}

			Class myReturnType = c;	
			// A class that is itself a stream or Reader moves the result variable the same way,
			// for example s to s_doc, matching the StreamDocument wrapping in execute.
			if(InputStream.class.isAssignableFrom(myReturnType) || Reader.class.isAssignableFrom(myReturnType)) {
				String retDocName = variableName + "_doc";
				converter.removeVar(variableName);
				converter.addVarExpr(retDocName, Document.class.getName());
				variableName = retDocName;
			}
		} catch(Exception e) {
            throw new com.cisco.io.IOException("Create Java Object:Exception while converting.", e);
        }	
    }
}
