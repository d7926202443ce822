package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import unnamed.MIVR_CONTACT_STEPS;

/**
 * Workflow step that copies the contact from the task's trigger into a configured context
 * variable, or null when the trigger carries no contact.
 */
public class GetTriggerInfoStep extends CoreIVRStep
	implements Mnemonics, Constants, LogLevels {
    
    static final String STEP_NAME = "Get Trigger Info";
    static final String SUBFACILITYNAME = "CONTACT_STEPS";

    private static final long serialVersionUID = -5430485996704527483L;

    /**
     * Created in preprocess(), so execute() must not run before preprocess() or this is null.
     */
    private transient Log ccLog;
    private String contactVarName = "";
    
    // do not serialize the contactVarIndex since indices into the context 
    // are obsolete when the snapshot is reloaded.
    // Instead, contactVar Index is re-calculated in the Preprocess step.
    private transient int contactVarIndex = -1;
    
    /** version id written to and read from serialized objects */
    private static final int CURRENT_VERSION = 1;
    
    /** set by readObject */
    private transient int objectVersion = -1;
    
    /** Default constructor */
    public GetTriggerInfoStep() {
	// Must have at least 1 out transition for this step
	this.setNumberOfOutputPoints(1);
    }

    /**
      * Execute this step. Stores the contact that triggered the task in the
      * contact variable.
      */
    @Override
	public int execute(WFWorkflowTask task) throws WFExecutionException {

        // Guarding each debug call skips building the message string when debug logging is off.
        if (ccLog.isEnabled(DEBUG))
	    ccLog.debug("Task:" + task.getID() +  
	      " Executing " + "GetTriggerInfoStep");

	WFContext context = task.getContext();
	Contact triggeringContact = null;
        
	// we expect a WFAppTask
	if (task instanceof WFAppTask) {
	    ApplicationTrigger appTrigger = ((WFAppTask) task).getTrigger();
	    if (appTrigger instanceof ContactApplicationTrigger) {
		triggeringContact = 
		    ((ContactApplicationTrigger) appTrigger).getContact();
		// An index of -1 means no variable was resolved in preprocess(); the contact is then
		// dropped and only logged.
		if (contactVarIndex != -1)
		    context.setValue(contactVarIndex, triggeringContact);
		else if (ccLog.isEnabled(DEBUG)) {
                    ccLog.debug("Task:" + task.getID() + 
		      " GetTriggerInfoStep: can not set contact variable to triggering contact.");
                }
	    } 
	    else { // not a contact application trigger!
                if (ccLog.isEnabled(DEBUG))
		    ccLog.debug("Task:" + task.getID() + 
		      " GetTriggerInfoStep: Trigger is not a ContactApplicationTrigger.");
                // If there is no triggering contact, make sure the contact is set to "null"
                if (contactVarIndex != -1)
		    context.setValue(contactVarIndex, null);
		else if (ccLog.isEnabled(DEBUG)) {
                    ccLog.debug("Task:" + task.getID() + 
		      " GetTriggerInfoStep: can not set contact variable to null triggering contact.");
                }
	    }
		    
	    if (ccLog.isEnabled(DEBUG))
		ccLog.debug("Task:" + task.getID() +  
		  " Executing " + "GetTriggerInfoStep Ends.");

	    // Done, success means follow the "out 0" Link.
	    return 0;
	}
	else { // Must be a WFAppTask
	    if (ccLog.isEnabled(DEBUG))
	        ccLog.debug("Task:" + task.getID() + 
		  " GetTriggerInfoStep: Task is not a WFAppTask.");
            // Tasks that are not WFAppTask have no trigger, so the step fails rather than
            // following the single output.
            throw new WFExecutionException("Task:" + task.getID() + 
	      " GetTriggerInfoStep: Trigger is not a ContactTask is not a WFAppTask.");
	}
    }

    /**
     *	Inform the system of all variables that this step requires
     */
    @Override
	public void compile(CompilationReport report) {
	// Blank name and unknown name are separate errors; compile() never stores an index, that is
	// left to preprocess().
	WFContextDefinition context = 
	    getContainer().getContextDefinition();

	// Contact is required, if blank, compile error!
        if (contactVarName.equals("")) {
	    report.addCompileError("GetTriggerInfoStep has no " +
	        "contact variable defined", 1);
	} else if (!context.contains(contactVarName)) {
	    report.addCompileError("GetTriggerInfoStep: " +
						    "Variable '" + 
						    contactVarName + 
						    "' is not defined",	1);

	} 
    }

   /**
    *	Runtime preprocessing of any runtime variables is performed by the
    *	superclass
    */
    @Override
	public void preprocess() throws WFPreprocessException {
	// construct the preferred logging instance for this class
	ccLog = Log.getLog(new MIVR_CONTACT_STEPS());
        
	// If we have a contact variable name, call 
	// preprocessPublic() to retrieve the contactVarIndex
	if (!contactVarName.equals(""))
	    contactVarIndex = preprocessPublic(contactVarName);
	else {
	    // Reset on every preprocess so a name cleared since the last run does not leave a stale
	    // index behind.
	    contactVarIndex = -1;
            if (ccLog.isEnabled(DEBUG)) {
                ccLog.debug("GetTriggerInfoStep.Preprocess(): contactVarName is empty");
            }
        }
    }
    
    /**
     * Description listeners are told here because getDescription() includes this name.
     */
    void setContactVarName(String varName) {
        this.contactVarName = varName;
        // Inform the description listeners
        informDescriptionListeners();
    }
    
    public String getContactVarName() {
        return contactVarName;
    }

    // Version Management methods

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The version int must be read first because writeObject() writes it ahead of the fields.
        objectVersion = in.readInt();
        // handle incompatible versions
        if (objectVersion == getVersionID()) {
            // invoke the method considered current for this step's implementation
            readObjectCurrentVersion(in);
        } else {
            // the incompatible version is being loaded and we must map the image to be 
            // compatible with this verison of the step.  This is handled by the
            // readObjectIncompatibleVersion() method
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }
	
    /**
     * Only contactVarName follows the version int; the transient log and index are rebuilt by
     * preprocess().
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * this method is only called when loading a serialized step that was saved by the
     * step's current implementation. You cannot make any assumptions about the version
     * of a step being loaded and therefore should not attempt to set any new values to
     * a given default if they enhance on the current implementation. This method may only 
     * read the values that were saved with the writeObject() method
     * 
     * @param stream the object stream being read from 
     * @throws IOException if an error occurs while reading the object input stream
     * @throws ClassNotFoundException if the version being laoded cannot reconstruct the work flow step
     */
    private void readObjectCurrentVersion(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        contactVarName = (String)stream.readObject();
    }
    
    /**
     * This method handles the creation of any new values that must be assigned to a variable
     * at load time in the case that the serialized object has declared a variable that never existed
     * in a previous version. Any variable not explicitly assigned a value here must be initialized
     * in this class's constructor. This method is not called when the version of the workflow step being
     * loaded is compatible with the current step's implementation
     * 
     * @param stream
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObjectVersionOne(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
    }

    /**
     * this method does the actual writing of the work flow step's member variables to the object stream
     * being written to at this level the current version should be the only one that engages
     * in this kind of activity. save in version one it would be the only method in this class
     * to provide a definIion of writeObject()
     * 
     * @param stream object 
     * @throws IOException
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream)
        throws IOException
    {
        stream.writeObject(contactVarName);
    }

    /**
     * This method is the only method of this class capable of performing a
     * tuned reading of a serialized work flow step that has been provided
     * by an older version of this step's implementation
     * @param versionID the version of the step that is being restored from a serialized form
     * @param stream the object input stream being fed to the serialized step
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        // Version 1 is the current version, so this case is reached only through a direct call;
        // any other version reads nothing and keeps the field defaults.
        switch (versionID) {
            case 1:
                readObjectVersionOne(stream);
        }
    }

    /**
     * Written as the first int of every serialized step; raising it requires a matching case in
     * readObjectIncompatibleVersion().
     */
    private int getVersionID()
    {
        return CURRENT_VERSION;
    }
    
    public String getDescription() {
        return ("Get Trigger Info (contact: " + contactVarName + ")");
    }

}
