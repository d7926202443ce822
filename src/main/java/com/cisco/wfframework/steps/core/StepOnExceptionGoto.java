package com.cisco.wfframework.steps.core;

import com.cisco.contact.ContactInactiveException;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;

/**
 * Workflow step that, when executed, registers a handler on the task so that a later exception of
 * the named class jumps to the named label and, if a variable is set, stores the exception there.
 */
public class StepOnExceptionGoto 
		extends CoreJBStep
{
	//	----------------------------------------------------------------------------------------------------------------------------------
	//	Constants
	//	----------------------------------------------------------------------------------------------------------------------------------
	//

	static final	  long			serialVersionUID = 4790391605557552255L;

	static final	String			STEP_NAME					= "On Exception Goto";
	
    static final	String			SUBFACILITYNAME = "GENERAL_STEPS";
	//
	//	----------------------------------------------------------------------------------------------------------------------------------
	//	Data members
	//	----------------------------------------------------------------------------------------------------------------------------------
	//
	
private	String			exceptionName	= "";		// exception class name
/**
 * Must match one of the container's labels or compile reports an error.
 */
private	String			labelName			= "";		// goto label name
/**
 * Optional; empty means the exception is not saved to a workflow variable.
 */
private	String			exceptionVarName	= "";		// goto exception Workflow Variable Name

	
	
	
	
	
	//	----------------------------------------------------------------------------------------------------------------------------------
	//	Constructors
	//	----------------------------------------------------------------------------------------------------------------------------------
	//
	
public						StepOnExceptionGoto				() {
				setNumberOfOutputPoints		(1); 
							}
							
	//	----------------------------------------------------------------------------------------------------------------------------------
	//	Accessors
	//	----------------------------------------------------------------------------------------------------------------------------------
	//
	
	String			getException		() { return exceptionName; 		}
		void			setException		(String exception) { exceptionName = exception; 	}

	String			getLabel			() { return labelName; 	}
		void			setLabel			(String label) { labelName = label; }
	
	String			getExceptionVariable 		() { return exceptionVarName; 		}
		void			setExceptionVariable 		(String varName) { exceptionVarName = varName;		}



	// Name:    preprocess
	// Purpose: initialize tracing service object

public	void			preprocess		() throws WFPreprocessException
{
	registerTracingService(SUBFACILITYNAME);
}

	// Name:    execute
	// Purpose: plug the exception handler
	// Notes:   
	// Params:  
	// Retval:  

public	int				execute	(WFWorkflowTask task)
	throws WFExecutionException
{
	int retval = 0;
	try{
		// Registers the handler and does not jump itself; execution always continues through
		// output point 0.
		task.setExceptionHandler(exceptionName, labelName, exceptionVarName);
	} catch(WFExecutionException e){
		tLog.trace("Task: "+task.getID()+" "+e.toString());
		throw e;
	} catch(WFRuntimeException e){
		tLog.trace("Task: "+task.getID()+" "+e.toString());
		// Runtime failures are rewrapped so callers see only WFExecutionException, keeping the
		// cause chained.
		throw new WFExecutionException(e.getMessage()+"caught when setExceptionHandler",e);
	}
	return retval;
}

	// Name:    getDescription
	// Purpose: return the object description
	// Params:  
	// Returns: the description

public	String			getDescription					() {
	// With no exception chosen yet the step falls back to the inherited description.
	if(exceptionName != null && exceptionName.length()!=0){
		String token="";
		/* need to split the exceptionName to the lowest level
		 * so, say, if the input state is "com.cisco.contact.ContactInactiveException"
		 * then, hereafter we'd like to see "ContactInactiveException"
		 */
		StringTokenizer st = new StringTokenizer(exceptionName,".");
		// Keeps only the last dot-separated token, so "a.b.FooException" shows as "FooException";
		// a name without dots is shown whole.
		while(st.hasMoreTokens()){
			token = st.nextToken();
		}
		return "On Exception("+token+") Goto "+labelName;
	}
		
	return super.getDescription();
}

	public void compile(CompilationReport cr_p){
		
		WFWorkflow wf = getContainer();
		String[] labels = wf.getLabels();
		WFContextDefinition wfc = wf.getContextDefinition();
		
		//  verify whether label exist
		boolean found = false;
		for(int i=0;i< labels.length;i++){
			// Label match is exact and case-sensitive.
			if ( labels[i].compareTo(labelName)==0 ){
				found = true;
				break;
			}
		}
		if (!found){
			cr_p.addCompileError(labelName+" not exist", 1);			
		}
							
		//  verify whether exception exist
		try {
			// The exception name must be loadable by this class loader at compile time, otherwise
			// an error is reported; an empty name also fails here.
			Class.forName(exceptionName);
		} catch (ClassNotFoundException excep){
			cr_p.addCompileError(exceptionName+" not exist", 1);
		}		
		
		// Verify whether exception variable exists if there is one
		if (exceptionVarName != null && exceptionVarName.length() !=0){
		  // Only checks that the variable exists; its type is filtered earlier by the customizer.
		  if ( ! wfc.contains(exceptionVarName)){
		    cr_p.addCompileError(exceptionVarName+" not exists", 1);
		  }
		}
	}
	//	----------------------------------------------------------------------------------------------------------------------------------
	//	Implementation	<Serializable>
	//	----------------------------------------------------------------------------------------------------------------------------------
	//

	//	Name:	readObject
	//	Purpose:toserialize an object from the input stream
	//	Parms:	in			the input stream
	//	Errors:	IOException
	//			ClassNotFoundException

private	void				readObject				(	java.io.ObjectInputStream				in)
								throws				IOException,
													ClassNotFoundException {

	// The version long is always written first by writeObject, so it must be read before any
	// field.
	long objectVersion = in.readLong();

	if (objectVersion == getVersionID())

		readObjectCurrentVersion(in);
	else
		readObjectIncompatibleVersion(objectVersion,in);
	
	// check to see if exceptionName field contains a class that no longer
	// exists.  If so change it to a class which does.
	if (exceptionName.equals("com.cisco.wf.subsystems.obj.WFCallDroppedException")) {
	   // Old saved scripts may name a class that no longer exists; it is remapped so they still
	   // compile and load.
	   exceptionName = ContactInactiveException.class.getName();
	}
	
}

	//	Name:	writeObject
	//	Purpose:to serialize the object into the output stream
	//	Parms:	out			the output stream
	//	Errors:	IOException

private	void				writeObject				(	java.io.ObjectOutputStream				out)
								throws				IOException {

	// Order must mirror readObject: version first, then fields in the order
	// readObjectCurrentVersion reads them.
	out.writeLong(getVersionID());
	writeObjectCurrentVersion(out);
}


	//	----------------------------------------------------------------------------------------------------------------------------------
	//	Class interface
	//	----------------------------------------------------------------------------------------------------------------------------------
	//
	
private	static final	long			CURRENT_VERSION							= 2;

private					long			getVersionID						()
						{																															return
							CURRENT_VERSION;				 												} // getVersionID

/**
 * Version 2 layout: exception name, label name, exception variable name, in that order.
 */
private					void			readObjectCurrentVersion			(	java.io.ObjectInputStream				stream)
										throws				IOException,
															ClassNotFoundException																		{
		exceptionName			= (String)					stream.readObject			();
		labelName				= (String)					stream.readObject			();
		exceptionVarName =	(String)	stream.readObject      ();
} // readObjectCurrentVersion

private					void			writeObjectCurrentVersion			(   java.io.ObjectOutputStream stream)
										throws				IOException																					{
	stream.writeObject(exceptionName);
	stream.writeObject(labelName);
	stream.writeObject(exceptionVarName);
} // writeObjectCurrentVersion

private					void			readObjectIncompatibleVersion		(	long							versionID,
																					java.io.ObjectInputStream	stream)
										throws				IOException,
															ClassNotFoundException																		{
	// Version 1 had no exception variable, so it keeps its initial empty value; any other unknown
	// version reads nothing and leaves all fields at their defaults.
	if (versionID == 1) {

		exceptionName					= (String)				stream.readObject		();
		labelName						= (String)				stream.readObject		();
	}
} // readObjectIncompatibleVersion
} // StepOnExceptionGoto
