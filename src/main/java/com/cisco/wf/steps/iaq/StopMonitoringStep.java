/*
 * Stops monitoring on a call contact when a workflow reaches this step, then picks the Success or
 * Fail output point. The contact comes either from the trigger of the running application task or
 * from a workflow variable whose name is kept in contactObjExpr. preprocess must run before
 * execute, because it creates the logger and turns the variable name into a context index that
 * execute reads by. execute follows the contact to its ICDChannel, then to the CallContact, and
 * calls stopMonitor. Only contactObjExpr is serialized, preceded by a version number.
 */
package com.cisco.wf.steps.iaq;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.steps.ivr.CoreIVRStep;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.ContactMgr;
import com.cisco.wf.subsystems.rmcm.ICDChannel;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import unnamed.MIVR_STEP_ICD;

public class StopMonitoringStep extends CoreIVRStep {

	// Step Name and connection names
	static final long serialVersionUID = 8243922229625299861L;
	static final java.lang.String STEP_NAME = "Stop Monitor";
	static final java.lang.String STEP_CONNECTION_0 = "Success";
	static final java.lang.String STEP_CONNECTION_1 = "Fail";
	static final int STEP_CONNECTION_SUCCESS = 0;
	static final int STEP_CONNECTION_FAIL = 1;
	/**
	 * Written as the first long of the serialized form; readObject compares the stored value
	 * against it.
	 */
	private static final long CURRENT_VERSION = 1L;

	/**
	 * Transient and set only in preprocess, so a step that was deserialized or never preprocessed
	 * has no logger until preprocess runs.
	 */
	private transient Log tLog;

	// The following is for the new step way of passing Contact object.
	protected static String CONTACT_TYPE_NAME = "com.cisco.contact.Contact";

	/**
	 * The "--Triggering Contact--" sentinel selects the task trigger's contact; any other value is
	 * taken as the name of a workflow context variable.
	 */
	private String contactObjExpr = "--Triggering Contact--";
	/**
	 * -1 means no context index is resolved; this also holds whenever the sentinel is selected.
	 */
	private transient int contactObjExprIndex = -1;

	// Lazily resolved ICDChannel class
	static Class icdChannelClass;

	/**
	 * Class Constructor
	 */
	public StopMonitoringStep() {
		// Output indexes 0 and 1 match the values execute returns, so the labels must stay in this
		// order.
		setNumberOfOutputPoints(2);
		setOutputLabelAt(STEP_CONNECTION_SUCCESS, "Success");
		setOutputLabelAt(STEP_CONNECTION_FAIL, "Fail");
	}

	//this routine is called when the step is being compiled for verifying the integrity of the object.
	public void compile(CompilationReport report) {
		WFContextDefinition context = getContainer().getContextDefinition();
		new Expression();
		try {
			// A compile error is reported only when a variable name was chosen and the context
			// definition does not contain it.
			if (!contactObjExpr.equals("--Triggering Contact--")
					&& !context.contains(contactObjExpr)) {
				report.addCompileError(getDescription()
						+ "' is not defined", 1);
			}
		} catch (Exception e) {
			report.addCompileError(getDescription() + ": " + e.getMessage(),
					1);
		}
	}

	// this routine is called only once to initialize the step.
	public void preprocess() throws WFPreprocessException {

		tLog = Log.getLog(new MIVR_STEP_ICD());
		// Resolving the name once here lets execute read the value by index on every run.
		if (!contactObjExpr.equals("--Triggering Contact--"))
			contactObjExprIndex = preprocessPublic(contactObjExpr);
		else
			contactObjExprIndex = -1;
	}

	// this routine is called each time when the workflow reaches this step.
	public int execute(WFWorkflowTask task) throws WFExecutionException {
		String mesg;
		CallContact icdContact = null;
		ApplicationTrigger trigger = null;

		long taskID = task.getID();
		
		generateDebugLog(tLog, "Begin Executing StopMonitoringStep", taskID);
		WFContext context = task.getContext();

		// If this step is not triggered by user launched triggers, we need to
		// retrieve the Contact object from workflow context.
		Contact callContact = null;
		// In the trigger path, a task that is not a WFAppTask, or a trigger that is not a
		// ContactApplicationTrigger, throws instead of taking the Fail output.
		if (contactObjExpr.equals("--Triggering Contact--")) {
			if (!(task instanceof WFAppTask)) {
				generateDebugLog(tLog, "Unsupported application task", taskID);
				throw new WFExecutionException("Unsupported application task");
			}

			trigger = ((WFAppTask) task).getTrigger();

			if (!(trigger instanceof ContactApplicationTrigger)) {
				mesg = "Wrong trigger type: " + trigger.getClass().getName();
				generateDebugLog(tLog, mesg, taskID);

				throw new WFExecutionException(mesg);
			}

			callContact = ((ContactApplicationTrigger) trigger).getContact();

		} else {

			// A variable name with no resolved index cannot be read from the context, so execution
			// stops with an exception.
			if (contactObjExprIndex == -1) {
				mesg = new String("Task: " + task.getID()
						+ " startMonitoring: variable, " + contactObjExpr
						+ ", is not available in the workflow. A Version Two Run.");
				generateDebugLog(tLog, mesg, taskID);
				throw new WFExecutionException(mesg);
			}

			Object obj = context.getValue(contactObjExprIndex);

			if (obj == null) {
				mesg = new String("Task:" + task.getID()
						+ " startMonitoring: call object, " + contactObjExpr
						+ ", is NULL.");

				generateDebugLog(tLog, mesg, taskID);
				throw new WFExecutionException(mesg);
			}

			if (!(obj instanceof Contact)) {
				mesg = new String("Task: " + task.getID()
						+ " startMonitoring: " + contactObjExpr
						+ ", is not an instance of Call Contact.");

				generateDebugLog(tLog, mesg, taskID);
				throw new WFExecutionException(mesg);
			}

			callContact = (Contact) obj;
		}

		// Only the trigger path can get here with null, since the variable path has already thrown
		// on a null value.
		if (callContact == null) {
			mesg = "No contact object exists in the workflow context";

			generateDebugLog(tLog, mesg, taskID);
			return STEP_CONNECTION_FAIL;
		}

		// The class is looked up by name on first use and cached in the static field; a missing
		// class surfaces as NoClassDefFoundError.
		ICDChannel icdChannel = (ICDChannel) callContact.getChannel(icdChannelClass == null ? (icdChannelClass = classForName("com.cisco.wf.subsystems.rmcm.ICDChannel"))
				: icdChannelClass);

		if (icdChannel == null) {
			mesg = "Failed to retrieve the ICD Channel from the Contact";
			generateDebugLog(tLog, mesg, taskID);

			throw new ChannelUnsupportedException(mesg);
		}

		icdContact = (CallContact) icdChannel.getICDContact();

		if (icdContact == null) {
			mesg = "Failed to retrieve the ICD Contact from the ICD Channel";
			generateDebugLog(tLog, mesg, taskID);

			throw new WFExecutionException(mesg);
		}

		int ret;

		try {
			// Any exception from stopMonitor is logged and routed to Fail, unlike the lookup
			// failures above, which throw.
			ret = icdContact.stopMonitor();
		} catch (Exception e) {
			mesg = "failed to stop monitoring";
			generateDebugLog(tLog, mesg, taskID, e);

			return STEP_CONNECTION_FAIL;
		}

		// Only STOP_MONITOR_REQ_ERROR maps to Fail; every other return value counts as success.
		if (ret == ContactMgr.STOP_MONITOR_REQ_ERROR) {
			return STEP_CONNECTION_FAIL;
		}

		return STEP_CONNECTION_SUCCESS;
	}

	// returns a user readable step description.
	public java.lang.String getDescription() {
		return "Stop Monitor ( contact: " + contactObjExpr + ")";
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		long objectVersion = in.readLong();
		// Only a matching version reads contactObjExpr; for any other version nothing further is
		// read from the stream.
		if (objectVersion == getVersionID()) {
			// Current version
			readObjectCurrentVersion(in);
		} else {
			// Incompatible version
			readObjectIncompatibleVersion(objectVersion, in);
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// The version goes first so readObject can check it before reading any field.
		out.writeLong(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private long getVersionID() {
		return CURRENT_VERSION;
	}

	private void readObjectCurrentVersion(ObjectInputStream stream)
			throws IOException, ClassNotFoundException {

		contactObjExpr = (String) stream.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream)
			throws IOException {

		stream.writeObject(contactObjExpr);
	}

	private void readObjectIncompatibleVersion(long versionID,
			ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
		// Incompatible versions are ignored
	} // end readObjectIncompatibleVersion

	private final void generateDebugLog(Log tLog, String debugMsg, long taskID) {
		// The message string is built only when DEBUG is enabled; tLog must already be set by
		// preprocess.
		if (tLog.isEnabled(LogLevels.DEBUG)) {
			tLog.debug("Task:" + taskID + " StopMonitoringStep: " + debugMsg);
		}
	}

	private final void generateDebugLog(Log tLog, String debugMsg, long taskID,
			Exception e) {
		if (tLog.isEnabled(LogLevels.DEBUG)) {
			tLog.debug("Task:" + taskID + " StopMonitoringStep: " + debugMsg
					+ ".  Exception occured: " + e);
		}
	}

	public String getContactObjExpr() {
		return contactObjExpr;
	}

	public void setContactObjExpr(String value) {
		this.contactObjExpr = value;
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, which lets the lookup sit inside the
	 * conditional expression in execute.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
