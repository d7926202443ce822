package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.call.CallContact;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactInactiveException;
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

import unnamed.MIVR_STEP_CALL_CONTROL;

/**
 * Workflow step that takes a call contact off hold, either the contact that triggered the
 * application or one held in a workflow variable named by contactVarName.
 */
public class UnholdStep extends CoreIVRStep implements Mnemonics, Constants, LogLevels {
	static final String STEP_NAME = "Call Unhold";
	static final String SUBFACILITYNAME = "STEP_CALL_CONTROL";

	private static final long serialVersionUID = 6510938349131497966L;
	private transient Log ccLog;

	/**
	 * The literal "--Triggering Contact--" means use the triggering contact, and preprocess,
	 * compile, execute and the customizer all compare against this exact string, so it must stay
	 * identical everywhere.
	 */
	private String contactVarName = "--Triggering Contact--";
	/**
	 * Transient and rebuilt by preprocess; -1 means no variable slot, which execute treats as an
	 * error when a named variable is configured.
	 */
	private transient int contactVarIndex = -1;

	// begin - versions
	private static final int CURRENT_VERSION = 1;
	/**
	 * Set from the stream in readObject; it stays -1 on instances that were built directly rather
	 * than deserialized.
	 */
	private transient int objectVersion = -1;

	// end - versions

	public UnholdStep() {
		this
			.setNumberOfOutputPoints(1);
	}

	/**
	 * Relies on preprocess having run first, since ccLog and contactVarIndex are transient and
	 * only set there. Returns output point 0 on success; every failure is thrown as a
	 * WFExecutionException.
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException {
		if (ccLog.isEnabled(LogLevels.DEBUG)) {
			ccLog.debug("Task:" + task.getID() + " Executing UnholdStep");
		}

		WFContext context = task.getContext();
		Contact contact = null;

		if (this.contactVarName.equals("--Triggering Contact--")) {
			if (!(task instanceof WFAppTask)) {
				if (ccLog.isEnabled(LogLevels.DEBUG)) {
					ccLog.debug("Task:" + task.getID() + " UnholdStep: Task is not a WFAppTask.");
				}

				throw new WFExecutionException("Task:" + task.getID() + " UnholdStep: Trigger is not a ContactTask is not a WFAppTask.");
			}

			// Only an application task carries a trigger, which is why the WFAppTask check above
			// has to come first.
			ApplicationTrigger appTrigger = ((WFAppTask) task).getTrigger();

			if (!(appTrigger instanceof ContactApplicationTrigger)) {
				if (ccLog.isEnabled(LogLevels.DEBUG)) {
					ccLog.debug("Task:" + task.getID() + " UnholdStep: Trigger is not a ContactApplicationTrigger.");
				}

				throw new WFExecutionException("Task:" + task.getID() + " UnholdStep: Trigger is not a ContactApplicationTrigger.");
			}

			contact = ((ContactApplicationTrigger) appTrigger).getContact();
		} else { // lookup contact from Object var
			if (this.contactVarIndex == -1) { // var not available
				String msg = "Task:" + task.getID() + " UnholdStep: variable " + this.contactVarName + " is not available in the workflow";
				if (ccLog.isEnabled(LogLevels.DEBUG)) {
					ccLog.debug(msg);
				}
				throw new WFExecutionException(msg);
			}

			// The index from preprocess is used directly, so it must come from the same context
			// definition the task runs with.
			Object obj = ((WFContextDefinition) context).getValue(this.contactVarIndex);

			if (obj == null) {
				String msg = "Task:" + task.getID() + " UnholdStep: Contact object is NULL";
				if (ccLog.isEnabled(LogLevels.DEBUG)) {
					ccLog.debug(msg);
				}

				throw new WFExecutionException(msg);
			} else if (!(obj instanceof Contact)) {
				String msg = "Task: " + task.getID() + " UnholdStep: " + this.contactVarName + ", is not an instance of Call Contact.";

				if (ccLog.isEnabled(LogLevels.DEBUG)) {
					ccLog.debug(msg);
				}

				throw new WFExecutionException(msg);
			} else {
				contact = (Contact) obj;
			}

		}

		// A null contact also fails this check and ends in the "invalid call contact" exception.
		if (contact instanceof CallContact) {
			try {

				// The channel class is looked up once and cached in a static field, which later
				// calls reuse.
				CallControlChannel ccChannel = (CallControlChannel) contact.getChannel(callControlChannelClass == null ? (callControlChannelClass = loadClass("com.cisco.call.CallControlChannel")) : callControlChannelClass);

				if (ccChannel == null) {
					// Thrown inside the try, so the generic Exception handler below wraps it as a
					// WFExecutionException.
					throw new ChannelUnsupportedException("no call control channel");
				}

				ccChannel.unhold();

				return 0;
			} catch (ContactInactiveException e) {
				if (ccLog.isEnabled(LogLevels.DEBUG)) {
					ccLog.debug("Task:" + task.getID() + " UnholdStep: Call dropped", e);
				}

				throw e;
			} catch (WFExecutionException e) {
				throw e;
			} catch (Exception e) {
				if (ccLog.isEnabled(LogLevels.DEBUG)) {
					ccLog.debug("Task:" + task.getID() + " UnholdStep: Could not answer call.", e);
				}

				throw new WFExecutionException("Task:" + task.getID() + " UnholdStep: Could not answer call. ", e);
			}
		} else {
			throw new WFExecutionException("invalid call contact");
		}

	}

	/**
	 * Only a named variable is checked; the triggering-contact choice needs no variable in the
	 * context.
	 */
	public void compile(CompilationReport report) {
		WFContextDefinition context = this.getContainer().getContextDefinition();
		
		if (!contactVarName.equals("--Triggering Contact--") && !context.contains(contactVarName)) {
			report.addCompileError("UnholdStep: Variable '" + contactVarName + "' is not defined", 1);
		}
	}

	/**
	 * Must run before execute: it creates the logger and resolves the variable name into an index.
	 */
	public void preprocess() throws WFPreprocessException {
		ccLog = Log.getLog(new MIVR_STEP_CALL_CONTROL());

		if (!contactVarName.equals("--Triggering Contact--")) { // if not Triggering contact
			contactVarIndex = preprocessPublic(contactVarName);
		} else { // triggering contact
			contactVarIndex = -1;

			if (ccLog.isEnabled(LogLevels.DEBUG)) {
				ccLog.debug("Unhold.Preprocess(): contactVarName is empty");
			}

		}
	}

	/**
	 * Notifies description listeners so the step's displayed description, which contains the name,
	 * is refreshed.
	 */
	void setContactVarName(String varName) {
		contactVarName = varName;
		super.informDescriptionListeners();
	}

	public String getContactVarName() {
		return contactVarName;
	}

	/**
	 * The following is the standard object version function set that allows changes to this class for enhancement or defect as needed without breaking compatibilities between newly generated and
	 * older installed workflows. Currently these methods by-pass the readObject converting of old to new versions.
	 *
	 * Reading the workflow into the system.
	 *
	 * @param in
	 *            ObjectInputStream
	 * @exception IOException
	 * @exception ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

		// read current product version
		objectVersion = in.readInt();

		// The stream starts with the int written first by writeObject; any other value goes to the
		// old-version path, which reads nothing more.
		if (objectVersion == getVersionID()) {
			// if version equals current version, then process current
			// version object

			// readObject for current version
			readObjectCurrentVersion(in);

		} else {
			// read object as pre-existing version which requires
			// handling object as a previous version object and
			// adjust to conform to current version.

			// read objects as previous version
			readObjectIncompatibleVersion(objectVersion, in);

		}

	}

	/**
	 *
	 * Writing the workflow from the system.
	 *
	 * @param out
	 *            ObjectOutputStream
	 * @exception IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {

		//
		// write version first - this will be used when reading
		// Must be first in method - used by readObject
		//
		out.writeInt(getVersionID());

		//
		// Execute current version of writeObject
		//
		writeObjectCurrentVersion(out);

	} // end of Write Object

	/**
	 *
	 * Reading this stream of data from the workflow. Only internal storage of this object.
	 *
	 * @param stream
	 *            ObjectInputStream
	 * @exception IOException
	 * @exception ClassNotFoundException
	 */
	private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {

		this.contactVarName = (String) stream.readObject();

		return;
	}

	/**
	 * Writing this stream of data to the workflow. Only internal storage of this object.
	 *
	 * @param stream
	 *            ObjectOutputStream
	 * @exception IOException
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {

		stream.writeObject(this.contactVarName);
	}

	/**
	 * Handle the old object - emulates the behavior of the readObject that is converting a pre-existing object into the new object internal strctures.
	 *
	 * @param versionID
	 *            int
	 * @param stream
	 *            ObjectInputStream
	 * @exception IOException
	 * @exception ClassNotFoundException
	 */
	private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {

		// switch based on oldVersionID

		switch (versionID) {

			// No earlier version exists yet, so contactVarName keeps its field default for any
			// unknown version.
			default:
				// no prior version was set
		}

	}

	/**
	 * Current product version ID.
	 *
	 * @return int Product ID of the new version.
	 */
	private int getVersionID() {
		return CURRENT_VERSION;
	}

	public String getDescription() {

		return "Call Unhold (contact: " + this.contactVarName + ")";
	}
	
	static Class callControlChannelClass;

	
	/**
	 * Turns a missing class into NoClassDefFoundError, an Error, so callers need no checked
	 * handling.
	 */
	static Class loadClass(String className) 
	{
		try {
			return Class.forName(className); 
		} 
		catch (ClassNotFoundException e) {
			 throw new NoClassDefFoundError(e.getMessage()); 
		}
	}	
}
