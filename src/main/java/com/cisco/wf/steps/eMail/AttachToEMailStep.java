package com.cisco.wf.steps.eMail;

import com.cisco.app.ApplicationException;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;
import com.cisco.doc.Document;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.email.EmailAttachement;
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
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFConvertableStep;
import com.cisco.wfframework.variables.ContactVariable;
import com.sun.java.util.collections.HashMap;

import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.MIVR_STEP_EMAIL;

/**
* This step takes an attachment and adds it to an EMail Contact.
*/
public class AttachToEMailStep extends CoreEMailStep implements Mnemonics, Constants, LogLevels, LogRealTimeFailures, WFConvertableStep {
/**
 * Name of the local Contact variable that receives the attachments; it is persisted, and compile
 * reports an error if it is blank.
 */
private String varNameField = "";
// the docs that will be attached to the email as a Vector
private java.util.Vector attachDocsList = null;
// the context index of the eMail contact variable
private transient int varNameFieldIndex = -1;
/**
 * Fixed so that saved scripts still deserialize; the real format is governed by CURRENT_VERSION
 * written in writeObject.
 */
private static final long serialVersionUID = -8928664432833637321L;

static final String STEP_NAME = "Attach To eMail";
private static Log log = null;
static final String STEP_CONNECTION_0 = "Successful";
static final String STEP_CONNECTION_1 = "Failed";
/**
 * Output indexes: the constructor binds these to the labels above, and execute returns them.
 */
static final int STEP_CONNECTION_SUCCESS = 0;
static final int STEP_CONNECTION_FAIL = 1;

/**
 * Written first in every stream; readObject compares against it to choose the reader, so raise it
 * whenever the persisted field layout changes.
 */
private static final long CURRENT_VERSION = 2;
/**
* Default Constructor: sets up the two output connections.
*/
public AttachToEMailStep() {
    super();
    this.setNumberOfOutputPoints(2);
    this.setOutputLabelAt(STEP_CONNECTION_SUCCESS, STEP_CONNECTION_0);
    this.setOutputLabelAt(STEP_CONNECTION_FAIL, STEP_CONNECTION_1);
}

public void compile(CompilationReport report) {
    WFContextDefinition context = this.getContainer().getContextDefinition();
    // make sure variables exist
    if (varNameField == null || varNameField.length() == 0) {
        report.addCompileError(
        "AttachToEMailStep: eMail Variable Name field in the Customizer can not be blank.",
        1);
    }
    else if (!context.contains(varNameField)) {
        report.addCompileError(
        "AttachToEMailStep: eMail Variable Name: " +
        "\"" +varNameField+"\"" + " is not a defined local variable.",
        1);
    }
    else { // make sure var is correct type
        String varType = context.getTypeName(varNameField);
        // The type is compared by its fully qualified name, ignoring case, so a variable of any
        // other class is rejected here even if it is a subclass of Contact.
        if (!varType.equalsIgnoreCase ("com.cisco.contact.Contact")) {

            report.addCompileError(
            "AttachToEMailStep: eMail Variable Name: " +
            "\"" +varNameField+"\"" + " does not have a valid type: 'eMail'.",
            1);
        }
    }
    // check that each attachment names a local variable that is contained
    // in the local var table and has a matching type
    // attachDocsList is null when the step has been dropped on the canvas
    // but the customizer has not been used to add an attachment yet
    if (  attachDocsList != null ) {
        // The map is created and discarded; nothing in this loop depends on it.
        new HashMap();
        Enumeration e = attachDocsList.elements();
        while (e.hasMoreElements()) {
            AttachmentMap aMap = (AttachmentMap) e.nextElement();
            String lVarName = aMap.getLocalVariable();
            String dType = aMap.getDataType();
            if (!context.contains(lVarName)) {
                report.addCompileError(
                "AttachToEMailStep: Local Variable Attachment: " +
                "\"" +lVarName+"\"" + " is not a defined local variable.",
                1);
            }
            else { // make sure var is correct type
                Class attachType = context.getType(lVarName);
                if ((attachType != null) &&
                (String.class.isAssignableFrom(attachType) ||
                Document.class.isAssignableFrom(attachType)))
                {
                    // String is tested before Document, so a type assignable to both has to be
                    // declared as "String" in the attachment map.
                    if (String.class.isAssignableFrom(attachType)) {
                        if ("String".equalsIgnoreCase(dType) == false) {
                            String eMsg =  "AttachToEMailStep: Local Variable Attachment: " +
                            "\"" +lVarName+"\"" +
                            " has a type mismatch: '" + dType + "'";


                            report.addCompileError(eMsg, 1);
                        }
                    }
                    else if (Document.class.isAssignableFrom(attachType)) {
                        if ("Document".equalsIgnoreCase(dType) == false) {
                            String eMsg =  "AttachToEMailStep: Local Variable Attachment: " +
                            "\"" +lVarName+"\"" +
                            " has a type mismatch: '" + dType + "'";
                            report.addCompileError(eMsg, 1);
                        }
                    }
                } // end if attachType is OK
                else {
                    String eMsg =  "AttachToEMailStep: Local Variable Attachment: " +
                    "\"" +lVarName+"\"" +
                    " does not have a valid type: 'String' or 'Document'";
                    report.addCompileError(eMsg, 1);
                }
            }
        } // end while more attachments
    } // end if attachDocsList exists

}
/**
* Preprocess the step.
* Resolves the context indexes of the eMail variable and of the attachment variables.
*/
public void preprocess() throws WFPreprocessException {
    // The logger is only assigned here, so execute relies on preprocess having run first, or log
    // is null.
    log = Log.getLog (
    new MIVR_STEP_EMAIL());
    // Indexes are resolved once at preprocess so that execute can read context values by position
    // without name lookups.
    this.varNameFieldIndex = super.preprocessPublic(
    varNameField);
    if (attachDocsList == null) {
    // see compile for why this would be null
        return;
    }

    new java.util.HashMap<>();
    Enumeration e = attachDocsList.elements();
    while (e.hasMoreElements()) {
        AttachmentMap aMap = (AttachmentMap) e.nextElement();
        String lVarName = aMap.getLocalVariable();
        int vIndex = super.preprocessPublic(lVarName);
        // The index is stored on the shared AttachmentMap, so a later preprocess overwrites it for
        // every user of this list.
        aMap.setLocalVariableIndex(vIndex);
    }
}
/**
* The workflow runtime engine will call this routine to have the
* step process an email contact request and stage it for send.
* It attaches a list of attachments to the email contact.
*
* @param task : the task object for the current call thread
* @return the output connection: STEP_CONNECTION_SUCCESS or STEP_CONNECTION_FAIL
*
*/
public int execute(WFWorkflowTask task) throws WFExecutionException {
    if (log.isEnabled(LogLevels.DEBUG)) {
        log.debug("EMAIL_RUNNING", new Object[] { this.getDescription(), String.valueOf(task.getID()) } );
    }
    String logTxt = "Task:"+task.getID()+" " + STEP_NAME +
    " Step: ";
    // No attachments configured counts as success, not failure, which matches compile accepting a
    // null list.
    if (attachDocsList == null) {
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(logTxt + " Attached document list is empty.");
        }
        return STEP_CONNECTION_SUCCESS;
    }
    WFContext context = task.getContext();
    if (context == null) {
        String message = logTxt + " Failed to get the public context from the task.";
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(message);
        }
        throw new WFExecutionException (message);
    }
    // varNameFieldIndex is transient and defaults to -1 until preprocess runs; it is not
    // recomputed after deserialization.
    Contact c = (Contact) context.getValue(varNameFieldIndex);

    if(c == null) {
        log.log("EMAIL_NOT_INITIATED", new Object[]{varNameField, task});
        return STEP_CONNECTION_FAIL;
    }
    if (EmailContact.class.isInstance(c) == false) {
        String message = "The step uses a Contact Variable Name that does " ;
        message += "not refer to an Email Contact.";
        message = logTxt+message;
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(message );
        }
        return STEP_CONNECTION_FAIL;
    }
    try {
        EmailControlChannel ecc = (EmailControlChannel)
        c.getChannel(EmailControlChannel.class);
        if (ecc == null) {
            if (log.isEnabled(LogLevels.DEBUG)) {
                String message = logTxt + " Failed to retrieve the email control channel from the email contact.";
                log.debug(message);
            }
            return STEP_CONNECTION_FAIL;
        }
        Enumeration e = attachDocsList.elements();
        while (e.hasMoreElements()) {
            AttachmentMap aMap = (AttachmentMap) e.nextElement();
            String dType = aMap.getDataType();
            String lVarName = aMap.getLocalVariable();
            String fName = aMap.getFriendlyName();
            int vIndex = aMap.getLocalVariableIndex();
            // A null value or an empty String aborts the whole step with Failed; any attachments
            // already added to the channel stay added.
            Object o = context.getValue(vIndex);
            if ((o == null) ||
            (o instanceof String &&
            ((String) o).length() < 1))
            {
                log.log("EMAIL_ATTACH_NO_DOC_EXISTS", new Object[] {lVarName, task});
                return STEP_CONNECTION_FAIL;

            }
            else if ("String".equalsIgnoreCase(dType)) {
                // a String variable holds the file name of the attachment
                String filename = (String) o;
                // The String value is taken as a file name; the file is not checked here, so a
                // missing file only shows up later, if at all.
                o = (Document) new FileDocumentImpl(filename);
            }
            else if ((new String("Document")).equalsIgnoreCase(dType) == false) {
                log.log("EMAIL_ATTACH_NOT_STR_OR_DOC", new Object[] {lVarName, task});
                return STEP_CONNECTION_FAIL;
            }
            EmailAttachement ea = null;
            // An empty friendly name is passed as null, the same as when none is set.
            if ((fName != null) &&
                (fName.length() != 0))
                ea = new EmailAttachement ((Document) o, fName, null ) ;
            else
                ea = new EmailAttachement ((Document) o, null, null ) ;
            ecc.addAttachement(ea);
        }
        return STEP_CONNECTION_SUCCESS;
    }
    catch (ContactInactiveException e) {
        if (log.isEnabled(LogLevels.DEBUG)) {
            String message = logTxt + " Exception while adding email attachment.";
            log.debug(message, e);
        }
        // These exception types are logged and rethrown so the engine can see them; only other
        // exceptions are turned into the Failed output.
        throw e;
    }
    catch (ChannelUnsupportedException e) {
        if (log.isEnabled(LogLevels.DEBUG)) {
            String message = logTxt + " Exception while adding email attachment.";
            log.debug(message, e);
        }
        throw e;
    }
    catch (ChannelExecutionException e) {
        if (log.isEnabled(LogLevels.DEBUG)) {
            String message = logTxt + " Exception while adding email attachment.";
            log.debug(message, e);
        }
        throw e;
    }
    catch (com.cisco.app.ApplicationException e) {
        if (log.isEnabled(LogLevels.DEBUG)) {
            String message = logTxt + " Exception while adding email attachment.";
            log.debug(message, e);
        }
        throw e;
    }
    catch (Exception ex) {
        String message = logTxt + " General exception while adding email attachment.";
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(message, ex);
        }
        return STEP_CONNECTION_FAIL;
    }

}
/**
* The GUI for the design environment will call this method if it needs to
* pick up the value assigned to this attribute.
*
* @return  the step description including the eMail variable name
*/
public String getDescription() {
    String retVal = "Attach To eMail using ";
    retVal += this.varNameField;
    return retVal;
}
/**
* Reads the persisted step, dispatching on the stored version.
*/
private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    long ver = in.readLong();
    // A stream at the current version is read directly; any other version goes to
    // readObjectIncompatibleVersion.
    if ( ver == this.getVersionID() ) {
        this.readObjectCurrentVersion(in);
    }
    else {
        this.readObjectIncompatibleVersion(ver, in);
    }
}
/**
* Writes the version followed by the step's persisted fields.
*/
private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeLong(this.getVersionID());
    this.writeObjectCurrentVersion(out);
}
/**
* Returns the current persistence version of the step.
*/
private long getVersionID() {
    return CURRENT_VERSION;
}
/**
* Reads the step from the Stream.
*/
private void readObjectCurrentVersion(ObjectInputStream in)
throws IOException, ClassNotFoundException
{
    // The read order must match writeObjectCurrentVersion: variable name first, then the
    // attachment Vector.
    varNameField = (String) in.readObject();
    attachDocsList = (java.util.Vector) in.readObject();
}
/**
* Reads a V1 version of the step.
*
* We are assuming direct compatibility here.
*/
private void readObjectVersionOne(ObjectInputStream in)
            throws IOException, ClassNotFoundException
{
    varNameField = (String) in.readObject();
    attachDocsList = (java.util.Vector) in.readObject();

}
/**
* Writes the persisted version of the step ot the Stream.
*/
private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    out.writeObject(varNameField);
    out.writeObject(attachDocsList);
}
/**
* Calls the correct method to read the prescribed version of the step from the stream.
*
* Version 1 is read directly, after requiring a conversion at design time;
* any other version is ignored.
*/
private void readObjectIncompatibleVersion(long ver, ObjectInputStream in)
   throws IOException, ClassNotFoundException {
    switch((int)ver) {
        case 1: {
                // At design time, a version 1 stream that did not arrive through WFObjectInput is
                // rejected, which forces convert to run first.
                if (Beans.isDesignTime()) {
                    if ( !(in instanceof WFObjectInput) ) {
                        throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
                    }
                }
                // The version 1 layout is identical to the current one, so it is read with the
                // same field order.
                this.readObjectVersionOne(in);
            }
            break;
    // Unknown versions read nothing, which leaves varNameField as null and attachDocsList as null.
    default: ;
    }
}

 /**
   This returns the variable name entered.
*/
public String getVarNameField(){
    return varNameField;
}
/**
  This will set the VarName attribute.
*/
public void setVarNameField(String name){
    this.varNameField = name;
}
/**
* This returns the doc list to be attached.
*/
public java.util.Vector getAttachDocsList() {
    return this.attachDocsList;
}
/**
* This replaces the doc list with the value passed in.
*/
public void setAttachDocsList(java.util.Vector attachDocsList) {
    this.attachDocsList = attachDocsList;
}



@Override
public void convert(WFConverter converter) throws IOException {

    try {
        if ((varNameField != null) && (varNameField.equals("") == false)) {
            // The old local variable is removed and replaced by a Contact variable named with the
            // suffix "_var", so "mail" becomes "mail_var".
            converter.removeVar(varNameField);
            // Replace local var with Contact var
            ContactVariable contactVar = new ContactVariable();
            String newVarName = varNameField + "_var";
            contactVar.setName(newVarName);

            converter.addVar(contactVar.getName(), contactVar.getTypeName(), null);
            varNameField = newVarName;
        }
    } catch (Exception e) {
        // Every conversion failure is rethrown as an IOException, and only the message of the
        // cause is kept.
        throw new IOException("Unable to convert " + STEP_NAME + ": " + e.getMessage());
    }
}

}
