package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.LabelStep;

/** 
 * Implementation of Label step.
 */
public class StepLabel extends CoreJBStep implements LabelStep {
     private static final long serialVersionUID = 4114033527663024449L;
	
	/** 
	 * Name of this step.
	 */
     static final String STEP_NAME = "Label";
	
	/** 
	 * To trace this step
	 */
     static final String SUBFACILITYNAME = "GENERAL_STEPS";
	
	/** 
	 * The user-specified description of this label step instance.
	 */
	private String theLabel = new String();
	
	/** 
	 * Prefix for the labels auto-generated
	 */
	static final String LABELPREFIX = "LABEL";
	
	/** 
	 * Version id of this class.
	 */
	private static final long CURRENT_VERSION = 1;

    /**
     * Create a new label step.
     */
	public StepLabel() {
		super();
		setNumberOfOutputPoints(1);
	}
	
	public void preprocess() throws WFPreprocessException {
		registerTracingService(SUBFACILITYNAME);
	}

	public int execute(WFWorkflowTask task) {
		return 0;
	}

	public String getLabel() {
		return theLabel;
	}

	/**
     * Set the label of this instance.  A null or empty label is replaced
     * by a generated one.
	 * @param label
	 */
	public void setLabel(String label) {
		// Null and empty labels are both replaced by a generated label, so after this call the
		// label is never empty.
		if(label == null || label.length() == 0) {
			theLabel = generateLabel();
		}
		else {
			theLabel = label;
		}
		// The description is built from the label, so listeners are told about every change.
		super.informDescriptionListeners();
	}

	public String getDescription() {
		// The first call to getDescription gives a label to a step that was deserialized or
		// created without one. As a side effect, this changes state.
		if(theLabel == null || theLabel.length() == 0) {
			theLabel = generateLabel();
		}
		return theLabel + ":";
	}
    private String [] getLabelsFromContext() 
    {
        WFWorkflow container = getContainer();
        if (container == null)
            return null;
        return container.getLabels();
    }
	
	public void setContainer(WFWorkflow container) {
		super.setContainer(container);
		// No label is generated until there is a container, because without one the used labels
		// cannot be seen; "LABEL0" would be the result.
		if(getContainer() != null 
			&& (theLabel == null || theLabel.length() ==0) ) {
			theLabel = generateLabel();
		}
		
	}

	
    /**
     * Generates the next free label: the prefix followed by one more than
     * the highest numeric suffix already in use.
     */
    String generateLabel() {
		int lastIndex = -1;
		int maxValue = -1;
    	String[] labels = getLabelsFromContext();
		// A null label list counts as empty, so the result is LABEL0.
		for (int i=0; labels != null && i< labels.length ; i++ ) {
			if ( labels[i].startsWith(LABELPREFIX) ) {
				// With labels LABEL3, LABEL7 and LABELX, the suffixes are "3", "7" and "X"; X is
				// skipped, the maximum is 7, and the result is LABEL8. Just "LABEL" gives an empty
				// suffix, which does not parse, so it is skipped.
				String suffix = labels[i].substring(LABELPREFIX.length(),labels[i].length());
				
				try {
					Integer value = Integer.valueOf(suffix);
					lastIndex = value.intValue();
					
					if (maxValue < lastIndex) {
						maxValue = lastIndex;
					}				
				}
				catch (NumberFormatException e){
					// suffix is not a number
					// do nothing
				}
			}
		}
		maxValue++;
		return new String(LABELPREFIX+maxValue);
			
    }
		

	/**
	 * @param in
	  * @throws java.io.IOException
	 * @throws java.lang.ClassNotFoundException
	 * Implementing serialization methods
	 */
	private void readObject(java.io.ObjectInputStream in) 
		throws java.io.IOException, java.lang.ClassNotFoundException {
		// The version long comes first in the stream, matching writeObject.
		long objectVersion = in.readLong();
		// Object versioning follows.  Call different methods according to the 
		// version even though we will not need them all yet.
		if (objectVersion == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			// A stream with another version reads nothing, so theLabel stays null until a getter
			// regenerates it.
			readObjectIncompatibleVersion(objectVersion, in);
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
			// get the label info
			theLabel = (String)stream.readObject();
	}

	private void writeObjectCurrentVersion(java.io.ObjectOutputStream stream) 
		throws java.io.IOException  {
			stream.writeObject(theLabel);
	}
	
	private void readObjectIncompatibleVersion(long versionID, java.io.ObjectInputStream stream) 
		throws java.io.IOException, java.lang.ClassNotFoundException {
	}
}
