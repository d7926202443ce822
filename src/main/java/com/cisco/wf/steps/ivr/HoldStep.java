/*
 * Workflow step that puts a call on hold. preprocess must run before execute: it creates the log
 * and resolves the configured contact variable to a context index, both held in transient fields
 * that serialization does not carry. execute takes the contact from the task's contact trigger
 * when the variable is the --Triggering Contact-- sentinel, and otherwise from that context slot.
 * It then checks for a call contact and calls hold on its call control channel. compile flags a
 * named variable missing from the workflow context, and custom serialization stores only a version
 * number and the variable name.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.call.CallContact;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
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

import unnamed.MIVR_STEP_CALL_CONTROL;

public class HoldStep extends CoreIVRStep
  implements Mnemonics, Constants, LogLevels
{
  static final String STEP_NAME = "Call Hold";
  static final String SUBFACILITYNAME = "STEP_CALL_CONTROL";
  private static final long serialVersionUID = -5613249142369093331L;
  private transient Log ccLog;
  /**
   * The sentinel value means use the contact that triggered the task instead of a workflow
   * variable.
   */
  private String contactVarName = "--Triggering Contact--";
  /**
   * Context index of the contact variable, set by preprocess; -1 means unresolved or that the
   * sentinel is in use.
   */
  private transient int contactVarIndex = -1;
  private static final int CURRENT_VERSION = 1;
  private transient int objectVersion = -1;
  static Class callControlChannelClass;

  public HoldStep()
  {
    // A single output point; execute always returns 0 after a successful hold.
    setNumberOfOutputPoints(1);
  }

  public int execute(WFWorkflowTask task) throws WFExecutionException
  {
    if (this.ccLog.isEnabled(LogLevels.DEBUG)) {
      this.ccLog.debug(new StringBuffer().append("Task:").append(task.getID()).append(" Executing HoldStep").toString());
    }
    WFContext context = task.getContext();
    Contact contact = null;
    // Triggering-contact path: the task must be a WFAppTask whose trigger is a
    // ContactApplicationTrigger, otherwise execution fails with WFExecutionException.
    if (this.contactVarName.equals("--Triggering Contact--")) {
      if (!(task instanceof WFAppTask)) {
        if (this.ccLog.isEnabled(LogLevels.DEBUG)) {
          this.ccLog.debug(new StringBuffer().append("Task:").append(task.getID()).append(" HoldStep: Task is not a WFAppTask.").toString());
        }
        throw new WFExecutionException(new StringBuffer().append("Task:").append(task.getID()).append(" HoldStep: Trigger is not a ContactTask is not a WFAppTask.").toString());
      }
      ApplicationTrigger appTrigger = ((WFAppTask)task).getTrigger();
      if (!(appTrigger instanceof ContactApplicationTrigger)) {
        if (this.ccLog.isEnabled(LogLevels.DEBUG)) {
          this.ccLog.debug(new StringBuffer().append("Task:").append(task.getID()).append(" HoldStep: Trigger is not a ContactApplicationTrigger.").toString());
        }
        throw new WFExecutionException(new StringBuffer().append("Task:").append(task.getID()).append(" HoldStep: Trigger is not a ContactApplicationTrigger.").toString());
      }
      contact = ((ContactApplicationTrigger)appTrigger).getContact();
    } else {
      // An index of -1 here means preprocess did not resolve the variable, so the context lookup
      // cannot proceed.
      if (this.contactVarIndex == -1) {
        String msg = new StringBuffer().append("Task:").append(task.getID()).append(" HoldStep: variable ").append(this.contactVarName).append(" is not available in the workflow").toString();
        if (this.ccLog.isEnabled(LogLevels.DEBUG)) {
          this.ccLog.debug(msg);
        }
        throw new WFExecutionException(msg);
      }

      Object obj = ((WFContextDefinition)context).getValue(this.contactVarIndex);
      if (obj == null) {
        String msg = new StringBuffer().append("Task:").append(task.getID()).append(" HoldStep: Contact object is NULL").toString();
        if (this.ccLog.isEnabled(LogLevels.DEBUG)) {
          this.ccLog.debug(msg);
        }
        throw new WFExecutionException(msg);
      }

      if (!(obj instanceof Contact)) {
        String msg = new StringBuffer().append("Task: ").append(task.getID()).append(" HoldStep: ").append(this.contactVarName).append(", is not an instance of Call Contact.").toString();
        if (this.ccLog.isEnabled(LogLevels.DEBUG)) {
          this.ccLog.debug(msg);
        }
        throw new WFExecutionException(msg);
      }
      contact = (Contact)obj;
    }

    // Both resolution paths converge here; a contact of any other kind is rejected before the
    // channel lookup.
    if (!(contact instanceof CallContact)) {
      throw new WFExecutionException("contact is not a call contact");
    }
    try
    {
      // The channel class is looked up once and cached; a null channel is turned into
      // ChannelUnsupportedException so it takes the same wrapping path as other failures.
      CallControlChannel ccChannel = (CallControlChannel)contact.getChannel(callControlChannelClass == null ? (callControlChannelClass = loadClass("com.cisco.call.CallControlChannel")) : callControlChannelClass);

      if (ccChannel == null) {
        throw new ChannelUnsupportedException("no call control channel");
      }
      ccChannel.hold();
    }
    catch (WFExecutionException e)
    {
      if (this.ccLog.isEnabled(LogLevels.DEBUG)) {
        this.ccLog.debug(new StringBuffer().append("Task:").append(task.getID()).append(" HoldStep: Call dropped").toString(), e);
      }

      throw e;
    }
    catch (Exception e) {
      if (this.ccLog.isEnabled(LogLevels.DEBUG)) {
        this.ccLog.debug(new StringBuffer().append("Task:").append(task.getID()).append(" HoldStep: Could not answer call.").toString(), e);
      }

      throw new WFExecutionException(new StringBuffer().append("Task:").append(task.getID()).append(" HoldStep: Could not answer call. ").toString(), e);
    }

    return 0;
  }

  public void compile(CompilationReport report)
  {
    WFContextDefinition context = getContainer().getContextDefinition();
    // The sentinel needs no context variable, so only named variables are checked against the
    // definition.
    if ((!this.contactVarName.equals("--Triggering Contact--")) && (!context.contains(this.contactVarName))) {
      report.addCompileError(new StringBuffer().append("HoldStep: Variable '").append(this.contactVarName).append("' is not defined").toString(), 1);
    }
  }

  public void preprocess()
    throws WFPreprocessException
  {
    // The log is transient and created here, which is why execute depends on preprocess having run
    // first.
    this.ccLog = Log.getLog(new unnamed.MIVR_STEP_CALL_CONTROL());
    if (!this.contactVarName.equals("--Triggering Contact--")) {
      this.contactVarIndex = preprocessPublic(this.contactVarName);
    }
    else {
      // Reset explicitly so a stale index from an earlier variable choice cannot be used.
      this.contactVarIndex = -1;
      if (this.ccLog.isEnabled(LogLevels.DEBUG)) this.ccLog.debug("Hold.Preprocess(): contactVarName is empty"); 
    }
  }

  void setContactVarName(String varName)
  {
    this.contactVarName = varName;
    // Description listeners are told because getDescription embeds the variable name.
    informDescriptionListeners();
  }

  public String getContactVarName() {
    return this.contactVarName;
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    // The stream starts with a version int; only version 1 goes on to read the variable name, and
    // any other version reads nothing further.
    this.objectVersion = in.readInt();
    if (this.objectVersion == getVersionID()) {
      readObjectCurrentVersion(in);
    }
    else
      readObjectIncompatibleVersion(this.objectVersion, in);
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    // Written layout: the int version from getVersionID, then contactVarName as an object;
    // readObject expects this same order.
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
    this.contactVarName = ((String)stream.readObject());
  }

  private void writeObjectCurrentVersion(ObjectOutputStream stream)
    throws IOException
  {
    stream.writeObject(this.contactVarName);
  }

  private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
    switch (versionID)
    {
    default:
    }
  }

  private int getVersionID()
  {
    return 1;
  }

  public String getDescription()
  {
    // For example, the default setting gives Call Hold (contact: --Triggering Contact--).
    return new StringBuffer().append("Call Hold (contact: ").append(this.contactVarName).append(")").toString();
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
