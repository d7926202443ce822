/*
 * Runs a workflow step on a call contact, using a string read from a workflow variable. A ".wav"
 * value plays an announcement and a disconnect treatment name disconnects the call. A value
 * starting with * or # does a take-back-and-transfer, "PROBLEMS" plays an error prompt, and any
 * other value redirects the call. The contact is the task's triggering contact or one held in
 * another variable. preprocess must run before execute, because it creates the log and resolves
 * variable indexes. Results go to the outputs Successful, Busy, Invalid and Unsuccessful.
 * Serialization writes a version number first and fills defaults when reading versions 1 and 2.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.call.CallContact;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactInactiveException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.prompt.UserPrompt;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import unnamed.MIVR_STEP_CALL_CONTROL;

public class RedirectStep extends CoreIVRStep
	implements Mnemonics, Constants, LogLevels {

	static final String STEP_NAME = "Call Redirect";
	static final String SUBFACILITYNAME = "STEP_CALL_CONTROL";

	private static final long serialVersionUID = 8799997106533193207L;

	/**
	 * Names the context variable holding the destination string; compile reports an error when it
	 * is empty or undefined.
	 */
	private String extnVarName = "";
	/**
	 * The "--Triggering Contact--" value means the step uses the contact that triggered the task
	 * instead of a variable.
	 */
	private String contactVarName = "--Triggering Contact--";

	/**
	 * Set by preprocess; -1 means no contact variable was resolved.
	 */
	private transient int contactVarIndex = -1;
    private transient int extnVarIndex = -1;
    /**
     * Created in preprocess and used throughout execute, so execute fails if preprocess has not
     * run.
     */
    private transient Log ccLog;

	// step will use thease to determine status of redirect
	private static final int REDIRECT_SUCCESSFUL_OUTPUT = 0;
	private static final int REDIRECT_BUSY_OUTPUT = 1;
	private static final int REDIRECT_INVALID_OUTPUT = 2;
	private static final int REDIRECT_UNSUCCESSFUL_OUTPUT = 3;

	/**
	 * Written first by writeObject; readObject uses it to choose the field layout.
	 */
	private static final int CURRENT_VERSION = 3;
	/**
	 * Passed to redirect; readObjectVersionOne sets it to true because version 1 streams do not
	 * hold it.
	 */
	private boolean resetOrigCalledAddr = true; // fall back on v1 behavior

	/**
	 * Replaced by readObject with the version read from the stream, so preprocess and execute can
	 * tell a step loaded from an older format.
	 */
	private transient int objectVersion = CURRENT_VERSION;


	/**
	 * A freshly constructed step starts at the current objectVersion, so preprocess looks up the
	 * contact variable.
	 */
	public RedirectStep() {
		super();
		setNumberOfOutputPoints(4);
		setOutputLabelAt( REDIRECT_SUCCESSFUL_OUTPUT, "Successful" );
		setOutputLabelAt( REDIRECT_BUSY_OUTPUT, "Busy" );
		setOutputLabelAt( REDIRECT_INVALID_OUTPUT, "Invalid" );
		setOutputLabelAt( REDIRECT_UNSUCCESSFUL_OUTPUT, "Unsuccessful" );
	}

	public int execute( WFWorkflowTask task ) throws WFExecutionException {
		// Stays 0 (Successful) unless the channel reports a ChannelExecutionException.
		int status = 0;


		if ( ccLog.isEnabled(DEBUG) )
		{
			ccLog.debug("Task:" + task.getID() + " Executing RedirectStep (CallRedirect), reset:" +
						resetOrigCalledAddr);
		}

		WFContext context = task.getContext();
		CallContact cc = null;

		// Retrieve the contact using triggering contact if:
		// contactVarIndex belongs to old version (being upgraded to new) Or
		// contactVarName is the triggering contact
		if ((contactVarIndex == -1 && objectVersion < CURRENT_VERSION) || contactVarName.equals("--Triggering Contact--"))
		{
			// The contact is only reachable through three checks, each of which throws
			// WFExecutionException if it fails: the task is a WFAppTask, its trigger is a
			// ContactApplicationTrigger, and that contact is a CallContact.
			if(task instanceof WFAppTask == false)
			{
				if ( ccLog.isEnabled(DEBUG) )
				{
					ccLog.debug("Task:" + task.getID() + " RedirectStep (CallRedirect): Task is not a WFAppTask.");
				}
				throw new WFExecutionException("Task:" + task.getID() + " RedirectStep (CallRedirect): Trigger is not a ContactTask is not a WFAppTask.");
			}
			ApplicationTrigger trig = ((WFAppTask)task).getTrigger();
			if(trig instanceof ContactApplicationTrigger == false)
			{
				if ( ccLog.isEnabled(DEBUG) )
				{
					ccLog.debug("Task:" + task.getID() + " RedirectStep (CallRedirect): Trigger is not a ContactApplicationTrigger.");
				}
				throw new WFExecutionException("Task:" + task.getID() + " RedirectStep (CallRedirect): Trigger is not a ContactApplicationTrigger.");
			}
			Contact contact = ((ContactApplicationTrigger)trig).getContact();
			if(contact instanceof CallContact == false)
			{
				if ( ccLog.isEnabled(DEBUG) )
				{
					ccLog.debug("Task:" + task.getID() + " RedirectStep (CallRedirect): Triggering contact is not a CallContact.");
				}
				throw new WFExecutionException("Task:" + task.getID() + " RedirectStep (CallRedirect): Triggering contact is not a CallContact.");
			}
			cc = (CallContact)contact;
		}
		else
		{
			// A named contact variable that preprocess left at -1 cannot be read, so execution
			// stops here.
			if ( (contactVarIndex == -1) )
			{
				if ( ccLog.isEnabled(DEBUG) )
				{
					ccLog.debug("Task:" + task.getID() + " RedirectStep (CallRedirect): Can't get CallContact from public context. Invalid contactVarIndex.");
				}
				throw new WFExecutionException("Task:" + task.getID() + " RedirectStep (CallRedirect): Can't get CallContact from public context. Invalid contactVarIndex.");
			}

			Object obj = ((WFContextDefinition)context).getValue(contactVarIndex);
			if (obj == null)
			{
				if ( ccLog.isEnabled(DEBUG) )
				{
					ccLog.debug("Task:" + task.getID() + " RedirectStep (CallRedirect): Can't get CallContact from public context.");
				}
				throw new WFExecutionException("Task:" + task.getID() + " RedirectStep (CallRedirect): Can't get CallContact from public context.");
			}
			if(obj instanceof CallContact == false)
			{
				if ( ccLog.isEnabled(DEBUG) )
				{
					ccLog.debug("Task:" + task.getID() + " RedirectStep (CallRedirect): The selected Contact to redirect is not a call.");
				}
				throw new WFExecutionException("Task:" + task.getID() + " RedirectStep (CallRedirect): The selected Contact to redirect is not a call.");
			}
			cc = (CallContact)obj;
		}

		String extnStr = null;
		Object retObj = ((WFContextDefinition)context).getValue(extnVarIndex);

		// A missing or non-String destination is logged and sent to the Unsuccessful output
		// instead of throwing.
		if( retObj == null || !(retObj instanceof String) ) {

			Object taskID = String.valueOf( task.getID() );
			ccLog.log( "REDIRECT_VAR_NULL", new Object[] { taskID } );
			return REDIRECT_UNSUCCESSFUL_OUTPUT;
		}

		extnStr = (String) retObj;

		try {

			// The channel class is looked up once and cached in a static field for later calls.
			CallControlChannel ccc = (CallControlChannel)cc.getChannel(
					callControlChannelClass != null ? callControlChannelClass :
						(callControlChannelClass = classForName("com.cisco.call.CallControlChannel")));

			// Thrown inside the try, so the catch clauses below decide how it is reported.
			if(ccc == null)
				throw new ChannelUnsupportedException("no call control channel");

			// The suffix check is case-sensitive: "greet.WAV" is not played but goes through the
			// branches below.
			if(extnStr.endsWith(".wav"))		// play an announcement
			{
				Playable en = new UserPrompt(extnStr);
				ccc.announcement(en);
			}
			else						// redirect or disconnect
			{
				int disc;
				// The order of checks matters: treatment names come first, and the length test
				// guards charAt, so an empty string skips to redirect; for example "*1234" goes to
				// takeBackAndTransfer with 5000.
				if((disc = CallContact.Treatment.fromString(extnStr)) != -1)
					ccc.disconnect(disc);

				else if((extnStr.length() != 0) && (extnStr.charAt(0) == '*' || extnStr.charAt(0) == '#'))
					ccc.takeBackAndTransfer(extnStr, 5000);

				else if(extnStr.equals("PROBLEMS"))
					ccc.announcement(new SystemPrompt("UNRECOV_ERROR"));

				else
				{
					ccc.redirect(extnStr, resetOrigCalledAddr);
				}
			}

		} catch(ContactInactiveException ex) {

				// A dropped call is logged and rethrown unchanged, not mapped to an output.
				if ( ccLog.isEnabled(DEBUG) )
					ccLog.debug("Task:" + task.getID() + " RedirectStep (CallRedirect): Call dropped", ex);
				throw(ex);

		} catch(ApplicationInterruption ilpx) {	// just pass it on

			throw(ilpx);

		} catch(ChannelExecutionException chcx) {

			// The failure reason picks the output, for example BUSY gives output 1, and execution
			// then falls through to return status.
			switch(chcx.getReason())
			{
				case Contact.Reason.BUSY:
					status = REDIRECT_BUSY_OUTPUT;
					break;

				case Contact.Reason.INVALID:
					status = REDIRECT_INVALID_OUTPUT;
					break;

				default:
					status = REDIRECT_UNSUCCESSFUL_OUTPUT;
					break;

			}

			if ( ccLog.isEnabled(DEBUG) )
			{
				ccLog.debug("Task:" + task.getID() + " RedirectStep (CallRedirect): Redirect to: " +
						extnStr + "failed. Status: " + status, chcx);
			}

		} catch(WFExecutionException wfx) {	// pass on thrown execution stuff

			// Rethrown as is so the generic catch below does not wrap it a second time.
			throw(wfx);

		} catch(Exception ex) {

			// Any other failure is wrapped in a WFExecutionException, so the step never returns an
			// output for it.
			if ( ccLog.isEnabled(DEBUG) )
				ccLog.debug("Task:" + task.getID() + " RedirectStep (CallRedirect): Could not redirect call.", ex);

			// Pass the exception on, wrapped.
			throw new WFExecutionException( "Task:" + task.getID() + " RedirectStep (CallRedirect): Could not redirect call. ", ex );
		}

		return status;

	}

	public void setExtnVarName(String value)
	{
		extnVarName = value;
		// Tells description listeners to refresh, since getDescription includes this name.
		super.informDescriptionListeners();
	}

	public String getExtnVarName()
	{
		return extnVarName;
	}

	/**
	 * @param value The resetOrigCalledAddr to set.
	 */
	public void setResetOrigCalledAddr(boolean value)
	{
		this.resetOrigCalledAddr = value;
		super.informDescriptionListeners();
	}

	/**
	 * @return Returns the resetOrigCalledAddr.
	 */
	public boolean getResetOrigCalledAddr()
	{
		return this.resetOrigCalledAddr;
	}

	/**
	 * Package-private, unlike the other setters.
	 */
	void setContactVarName(String value)
	{
		contactVarName = value;
		super.informDescriptionListeners();
	}

	public String getContactVarName()
	{
		return contactVarName;
	}


	public String getDescription()
	{
		// For example, the default contact and an extension named "ext" give "Call Redirect
		// (contact: --Triggering Contact--, extension: ext)".
		if(extnVarName == null)
			return super.getDescription();
		else
			return "Call Redirect (contact: " + contactVarName + ", extension: " + extnVarName + ")";
	}

	public void compile( CompilationReport rep )
	{
		// Variable names are checked against the container's context definition, and each problem
		// is added as a level 1 error.
		WFContextDefinition contextDef = (((WFJBStep)this).getContainer()).getContextDefinition();

		if(extnVarName.equals(""))
		{	rep.addCompileError( "RedirectStep (CallRedirect) has no extn variable defined", 1 );	}
		else if( !contextDef.contains(extnVarName) )
		{	rep.addCompileError( "Variable '" + extnVarName + "' is not defined", 1 );	}

		// The triggering-contact sentinel is not a variable, so it is not checked.
		if(!contactVarName.equals("--Triggering Contact--") && !contextDef.contains(contactVarName))
		{	rep.addCompileError( "Variable '" + contactVarName + "' is not defined", 1 );	}

	}


	public void preprocess() throws WFPreprocessException {
		// The log is created here rather than in the constructor because the field is transient
		// and is not restored by deserialization.
		ccLog = Log.getLog( new MIVR_STEP_CALL_CONTROL() );
        extnVarIndex = preprocessPublic(extnVarName);

		// Only current-version steps resolve a contact variable; older ones keep -1, which sends
		// execute to the triggering contact.
		if(objectVersion == CURRENT_VERSION)
		{
			// Find 'contactVarIndex' only if
			// contactVarName is not the triggering contact
			if(!contactVarName.equals("--Triggering Contact--"))
				contactVarIndex = preprocessPublic(contactVarName);
			else
			{
				contactVarIndex = -1;
				if(ccLog.isEnabled(DEBUG))
					ccLog.debug("Redirect.Preprocess(): contactVarName is empty");
			}
		}
		else
		{
			contactVarIndex = -1;
		}

	}

	private void readObject(ObjectInputStream is)
		throws IOException, ClassNotFoundException
	{
		// The version int comes before any field, matching writeObject, and is kept in
		// objectVersion.
		objectVersion = is.readInt(); // VERSION_ID
		if (objectVersion == getVersionID())
		{
			readObjectCurrentVersion(is);
		}
		else
		{
			readObjectIncompatibleVersion(objectVersion, is);
		}
	}

	/**
	 * Always writes the current version, so an older step that is saved again becomes version 3.
	 */
	private void writeObject(ObjectOutputStream os) throws IOException
	{
		os.writeInt(getVersionID()); // VERSION_ID
		writeObjectCurrentVersion(os);
	}

	/**
	 * The read order must match writeObjectCurrentVersion: contact name, extension name, then the
	 * boolean.
	 */
	private void readObjectCurrentVersion(ObjectInputStream is)
		throws IOException, ClassNotFoundException
	{
		contactVarName = (String)(is.readObject());
		extnVarName = (String)(is.readObject());
		resetOrigCalledAddr = is.readBoolean();
	}

	/**
	 * Version 2 streams hold the extension name and the boolean but no contact name, so the
	 * triggering contact is used.
	 */
	private void readObjectVersionTwo(ObjectInputStream is)
		throws IOException, ClassNotFoundException
	{
		extnVarName = (String)(is.readObject()); // 1

		resetOrigCalledAddr = is.readBoolean(); // 2

		contactVarName = "--Triggering Contact--";
	}

	/**
	 * Version 1 streams hold only the extension name.
	 */
	private void readObjectVersionOne(ObjectInputStream is)
		throws IOException, ClassNotFoundException
	{
		extnVarName = (String)(is.readObject()); // 1

		// assume the orig called address is to be reset.
		resetOrigCalledAddr = true;

		contactVarName = "--Triggering Contact--";
	}

	private void writeObjectCurrentVersion(ObjectOutputStream os) throws IOException
	{
		os.writeObject(contactVarName);
		os.writeObject(extnVarName);
		os.writeBoolean(resetOrigCalledAddr);
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream is)
		throws IOException, ClassNotFoundException
	{
		switch (version)
		{
			case 1:
				readObjectVersionOne(is);
				return;

			case 2:
				readObjectVersionTwo(is);
				return;
		}
	}

	private int getVersionID()
	{
		return CURRENT_VERSION;
	}

	/**
	 * Turns a ClassNotFoundException into an unchecked NoClassDefFoundError, so execute can use it
	 * without a throws clause.
	 */
	static Class classForName(String x) {
		try {
			return Class.forName(x);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Filled by the first execute that needs it.
	 */
	static Class callControlChannelClass;

}
