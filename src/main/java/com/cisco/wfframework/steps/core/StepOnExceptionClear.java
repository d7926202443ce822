package com.cisco.wfframework.steps.core;

import com.cisco.contact.ContactInactiveException;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.util.StringTokenizer;

/** 
 * Implementation of On Exception Clear step.  
 */
public class StepOnExceptionClear extends CoreJBStep {
    static final long serialVersionUID = 4790391605557552255L;
	
	/** 
	 * Name of this step.
	 */
	static final String STEP_NAME = "On Exception Clear";
	
	/** 
	 * To trace this step
	 */
	static final String SUBFACILITYNAME = "GENERAL_STEPS";
	
	/**
	 * Name of exception to clear.
	 */
	private String exceptionName = "";

	/** 
	 * Version id of this class.
	 */
	private static final long CURRENT_VERSION = 1;

    /**
     * Create a new On Exception Clear step.
     */
	public StepOnExceptionClear() {
		super();
		setNumberOfOutputPoints(1);
	}

	/**
	 * Get the name of the exception this step is to clear.
	 */
	String getException(){
		return exceptionName;
	}
	/**
	 * Set the name of the exception this step is to clear.
	 */
	void setException(String _Exception){
		exceptionName = _Exception;
	}
	public void preprocess() throws WFPreprocessException {
		registerTracingService(SUBFACILITYNAME);
	}

	/**
	 * Clear an exception handler with the name in our field for the given workflow task.
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException {
       
          try{
            // An empty or unknown name is passed through as it is; the task decides what that
            // means.
            task.clearExceptionHandler(exceptionName);
            return 0;

          }catch (WFExecutionException e){
            tLog.trace("Task: "+task.getID()+" "+e.toString());
            throw e;
	    
          }catch (WFRuntimeException e){
            tLog.trace("Task: "+task.getID()+" "+e.toString());
            throw new WFExecutionException(
					   (e.getMessage() + 
					    " caught when clearing exception handler."),
					   e );
        }
			
	}

	public String getDescription() {
	    if (exceptionName != null && exceptionName.length() != 0) {
		// Strip the package name off it
				String token = "";
				// Keeps the last dotted token, so "java.lang.Exception" gives "Clear
				// Exception(Exception)".
				StringTokenizer st = new StringTokenizer(exceptionName, ".");
			    while (st.hasMoreTokens()) {
			        token = st.nextToken();
			    }
			    // Pass on the short exception name
			    return ("Clear Exception(" + token + ")"); 
	    } else {    
		    // pass the default description
		    return super.getDescription();
   	    }
	}
	
	/**
	 * Attempt to load exception. 
	 */
	public void compile(CompilationReport report) {
		try {
			// Only checks that the class loads with this class's loader; an empty name fails here
			// and is reported.
			Class.forName(exceptionName);
		} 
		catch( ClassNotFoundException excep ) {
			report.addCompileError(exceptionName + " not exist",
				1);
		}
	}

	/**
	 * @param in
	 * @throws java.io.IOException
	 * @throws java.lang.ClassNotFoundException
	 * Implementing serialization methods
	 */
	private void readObject(java.io.ObjectInputStream in) 
		throws java.io.IOException, java.lang.ClassNotFoundException {
		long objectVersion = in.readLong();
		// Object versioning follows.  Call different methods according to the 
		// version even though we will not need them all yet.
		if (objectVersion == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			readObjectIncompatibleVersion(objectVersion, in);
		}
		
		// Replacing com.cisco.wf.subsystems.obj.WFCallDroppedException exception 
		// with com.cisco.contact.ContactInactiveException 
		if (exceptionName.equals("com.cisco.wf.subsystems.obj.WFCallDroppedException")) { 
		    exceptionName = ContactInactiveException.class.getName();
		}
	}
	
	/**
	 * @param out
	 * @throws java.io.IOException
	 */
	private void writeObject(java.io.ObjectOutputStream out) 
		throws java.io.IOException {
		out.writeLong( getVersionID() );
		writeObjectCurrentVersion( out );
	}
	/**
	 * @return long current version of this class
	 */
	private long getVersionID() {
		return CURRENT_VERSION;
	}

	private void readObjectCurrentVersion(java.io.ObjectInputStream stream) 
		throws java.io.IOException, java.lang.ClassNotFoundException {
			// read the exception name
			exceptionName = (String)stream.readObject();
	}

	private void writeObjectCurrentVersion(java.io.ObjectOutputStream stream) 
		throws java.io.IOException  {
			stream.writeObject(exceptionName);
	}
	
	private void readObjectIncompatibleVersion(long versionID, java.io.ObjectInputStream stream) 
		throws java.io.IOException, java.lang.ClassNotFoundException {
	}
}
