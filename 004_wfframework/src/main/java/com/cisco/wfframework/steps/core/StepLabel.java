package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.LabelStep;

import java.io.IOException;

/**
 * Step marking a jump target in a workflow; execution does nothing and always leaves through
 * output 0.
 */
public class StepLabel extends CoreJBStep implements LabelStep {

	private static final long serialVersionUID = 4114033527663024449L;

	/** the static step name. It should never be localized.
	 */
	static final String STEP_NAME = "Label";

	/** tracing subfacility of this step */
	static final String SUBFACILITYNAME = "GENERAL_STEPS";

	/** the displayed label
	 */
	private String theLabel = new String();

	/**
	 * Prefix of generated labels such as LABEL0, LABEL1.
	 */
	static final String LABELPREFIX = "LABEL";
	/** version (of the class) related data.
	 * For more information, refer to the implementation of:
	 * 		getVersionID
	 * 		readObject
	 * 		writeObject
	 */
	private static final long CURRENT_VERSION = 1;

	
	/**
	 * Constructor for StepLabel.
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
		return( theLabel );
	}

	/**
	 * Listeners are told after the field is set so the new text is what they display.
	 */
	public void setLabel( String label ) {
		theLabel = label;
		
		// Fire a change signal so that the displayed name changes 
		super.informDescriptionListeners();
	}

	/**
	 * Has a side effect: once the step is in a workflow, an empty or null label is replaced by a
	 * generated one and kept.
	 */
	public String getDescription() {		
		// generate a label if none is set yet
		if ((theLabel == null || theLabel.length() == 0) && getContainer() != null) {
			theLabel = generateLabel();
		}
		return (theLabel + ":");
	}

	private String[] getLabelsFromContext() {
		// Null when the step is not yet in a workflow.
		WFWorkflow container = (WFWorkflow) getContainer();
		if (container == null) {
			return null;
		}
		return container.getLabels();
	}

	public void setContainer(WFWorkflow container) {
		super.setContainer(container);
		// A label is generated only once a container exists and no label is set, so deserialised
		// or user labels are kept.
		if (this.getContainer() != null && (theLabel==null || theLabel.length()==0)) {
			theLabel = generateLabel();
		}
	}
	
	/**
	 * Returns LABEL followed by one more than the highest number among existing LABELn names; with
	 * LABEL0 and LABEL4 present it returns LABEL5, and with none it returns LABEL0. Names whose
	 * suffix is not an integer, like LABELx, are ignored. Labels from getLabelsFromContext must
	 * not be null here.
	 */
	String generateLabel() {
		int lastIndex = -1;
		int maxValue = -1;
		Integer value;

		String[] labels = getLabelsFromContext();
		for (int i = 0; i < labels.length; i++) {
			if (labels[i].startsWith(LABELPREFIX)) {
				String suffix = labels[i].substring(LABELPREFIX.length(), labels[i].length());				
				try {
					// Integer.valueOf accepts a sign, so LABEL-3 counts as -3 and does not raise
					// the maximum above -1.
					value = Integer.valueOf(suffix);
					lastIndex = value.intValue();
					if (maxValue < lastIndex) {
						maxValue = lastIndex;
					}
				} catch (NumberFormatException e) {
				}
			}
		}
		// next number after the highest one in use
		maxValue++;
		return (new String(LABELPREFIX + maxValue));
	}
	
//////////////////////////////////////////////////////////////////////	
//////////////////////////////////////////////////////////////////
/////////////////////////////////////////////////////////////////
//////////////// Begin serialization code ///////////////////////

/**	To save the current version of this class, do not change this function.
 *		Do not insert code here to save the fields of this class!
 */
	private void readObject(java.io.ObjectInputStream in) throws IOException,ClassNotFoundException
	{
		// The version is read before the label, in the same order writeObject writes them.
		long objectVersion = in.readLong(); // read version number first

		if ( objectVersion == getVersionID() )
			// use the standard load sequence
			readObjectCurrentVersion(in);
		else
		{
			// Another version loads nothing, so theLabel stays empty and is regenerated on first
			// use.
			readObjectIncompatibleVersion( objectVersion ,  in );
		}

	}



/**	To save the current version of this class, do not change this function.
 *		Do not insert code here to save the fields of this class!
 */
	private void writeObject(java.io.ObjectOutputStream out) throws IOException
	{
		out.writeLong(getVersionID()); // write version number first
		writeObjectCurrentVersion(out);
	}


/**	Returns the current version of this class.
 *
 */
	private long getVersionID()
	{
		return(CURRENT_VERSION);
	}


/**	this function is needed by readObject.
 *		It is the complement of: writeObjectCurrentVersion.
 *
 */
	private void readObjectCurrentVersion(java.io.ObjectInputStream stream) throws IOException,ClassNotFoundException
	{
		// Must mirror writeObjectCurrentVersion exactly.
		theLabel = (String) stream.readObject();
	}

/**	this function is needed by writeObject. It is the complement of: readObjectCurrentVersion.
 *
 */
	private void writeObjectCurrentVersion(java.io.ObjectOutputStream stream) throws IOException
	{
		stream.writeObject( (Object) theLabel);
	}

/**	this function is needed by readObject. 
 *
 */
	private void readObjectIncompatibleVersion(long versionID,java.io.ObjectInputStream stream) throws IOException,ClassNotFoundException
	{
	}
}
