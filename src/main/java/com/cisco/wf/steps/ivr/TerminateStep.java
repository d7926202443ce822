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
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import unnamed.MIVR_CONTACT_STEPS;

/**
 * Workflow step that terminates a contact, either the one that triggered the task or one held in a
 * public context variable.
 */
public class TerminateStep extends CoreIVRStep
                            implements Mnemonics,
                                Constants,
                                LogLevels
{
    /**
     * Step and subfacility names; STEP_NAME matches the display name set by the bean info.
     */
    static final String STEP_NAME = "Terminate";
    static final String SUBFACILITYNAME = "CONTACT_STEPS";

    /* serialization version ID for this object.  */
    private static final long serialVersionUID = 1069532690768914402L;

    /**
     * Transient, so it is null after deserialization until preprocess() runs; execute() relies on
     * preprocess having been called first.
     */
    private transient Log ccLog;
    // name of the public context variable holding the contact
    private String contactVarName = "--Triggering Contact--";
    /**
     * Index of contactVarName in the workflow context, resolved in preprocess(); -1 means the
     * triggering contact is used.
     */
    private transient int contactVarIndex = -1;


    /**
     * Functional format version written by writeObject, independent of serialVersionUID. Version 1
     * objects carry no variable name.
     */
    private static final int CURRENT_VERSION = 2;
    /**
     * Overwritten by readObject. A freshly constructed step uses the current version, so a
     * variable name set on it is honoured.
     */
    private transient int objectVersion = CURRENT_VERSION;

    /**
     * Creates a new instance of TerminateStep
     */
    public TerminateStep()
    {
        setNumberOfOutputPoints(1);
    }

    /**
     * Executes the step
     * gets the contactcontrolchannel from the call and calls the terminate method.
     *
     * @param wftask    the workflowtask which is involved in the step
     *
     * @return          0
     */
    public int execute(WFWorkflowTask wftask)
        throws WFExecutionException
    {
        if(ccLog.isEnabled(DEBUG))
            ccLog.debug("Task:" + wftask.getID() +
                        " Executing TerminateStep ");

        Contact contact = null;


        // Version 1 objects have no usable variable index, so
        // they always fall back to the triggering contact.
        if (objectVersion < 2 || contactVarName.equals("--Triggering Contact--"))
        {
            if (!(wftask instanceof WFAppTask))
            {
                if (ccLog.isEnabled(DEBUG))
                {
                    ccLog.debug("Task:" + wftask.getID() +
                                " TerminateStep: Task is not a WFAppTask.");
                }
                throw new WFExecutionException("Task:" + wftask.getID() +
                                                " TerminateStep: Trigger is not a ContactTask is not a WFAppTask.");
            }

            // this step will only operate on call contacts
            ApplicationTrigger trigger = ((WFAppTask)wftask).getTrigger();
            if (!(trigger instanceof ContactApplicationTrigger))
            {
                if (ccLog.isEnabled(DEBUG))
                {
                    ccLog.debug("Task:" + wftask.getID() +
                                " TerminateStep: Trigger is not a ContactApplicationTrigger.");
                }
                throw new WFExecutionException("Task:" + wftask.getID() +
                                                " TerminateStep: Trigger is not a ContactApplicationTrigger.");
            }

            // if there is a not a contact executing this step, there's no sense continuing
            Contact triggeringContact = ((ContactApplicationTrigger)trigger).getContact();
            // This is false only when getContact() returned null.
            if(!(triggeringContact instanceof Contact))
            {
                if (ccLog.isEnabled(DEBUG))
                {
                    ccLog.debug("Task:" + wftask.getID() +
                                " TerminateStep: Triggering contact is not a CallContact.");
                }
                throw new WFExecutionException("Task:" + wftask.getID() +
                                                " TerminateStep: Triggering contact is not a CallContact.");
            }

            contact = triggeringContact;
        }
        else
        {
            WFContext wfcontext = wftask.getContext();
            // contactVarIndex must already be resolved by preprocess(); a stale -1 here would read
            // the wrong slot.
            Object obj = wfcontext.getValue(contactVarIndex);

            if (obj == null)
            {
                if (ccLog.isEnabled(DEBUG))
                {
                    ccLog.debug("Task:" + wftask.getID() +
                                " TerminateStep: Can't get CallContact from public context.");
                }
                throw new WFExecutionException("Task:" + wftask.getID() +
                                                " TerminateStep: Can't get CallContact from public context.");
            }

            if (!(obj instanceof Contact))
            {
                if (ccLog.isEnabled(DEBUG))
                {
                    ccLog.debug("Task:" + wftask.getID() +
                                " TerminateStep: The selected Contact to terminate is not a call.");

                }
                throw new WFExecutionException("Task:" + wftask.getID() +
                                                " TerminateStep: The selected Contact to terminate is not a call.");
            }

            contact = (Contact)obj;
        }

        try
        {
            // Get the channel from the contact
            ContactControlChannel ccChannel =  (ContactControlChannel) contact.getChannel(ContactControlChannel.class);

            // Contacts without a control channel are reported through the generic handler below as
            // "Could not disconnect call".
            if (ccChannel == null)
                throw new ChannelUnsupportedException("no contact control channel");

            // Wipe the call out.
            ccChannel.terminate();
            // The step has a single output point, so 0 is the only branch.
            return 0;

        }
        catch(ContactInactiveException ex)
        {
            if(ccLog.isEnabled(DEBUG))
                ccLog.debug("Task:" + wftask.getID() +
                            " TerminateStep: Call dropped", ex);
            // Rethrown unchanged so callers can tell a contact that already dropped from other
            // failures.
            throw ex;
        }
        catch(WFExecutionException execEx)
        {
            // rethrow
            throw execEx;
        }
        catch(Exception ex)
        {
            // Any other failure, including runtime exceptions, is wrapped with the task ID.
            if(ccLog.isEnabled(DEBUG))
                ccLog.debug("Task:" + wftask.getID() +
                            " TerminateStep: Could not disconnect call.", ex);

            throw new WFExecutionException("Task:" + wftask.getID() +
                                            " TerminateStep: Could not disconnect call. ", ex);
        }
    }

    /**
     * Compiles the step
     * Checks that the selected contact variable, unless it is the
     * triggering contact, is defined in the contextdefinition
     * of the containing workflow
     *
     * @param report   report for compilation
     */
    public void compile(CompilationReport report)
    {
        // Only a named variable needs checking; the triggering contact placeholder is always
        // valid.
        WFContextDefinition contextDef = getContainer().getContextDefinition();

        if (!contactVarName.equals("--Triggering Contact--") &&
            !contextDef.contains(contactVarName))
        {
            report.addCompileError("Variable '" + contactVarName + "' is not defined",
                                   1);
        }
    }


    /**
     * Preprocesses the present state and
     * gets the logservice object
     */
    public void preprocess()
        throws WFPreprocessException
    {
        // Get a Log
        ccLog = Log.getLog(new MIVR_CONTACT_STEPS());

        // Older objects keep the index at -1 and never look up the variable.
        if (objectVersion >= 2)
        {
            if (!contactVarName.equals("--Triggering Contact--"))
                contactVarIndex = preprocessPublic(contactVarName);
            else
                contactVarIndex = -1;
        }
    }

    /**
     * Sets the variable name where the contact can be found
     */
    void setContactVarName(String varName)
    {
        contactVarName = varName;
        // Listeners are told so the displayed description picks up the new name.
        informDescriptionListeners();
    }

    public String getContactVarName()
    {
        return contactVarName;
    }

  /**
   * The stream starts with an int version; the current format follows it with the variable name as
   * a String.
   */
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        // read functional version ID of the saved object
        objectVersion = in.readInt();

        // Unknown versions leave contactVarName at its default of the triggering contact.
        if (objectVersion == getVersionID())
        {
            // identical versions, read the current format
            readObjectCurrentVersion(in);
        }
        else
        {
            // The object had been saved with an old version of the class.
            readObjectIncompatibleVersion(objectVersion, in);
        }

        return;
    }

    private void writeObject(ObjectOutputStream out)
    throws IOException
    {
        // always write the current version ID to the output stream
        out.writeInt(getVersionID());

        // write the current format
        writeObjectCurrentVersion(out);

        return;
    }

    private void readObjectCurrentVersion(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
    {
        // deserialize according to current conditions
        contactVarName = (String)stream.readObject();
    }

    /**
     * Version 1 stored no variable name, so nothing is read from the stream.
     */
    private void readObjectVersionOne(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
    {
        contactVarName = "--Triggering Contact--";
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream)
    throws IOException
    {
        stream.writeObject(contactVarName);
    }

    private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream)
    throws IOException, ClassNotFoundException
    {
        switch (versionID)
        {
            case 1:
                // perform deserialization according to version 1
                readObjectVersionOne(stream);
                break;

            default:
                // unknown versions are not read

        }

        return;
    }

    private int getVersionID()
    {
        return CURRENT_VERSION;
    }

    public String getDescription()
    {
        return "Terminate (contact: " + contactVarName + ")";
    }


    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
