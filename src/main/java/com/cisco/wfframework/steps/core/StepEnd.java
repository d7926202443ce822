/*
 * Workflow step that marks the end of a flow. It registers tracing in preprocess and, when
 * executed, does nothing but return 0. Its serialized form holds only a long version number, so
 * there is no field state to restore.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.EndStep;

import java.io.IOException;

public class StepEnd extends CoreJBStep implements EndStep {

	/**
	 * Constructor.
	 */
	public StepEnd() {
		setNumberOfOutputPoints( 1 );
	}

	public void preprocess() throws WFPreprocessException {
		registerTracingService( SUBFACILITYNAME );
	}

	/**
	 * Returns 0 without touching the task.
	 */
	public int execute( WFWorkflowTask _task ) {
		return 0;
	}


	public String getDescription() {
		return super.getDescription();
	}


	private static final long CURRENT_VERSION = 1;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	Object serialization
//

	private void readObject( java.io.ObjectInputStream in ) throws IOException , ClassNotFoundException {
		// The version long is read even though no fields follow it, keeping the stream aligned
		// with writeObject.
		long objectVersion = in.readLong();
		if ( objectVersion == getVersionID() ) {
			readObjectCurrentVersion( in );
		}
		else {
			readObjectIncompatibleVersion( objectVersion, in );
		}
	}


	private void writeObject( java.io.ObjectOutputStream out ) throws IOException {
		out.writeLong( getVersionID() );
		writeObjectCurrentVersion( out );
	}


	private long getVersionID() {
		return CURRENT_VERSION;
	}


	private void readObjectCurrentVersion( java.io.ObjectInputStream stream ) throws IOException , ClassNotFoundException {
	}

	private void writeObjectCurrentVersion( java.io.ObjectOutputStream stream ) throws IOException {
	}

	/**
	 * Any other version is accepted without reading further, since the current format stores
	 * nothing after the version.
	 */
	private void readObjectIncompatibleVersion( long versionID, java.io.ObjectInputStream stream ) throws IOException , ClassNotFoundException {
	}

	static final String STEP_NAME = "End";
	static final String SUBFACILITYNAME = "GENERAL_STEPS";


	private static final long serialVersionUID = -1293893260066167217L;

}
