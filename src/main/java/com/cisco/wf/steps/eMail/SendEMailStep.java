package com.cisco.wf.steps.eMail;

import com.cisco.app.ApplicationException;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;
import com.cisco.email.EmailContact;
import com.cisco.email.EmailControlChannel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFConvertableStep;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.variables.ContactVariable;

import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.mail.MessagingException;

import unnamed.MIVR_STEP_EMAIL;

/**
 * "Send eMail" step
 *
 */
public class SendEMailStep extends CoreEMailStep
        implements Mnemonics, Constants, LogLevels, LogRealTimeFailures, WFConvertableStep {
    /* ****************************************************************************
     * Step editor fields:
     **************************************************************************** */
    /**
     * email contact variable name
     */
    private String varNameField = "";
    /**
     * To list for sending, editor-populated
     */
    private String toExprField = "";
    /**
     * From eMail address
     */
    private String fromExprField = "";
    /**
     * whether to use the default from address
     */
    private boolean useDefaultFrom = true;

    /* ****************************************************************************
     * transient and component fields:
     **************************************************************************** */
    // context index of the contact variable
    private transient int varNameFieldIndex = -1;
    // To and From expressions
    private transient Expression toExpr = null;
    private transient Expression fromExpr = null;

    /**
     * Declared explicitly so streams written by earlier builds still deserialize; changing it
     * makes every saved step unreadable even though the version long below handles field-level
     * changes.
     */
    private static final long serialVersionUID = -8171565316778723030L;
    static final String STEP_NAME = "Send eMail";
    private static Log log = null;
    /**
     * Default connection "Successful"
     */
    static final String STEP_CONNECTION_0 = "Successful";
    /**
     * Default connection "Failed"
     */
    static final String STEP_CONNECTION_1 = "Failed";
    /**
     * Index into the output labels set in the constructor; must stay in step with
     * STEP_CONNECTION_0.
     */
    static final int STEP_CONNECTION_SUCCESS = 0;
    /**
     * Index into the output labels set in the constructor; must stay in step with
     * STEP_CONNECTION_1.
     */
    static final int STEP_CONNECTION_FAIL = 1;
    /**
     * incremental file format version
     */
    private static final long CURRENT_VERSION = 2L;

    // lazily resolved classes
    static Class stringClass;
    /**
     * Cached on first use by the null-check-then-assign pattern; concurrent first calls may each
     * load the class, which only repeats the same assignment.
     */
    static Class emailContactClass;
    static Class emailControlChannelClass;

    /**
     * Constructor
     */
    public SendEMailStep() {
        super();
        // The output count must be set before labels are assigned at indexes 0 and 1.
        setNumberOfOutputPoints(2);
        setOutputLabelAt(STEP_CONNECTION_SUCCESS, STEP_CONNECTION_0);
        setOutputLabelAt(STEP_CONNECTION_FAIL, STEP_CONNECTION_1);
    }

    // **************************************************************************
    // Design Time
    /**
     * Checks to make sure there is a contact variable entered and That
     * there is one variable of type eMail
     *
     * @param report Compilation Report
     */
    public void compile(CompilationReport report) {
        // A blank name returns early so the lookup and type check below never run on an empty
        // name.
        WFContextDefinition context = getContainer().getContextDefinition();
        if (varNameField == null || varNameField.length() == 0) {
            report.addCompileError("SendEMailStep: eMail Variable Name field in the Customizer can not be blank.",
                    1);
            return;
        }
        if (!context.contains(varNameField)) {
            report.addCompileError("SendEMailStep: eMail Variable Name: " + "\"" + varNameField
                    + "\"" + " is not a defined local variable.",
                    1);
        } else {
            // The type check is case-insensitive and accepts only the generic Contact type name.
            if (!context.getTypeName(varNameField).equalsIgnoreCase("com.cisco.contact.Contact")) {
                report.addCompileError("SendEMailStep: eMail Variable Name: " + "\"" + varNameField
                        + "\"" + " does not have a valid type: 'eMail'.",
                        1);
            }
        }
    }


    /**
     * Validate the exprs
     */
    public void preprocess() throws WFPreprocessException {
        // The log is assigned here, so execute depends on preprocess having run first; otherwise
        // log is null on the first debug check.
        log = Log.getLog(new MIVR_STEP_EMAIL());
        try {
            // Resolved once per preprocess; execute reads the contact by this index, so a step
            // that was never preprocessed reads index -1.
            varNameFieldIndex = preprocessPublic(varNameField);
            WFContextDefinition context = getContainer().getContextDefinition();
            // To list
            toExpr = new Expression();
            toExpr.validate(context,
                    toExprField,
                    (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
                    false);
            // The To expression is always built, even when the field is empty; evaluation decides
            // what an empty list means.
            toExpr.preprocess(context);

            // From eMail
            if (!useDefaultFrom) {
                fromExpr = new Expression();
                fromExpr.validate(context,
                        fromExprField,
                        (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
                        false);
                fromExpr.preprocess(context);
            }

        } catch (Exception e) {
            log.log("EMAIL_PREPROCESS_EX", new Object[]{e, getDescription()});
            // Every failure, including an unknown variable name, is reported as a single
            // preprocess exception carrying only the cause's message.
            throw new WFPreprocessException(" Exception from processing expressions: " + e.getMessage());
        }
    }

    // **************************************************************************
    //  Run Time

    /**
     * Sends the eMail.
     * Failures while evaluating the To/From expressions, messaging failures
     * and unexpected exceptions make the step return STEP_CONNECTION_FAIL.
     *
     * @param task the <code>WFWorkflowTask</code> for this task
     * @return The step connection, either STEP_CONNECTION_SUCCESS
     * or STEP_CONNECTION_FAIL
     * @throws WFExecutionException
     * @see WFTask#getID
     */
    public int execute(WFWorkflowTask task)
            throws WFExecutionException {
        if (log.isEnabled(DEBUG)) {
            log.debug("EMAIL_RUNNING", new Object[]{getDescription(), String.valueOf(task.getID())});
        }

        final String msg = "Task:" + task.getID() + " " + STEP_NAME + " Step: ";

        WFContext context = task.getContext();
        if (context == null) {
            final String errMsg = msg + " Failed to get the public context from the task.";
            if (log.isEnabled(DEBUG)) {
                log.debug(errMsg);
            }
            // A missing context is treated as a fault in the engine, not a routing decision, so it
            // throws instead of taking the Failed branch.
            throw new WFExecutionException(errMsg);
        }

        //get the contact related to the contact variable from the context
        final Contact contact = (Contact) context.getValue(varNameFieldIndex);

        if (contact == null) {
            // An unset contact variable routes to Failed rather than throwing.
            log.log("EMAIL_NOT_INITIATED", new Object[]{varNameField, task});
            return (STEP_CONNECTION_FAIL);
        }

        // Only email contacts carry an EmailControlChannel; any other Contact takes the Failed
        // branch before a channel lookup is attempted.
        if (!((emailContactClass == null) ? (emailContactClass = classForName("com.cisco.email.EmailContact")) : emailContactClass)
                .isInstance(contact)) {
            if (log.isEnabled(DEBUG)) {
                final String errMsg = msg
                        + "The step uses a Contact Variable Name that does not refer to an Email Contact.";
                log.debug(errMsg);
            }
            return (STEP_CONNECTION_FAIL);
        }


        try {
            // get the email control channel from the contact
            final EmailControlChannel emailCtrlChannel = (EmailControlChannel)
                    contact.getChannel(
                            (emailControlChannelClass == null) ? (emailControlChannelClass = classForName("com.cisco.email.EmailControlChannel")) : emailControlChannelClass
                    );

            if (emailCtrlChannel == null) {
                final String errMsg = msg + " Failed to retrieve the email control channel from the email contact.";
                if (log.isEnabled(DEBUG)) {
                    log.debug(errMsg);
                }
                // Thrown inside the try so it reaches the ApplicationException handler and
                // propagates, assuming ChannelUnsupportedException is an ApplicationException
                // subtype as that handler implies.
                throw new ChannelUnsupportedException(errMsg);
            }

            // evaluate the to and from Exprs
            try {
                String to = (String) toExpr.evaluate(context);
                // set the to email addresses
                emailCtrlChannel.setRecipients(EmailContact.RecipientType.TO, to);

                if (!useDefaultFrom) {
                    String from = (String) fromExpr.evaluate(context);
                    // set the from email address
                    emailCtrlChannel.setFrom(from);
                }
            } catch (WFEvaluationException e) {
                log.log("EMAIL_STEP_GENERAL_EX", new Object[]{e, getDescription(), task});
                // Wrapped so the outer WFExecutionException handler maps bad To/From values to the
                // Failed branch rather than aborting the task.
                throw new WFExecutionException(msg + " Exception while evaluating the To/From expression.", e);
            }


            // send the email
            emailCtrlChannel.send();

        } catch (ContactInactiveException e) {
            if (log.isEnabled(DEBUG)) {
                final String errMsg = msg + " Exception while setting the email recipient(s) and/or the sender.";
                log.debug(errMsg, e);
            }
            // An inactive contact is rethrown before the broader ApplicationException handler;
            // this handler must stay above that one to keep its own log text.
            throw (e);  // -e- Exception cannot be handled normally
        } catch (ChannelExecutionException e) {
            if (log.isEnabled(DEBUG)) {
                final String errMsg = msg + " Exception while sending the email.";
                log.debug(errMsg, e);
            }
            // routes to "failed" connection if the exception is due to a messaging failure
            Throwable t = e.detail;
            // Only mail transport failures carried in the detail route to Failed; any other
            // channel error propagates to the caller.
            if (t instanceof MessagingException) {
                return STEP_CONNECTION_FAIL;
            } else {
                throw e; // -e- Exception cannot be handled normally
            }
        } catch (ApplicationException e) {
            if (log.isEnabled(DEBUG)) {
                final String errMsg = msg + " Exception while setting the email recipient(s) and/or the sender.";
                log.debug(errMsg, e);
            }
            // This handler sits after the more specific channel and contact handlers so those are
            // matched first.
            throw (e);  // -e- Exception cannot be handled normally
        } catch (WFExecutionException e) {
            //connect to 'Failed' connector on app exception thrown from evaluating from/to expression
            return (STEP_CONNECTION_FAIL);
        } catch (Exception e) {  //should not get this
            final String errMsg = msg + " General exception while setting the email recipient(s) and/or the sender.";
            if (log.isEnabled(DEBUG)) {
                log.debug(errMsg, e);
            }
            // Any unexpected exception is logged only at debug level and routes to Failed.
            return (STEP_CONNECTION_FAIL);
        }

        return (STEP_CONNECTION_SUCCESS);
    }


    // **************************************************************************
    // Design Time
    /**
     * Return A human readable description of this step.
     *
     * @return String rep of this step.
     */
    public String getDescription() {
        StringBuffer desc = new StringBuffer("Send eMail using " + varNameField);

        // The To text is omitted when it is empty, e.g. "Send eMail using c" with no " to "
        // suffix.
        desc.append((toExprField.length() > 0) ? " to " + toExprField : "");
        return desc.toString();
    } // end getDescription()


    // **************************************************************************
    // Serialization and Persistence Code
    /**
     * Read this step's state from the specified stream.
     *
     * @param is the input stream
     * @throws IOException, ClassNotFoundException
     */
    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {

        // The stream always starts with a version long written by writeObject; fields follow in
        // the order written by writeObjectCurrentVersion.
        long objectVersion = is.readLong();

        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(is);
        } else {
            // Unknown versions other than 1 fall through the switch without reading fields,
            // leaving the defaults from the field initializers.
            readObjectIncompatibleVersion(objectVersion, is);
        }
        return;
    }

    /**
     * Write this step's state to the specified stream.
     *
     * @param os the output stream
     * @throws java.io.IOException
     * @see java.io.Serializable
     */
    private void writeObject(ObjectOutputStream os) throws java.io.IOException {
        os.writeLong(getVersionID());
        writeObjectCurrentVersion(os);
    }

    /**
     * Returns this step's version ID value.
     *
     * @return the version ID
     */
    private long getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Read this steps state using the current object format
     *
     * @param is the input stream
     * @throws IOException, ClassNotFoundException
     */
    private void readObjectCurrentVersion(ObjectInputStream is) throws IOException, ClassNotFoundException {
        varNameField = (String) is.readObject();
        toExprField = (String) is.readObject();
        fromExprField = (String) is.readObject();
        useDefaultFrom = is.readBoolean();
        return;
    }

    /**
     * Read this step's state saved with version 1
     *
     * @param is the input stream
     * @throws IOException, ClassNotFoundException
     */
    private void readObjectVersionOne(ObjectInputStream is) throws IOException, ClassNotFoundException {
        varNameField = (String) is.readObject();
        toExprField = (String) is.readObject();
        fromExprField = (String) is.readObject();
        useDefaultFrom = is.readBoolean();
        return;
    }

    /**
     * Write this step's state based on the current version.
     *
     * @param os the output stream
     * @throws java.io.IOException
     */
    private void writeObjectCurrentVersion(ObjectOutputStream os) throws IOException {
        // The order of writes must match both read methods exactly, since the fields are read back
        // positionally.
        os.writeObject(varNameField);
        os.writeObject(toExprField);
        os.writeObject(fromExprField);
        os.writeBoolean(useDefaultFrom);
        return;
    }

    /**
     * Read this step's state saved with an incompatible version of the step.
     *
     * @param incompatibleVersionID the incompatible version ID
     * @param is                    the input stream
     * @throws IOException, ClassNotFoundException
     */
    private void readObjectIncompatibleVersion(long incompatibleVersionID, ObjectInputStream is) throws IOException, ClassNotFoundException {
        // The cast to int truncates the long; only the value 1 is handled.
        switch ((int) incompatibleVersionID) {
            case 1:
                /*
                 * A version 1 step restored in the editor from a stream that is
                 * not a WFObjectInput needs conversion.
                 */
                if (Beans.isDesignTime() && !(is instanceof WFObjectInput)) {
                    // Signals the editor to run convert before the step is used; runtime and
                    // WFObjectInput reads skip straight to the field read.
                    throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
                }
                // Version 1 uses the same field layout as version 2; the version bump only marks
                // the need for conversion.
                readObjectVersionOne(is);
                break;
        }
    }

    /**
     * Returns the contact variable name
     *
     * @return varNameField, the contact variable name
     */
    public String getVarNameField() {
        return varNameField;
    } // end getVarNameField()

    /**
     * Sets the contact variable name
     *
     * @param name, the new contact variable name
     */
    public void setVarNameField(String name) {
        varNameField = name;
    }

    /**
     * Returns the to email recepient list
     *
     * @return toExprField, the to recepient list
     */
    public String getToExprField() {
        return toExprField;
    } // end getToExprField()

    /**
     * Set the to email recipient(s), note that this is for the editor.
     *
     * @param toList, the comma separated to recipient list
     */
    public void setToExprField(String toList) {
        toExprField = toList;
    }

    /**
     * Returns the from email recepient
     *
     * @return fromExprField, the from recepient
     */
    public String getFromExprField() {
        return fromExprField;
    } // end getFromExprField()

    /**
     * Set the from email recipient
     *
     * @param fromList, the from recipient
     */
    public void setFromExprField(String fromList) {
        fromExprField = fromList;
    }

    /**
     * Sets the flag to use the default from address
     *
     * @param useDefaultFrom
     */
    public void setUseDefaultFrom(boolean useDefaultFrom) {
        this.useDefaultFrom = useDefaultFrom;
    }

    /**
     * Gets the flag that indicates whether to use the default from address.
     */
    public boolean getUseDefaultFrom() {
        return useDefaultFrom;
    }

    /**
     * Convert the contacts to the new model
     *
     * @param converter converter object
     * @throws java.io.IOException if there is a conversion problem
     */
    public void convert(WFConverter converter) throws IOException {
        try {
            // An empty or null name is left untouched, so no variable is added for an unconfigured
            // step.
            if (varNameField != null && !varNameField.equals("")) {
                // remove the previous variable
                converter.removeVar(varNameField);
                // add new contact variable to the context def
                ContactVariable var = new ContactVariable();
                // The new variable name is the old name plus "_var", e.g. "c" becomes "c_var";
                // varNameField is updated to match so compile and preprocess find it.
                String varName = varNameField + "_var";
                var.setName(varName);
                converter.addVar(var.getName(), var.getTypeName(), null);
                // update varNameField
                varNameField = varName;
            }
        } catch (Exception e) {
            // Any converter failure becomes an IOException carrying only the cause's message; a
            // failure after removeVar leaves the old variable removed.
            throw new IOException("Unable to convert " + STEP_NAME + ": " + e.getMessage());
        }
    }

    /**
     * Loads a class by name.
     *
     * @param className to find class for
     * @returns Class for input class name
     * @exception NoClassDefFoundError class not found
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // Converted to an Error so callers need no checked exception handling; a missing class
            // is treated as a broken install.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    } // end classForName()

} // end class SendEMailStep
