package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.StartStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Entry step of a workflow; it does no work and always leaves through its single output point.
 */
public class StepStart 
		extends CoreJBStep
		implements StartStep
{
	//	----------------------------------------------------------------------------------------------------------------------------------
	//	Constants
	//	----------------------------------------------------------------------------------------------------------------------------------
	//

	private static final	  long			serialVersionUID			= 2580132225380174149L;
	
	static final	String			STEP_NAME					= "Start";
	
    static final	String			SUBFACILITYNAME		= "GENERAL_STEPS";
	

	//	----------------------------------------------------------------------------------------------------------------------------------
	//	Constructors
	//	----------------------------------------------------------------------------------------------------------------------------------
	//
	
public						StepStart							() 
{
	// One output point, which execute always selects by returning 0.
	setNumberOfOutputPoints		(1);
}

	// Name:    preprocess
	// Purpose: initialize tracing service object
	// Notes:   
	// Params:  
	// Retval:  

public	void			preprocess		 () throws WFPreprocessException
{
	registerTracingService(SUBFACILITYNAME);
}

	// Name:    execute
	// Purpose: to execute the step
	// Notes:   
	// Params:  execution context
	// Retval:  output point

public	int				execute								(WFWorkflowTask task)
{
	// Output point 0 is the only one this step has.
	return 0;
}

	// Name:    getDescription
	// Purpose: return the object description
	// Params:  
	// Returns: the description

public	String			getDescription					() {
	return super.getDescription();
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

	// The version long is the only data written, so it must still be read to keep the stream
	// aligned.
	long objectVersion = in.readLong();

	if (objectVersion == getVersionID())

		readObjectCurrentVersion(in);
	else
		readObjectIncompatibleVersion(objectVersion,in);
}

	//	Name:	writeObject
	//	Purpose:to serialize the object into the output stream
	//	Parms:	out			the output stream
	//	Errors:	IOException

private	void				writeObject				(	java.io.ObjectOutputStream				out)
								throws				IOException {

	// Writes only the version; the step has no fields of its own to save.
	out.writeLong(getVersionID());
	writeObjectCurrentVersion(out);
}

	//	----------------------------------------------------------------------------------------------------------------------------------
	//	Class interface
	//	----------------------------------------------------------------------------------------------------------------------------------
	//
	
private	static final	long			CURRENT_VERSION						= 1;

private					long			getVersionID						()
						{																															return
							CURRENT_VERSION;				 												} // getVersionID

/**
 * Version 1 has no fields, so there is nothing to read.
 */
private					void			readObjectCurrentVersion			(	java.io.ObjectInputStream				stream)
										throws				IOException,
															ClassNotFoundException																		
{
} // readObjectCurrentVersion


private					void			writeObjectCurrentVersion			(   java.io.ObjectOutputStream stream)
										throws				IOException																					
{
} // writeObjectCurrentVersion


/**
 * Any other version is accepted silently with nothing read.
 */
private					void			readObjectIncompatibleVersion		(	long							versionID,
																					java.io.ObjectInputStream	stream)
										throws				IOException,
															ClassNotFoundException																		
{
} // readObjectIncompatibleVersion
} // StepStart
