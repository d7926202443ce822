/*
 * Accepts a contact through its contact control channel as one workflow step. The contact comes
 * either from the task's contact application trigger, when the name is the triggering-contact
 * constant, or from a named workflow variable. preprocess must run before execute: it creates the
 * log and resolves the variable's index that execute reads. compile flags a variable name missing
 * from the context. Serialization writes a version number followed by the variable name, and
 * version-1 streams fall back to the triggering contact.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.ContactInactiveException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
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

import unnamed.MIVR_CONTACT_STEPS;

/**
 * The AcceptStep accepts a contact through its contact control channel.
 */
public class AcceptStep extends CoreIVRStep implements Mnemonics, Constants, LogLevels {
  static final String STEP_NAME = "Accept";
  static final String SUBFACILITYNAME = "CONTACT_STEPS";
  /**
   * serialization
   */
  private static final long serialVersionUID = 5067620031503892072L;

  /**
   * Assigned only in preprocess, and execute uses it without a null check, so preprocess has to
   * run first.
   */
  private transient Log ccLog;

  /*
   * Name that selects the triggering contact instead of a variable.
   */
  private static final String CONTACT_TRIGGER_CONTACT = "--Triggering Contact--";

  /**
   * Compared with equals against the constant, so the customizer's first choice item must carry
   * exactly this text to select the trigger path.
   */
  private String contactVarName = CONTACT_TRIGGER_CONTACT;
  /**
   * Stays -1 until preprocess resolves a named variable; it is reset to -1 when the triggering
   * contact is selected.
   */
  private transient int contactVarIndex = -1;

  /**
   * Current serialization version ID.
   */
  private static final int CURRENT_VERSION = 2;

  /**
   * Overwritten by readObject. A step built with the constructor uses the current version, so a
   * contact variable set on it is honoured.
   */
  private transient int objectVersion = CURRENT_VERSION;

  /** Creates new AcceptStep */
  public AcceptStep() {
    super();
    // A single output point, matching execute, which returns branch 0 on every successful path.
    setNumberOfOutputPoints (1);
  }

  public String getDescription() {
      StringBuffer buf = new StringBuffer();
      buf.append("Accept (contact: ");
      buf.append(contactVarName);
      buf.append(")");
      
      return buf.toString();
  }

	/**
	 * Accepts the selected contact.
	 *
	 * @param task The current task
	 *
	 * @return int state to branch to
	 */
  public int execute (WFWorkflowTask task) throws WFExecutionException {
    if (ccLog.isEnabled(DEBUG))
    {
      ccLog.debug(new StringBuffer().append("Task:").append(((WFTask)task).getID()).append
              (" Executing AcceptStep").toString());
    }

    WFContext context = task.getContext ();

    Contact contact = null;

    // Objects read from a version-1 stream take the trigger path even if a name is later set,
    // because objectVersion stays 1.
    if (objectVersion >= 2 && !contactVarName.equals(CONTACT_TRIGGER_CONTACT)) {
        // Reaching here with -1 means preprocess produced no index for the named variable, so
        // execution fails instead of reading slot -1.
        if(contactVarIndex == -1) {
            String msg = new StringBuffer().append("Task:")
                .append(((WFTask)task).getID())
                .append(" AcceptStep: variable ")
                .append(contactVarName)
                .append(" is not available in the workflow").toString();
            if(ccLog.isEnabled(DEBUG)) {
                ccLog.debug(msg);
            }
            throw new WFExecutionException(msg);
        }
        // Reads the value by the index resolved in preprocess, not by name; a null value or a
        // non-Contact value both end in a WFExecutionException.
        Object obj = ((com.cisco.wfapi.WFContextDefinition) context).getValue(contactVarIndex);
        if (obj == null) {
            String msg = (new StringBuffer()).append("Task:")
                    .append(((WFTask)task).getID())
                    .append(" AcceptStep: Contact object is NULL").toString();
            if (ccLog.isEnabled(DEBUG)) {
                ccLog.debug(msg);
            }
            throw new WFExecutionException(msg);
        } 
        if(!(obj instanceof Contact)) {
            String msg = (new StringBuffer())
                .append("Task: ")
                .append(((WFTask)task).getID())
                .append(" AcceptStep: ")
                .append(contactVarName)
                .append(", is not an instance of Call Contact.")
                .toString();
            if (ccLog.isEnabled(DEBUG)) {
                ccLog.debug(msg);
            }
            throw new WFExecutionException(msg);
        }
        contact = (Contact) obj;
    } else {
        // The trigger path needs the task to be a WFAppTask whose trigger is a
        // ContactApplicationTrigger, because only that trigger supplies a contact.
        if (!(task instanceof WFAppTask)) {
            if(ccLog.isEnabled(DEBUG))
                ccLog.debug(new StringBuffer().append("Task:")
                        .append(((WFTask)task).getID())
                        .append(" AcceptStep: Task is not a WFAppTask.")
                        .toString());
            throw new WFExecutionException(new StringBuffer().append("Task:").append(((WFTask)task).getID()).append(" AcceptStep: Trigger is not a ContactTask is not a WFAppTask.").toString());
        }
        ApplicationTrigger appTrigger = ((WFAppTask)task).getTrigger();
        if (!(appTrigger instanceof ContactApplicationTrigger)) {
            if(ccLog.isEnabled(DEBUG))
                ccLog.debug(new StringBuffer().append("Task:")
                        .append(((WFTask)task).getID())
                        .append(" AcceptStep: Trigger is not a ContactApplicationTrigger.")
                        .toString());
            throw new WFExecutionException(new StringBuffer().append("Task:").append(((WFTask)task).getID()).append(" AcceptStep: Trigger is not a ContactApplicationTrigger.").toString());
        }
        contact = ((ContactApplicationTrigger)appTrigger).getContact();
    }

    try {
      // The channel class is looked up once by name and cached in the static field for later
      // calls.
      ContactControlChannel ccChannel = (ContactControlChannel)
      contact.getChannel((contactControlChannelClass == null) ? (contactControlChannelClass = classForName("com.cisco.contact.ContactControlChannel")) : contactControlChannelClass);
      // A contact with no control channel is turned into an exception here, so the general catch
      // below wraps it like any other failure.
      if (ccChannel == null)
        throw new ChannelUnsupportedException("no contact control channel");
      ccChannel.accept(5000L);
      
    }
    catch (ContactInactiveException e) {
      if(ccLog.isEnabled(DEBUG))
        ccLog.debug(new StringBuffer().append("Task:").append(((WFTask)task).getID()).append(" AcceptStep: Call dropped").toString(), e);
      throw e;
    }
    catch (WFExecutionException e) {
      if(ccLog.isEnabled(DEBUG))
        ccLog.debug(new StringBuffer().append("Task:").append(((WFTask)task).getID()).append(" AcceptStep: Could not answer call.").toString(), e);
      throw e;
    }
    catch (Exception e) {
      if(ccLog.isEnabled(DEBUG))
        ccLog.debug(new StringBuffer().append("Task:").append(((WFTask)task).getID()).append(" AcceptStep: Could not answer call.").toString(), e);
      throw new WFExecutionException(new StringBuffer().append("Task:").append(((WFTask)task).getID()).append(" AcceptStep: Could not answer call. ").toString(), e);
    }
    return 0;
  }


 /**
  * Compile checks for workflow variable
  *
  * @param compilerReport The report receiving the compile errors.
  *
  */
  public void compile (CompilationReport  compilerReport) {

    // Only a named variable is checked against the context; the trigger constant never produces an
    // error.
    WFContextDefinition context = getContainer().getContextDefinition();

    /* is the variable name present in the context ? */
    if (!contactVarName.equals(CONTACT_TRIGGER_CONTACT) &&
        !context.contains (contactVarName)) {
        compilerReport.addCompileError ("Variable '" + contactVarName + "' is not defined", 1);
    }

  }

  public void preprocess () throws WFPreprocessException {
    
    ccLog = Log.getLog(new MIVR_CONTACT_STEPS());

    // Index resolution is skipped for version-1 objects, which matches execute, where they ignore
    // the variable anyway.
    if (objectVersion >= 2) {
        if (!contactVarName.equals(CONTACT_TRIGGER_CONTACT)) {
            contactVarIndex = preprocessPublic(contactVarName);
        }
        else {
            contactVarIndex = -1;
            if(ccLog.isEnabled(DEBUG)) {
                ccLog.debug("Accept.Preprocess(): contactVarName is default");
            }
        }
    }
  }

  /**
   * Description listeners are informed because getDescription embeds the contact variable name.
   */
  void setContactVarName (String varName) {
    this.contactVarName = varName;
    super.informDescriptionListeners ();
  }

  public String getContactVarName () {
      return contactVarName;
  }

  /**
   * Methods for Serializability
   */

  private void readObject(ObjectInputStream in)
                throws IOException, ClassNotFoundException {
      // The version int is read first and kept in objectVersion, because execute and preprocess
      // branch on it later.
      objectVersion = in.readInt();

      if (objectVersion == getVersionID()) {
          readObjectCurrentVersion(in);
      } else {
          readObjectIncompatibleVersion(objectVersion, in);
      }
  }

  /**
   * The current version is written first, followed by the name, matching the order
   * readObjectCurrentVersion reads back.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
      /*
       * Always store the current version. This code might be able to
       * read prior versions, but the next store will be the current
       * version.
       */
      out.writeInt(getVersionID());

      writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream stream)
                  throws IOException, ClassNotFoundException {
      contactVarName = (String) stream.readObject();
  }

  /**
   * A version-1 stream holds nothing after the version int, so no further read happens and the
   * step uses the triggering contact.
   */
  private void readObjectVersionOne(ObjectInputStream stream)
                  throws IOException, ClassNotFoundException {
      contactVarName = CONTACT_TRIGGER_CONTACT;
  }

  private void writeObjectCurrentVersion(ObjectOutputStream stream)
                  throws IOException {
      stream.writeObject(contactVarName);
  }

  private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream)
                  throws IOException, ClassNotFoundException {

      // Versions other than the current one and 1 consume nothing further from the stream.
      switch (versionID) {

          case 1:
              readObjectVersionOne(stream);
          break;

          default:
          break;
      }
  }

  private int getVersionID() {
      return CURRENT_VERSION;
  }

  /**
   * Lazily resolved class of the contact control channel.
   */
  static Class contactControlChannelClass;
  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers such as
   * execute need no checked handling.
   */
  static Class classForName(String name) {
     try { return Class.forName(name);    }
      catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
}
