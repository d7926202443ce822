package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.dialog.DialogChannel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import unnamed.MIVR_STEP_MEDIA_CONTROL;

/**
 * Send Digit String Step sends character input (0,1 ,... 9,* ,#) to the Customer
 */

public class SendDigitStringStep extends CoreIVRStep implements Mnemonics, Constants, LogLevels 
{
    static final String STEP_NAME = "Send Digit String";

    private static final long serialVersionUID = 3929750160565501680L;

    // persistent properties
    private String contactVarName = "--Triggering Contact--";
    /**
     * Stays -1 until preprocess() maps a named variable to its context index; -1 also means the
     * triggering contact is used.
     */
    private transient int contactVarIndex = -1;
    /**
     * Transient and only assigned in preprocess(), so execute() on an instance that was never
     * preprocessed, including a freshly deserialized one, fails on the first log check.
     */
    protected transient Log mcLog;

    /**
     * Rebuilt by preprocess() from dtmfFormula; only the formula text survives serialization.
     */
    private transient Expression dtmfExpr = null;
    private String dtmfFormula = ""; 
    
    /**
     * Written ahead of the fields by writeObject; a stream carrying any other number is handed to
     * readObjectIncompatibleVersion.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Constructor
     */
    public SendDigitStringStep() {
        super();

        setNumberOfOutputPoints(1);
    }

    /**
     * Executes the step.  Sends the DTMF digits over the dialog channel of the contact.
     * @param task the WFTask presented to this step for execution
     * @return the result value used for subsequent branching from this step
     * @throws WFExecutionException if there is an exception during execution
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException {
        //Grab values to print later
        long taskID = task.getID();
        String taskID_String = String.valueOf(taskID);

        if (mcLog.isEnabled(DEBUG)) {
            mcLog.debug("Task:" + taskID + " Executing SendDigitStringStep");
        }
        WFContext context = task.getContext();
        Contact callContact = null;

        if (contactVarName.equals("--Triggering Contact--")) {
            // The step is looking for the triggering contact. This step will
            //    be run as a WFAppTask. Determine the Contact which triggered
            //   this Application/Workflow
            if (!(task instanceof WFAppTask)) {
                String errMessage = "Task:" + taskID + " PlayDTMFStep: Wrong task type" + task.getClass().getName();
                if (mcLog.isEnabled(LogLevels.DEBUG)) {
                    mcLog.debug(errMessage);}
                throw new WFExecutionException(errMessage);
            }

            ApplicationTrigger trigger = ((WFAppTask)task).getTrigger();
            if (!(trigger instanceof ContactApplicationTrigger)) {
                String errMessage = "Task:" + taskID + "SendDTMF Step(or Extended): Wrong trigger type" + trigger.getClass().getName();
                if (mcLog.isEnabled(LogLevels.DEBUG)) {
                    mcLog.debug(errMessage);}
                throw new WFExecutionException(errMessage);
            }

            callContact = ((ContactApplicationTrigger)trigger).getContact();
        } else {
            // The step is using a WFContext variable to get the Contact. Retrieve the value and place
            //   it in the local variable, callContact.
            if (contactVarIndex == -1) {
                String errorMessage =
                    new String(
                        "Task: " + task.getID() + " SendDigitStringStep: variable, " + contactVarName + 
                            ", is not available in the workflow. A Version Two Run.");
                if (mcLog.isEnabled(LogLevels.DEBUG)) {
                    mcLog.debug(errorMessage);}
                throw new WFExecutionException(errorMessage);
            }

            Object obj = context.getValue(contactVarIndex);
            if (obj == null) {
                String errorMessage =
                    new String(
                        "Task:" + task.getID() + " SendDigitStringStep: call object, " + contactVarName + ", is NULL.");
                if (mcLog.isEnabled(LogLevels.DEBUG)) {
                    mcLog.debug(errorMessage);}
                throw new WFExecutionException(errorMessage);
            }

            if (!(obj instanceof Contact)) {
                String errorMessage =
                    new String(
                        "Task: " + task.getID() + " SendDigitStringStep: " + contactVarName + ", is not an instance of Call Contact.");
                if (mcLog.isEnabled(LogLevels.DEBUG)) {
                    mcLog.debug(errorMessage);}
                throw new WFExecutionException(errorMessage);
            }

            callContact = ((Contact)obj);
        }

        DialogChannel dialogChannel = null;
        // The Class object is resolved on first use and cached in a static field; a missing class
        // surfaces as NoClassDefFoundError instead of a checked exception.
        dialogChannel = (DialogChannel)(callContact.getChannel(dialogChannelClass == null? dialogChannelClass = loadClass("com.cisco.dialog.DialogChannel"): dialogChannelClass));
        // A contact without a dialog channel cannot receive digits, so the step fails here before
        // any expression is evaluated.
        if (dialogChannel == null) {
            throw new ChannelUnsupportedException("no dialog channel");
        }
            
        try {
            // Evaluation must follow the contact lookup so the digits come from the current task
            // context.
            String dtmfDigits = createDTMFDigits(context, dtmfExpr);
            dialogChannel.sendDTMF(dtmfDigits);
            return 0;

        } catch (WFExecutionException e) {
            throw e;
        } catch (Exception e) {
            String msg = "Task:" + taskID + " SendDigitStringStep: could not send DTMF digits for " + dtmfFormula + ": " + e.getMessage();
            if (mcLog.isEnabled(LogLevels.DEBUG)) {
                mcLog.debug(msg);}
            throw new WFExecutionException(msg);
        }
    }

    /**
     * Compiles the step.  Ensures variable still exists in the context definition.
     *   Calls expression validation.
     * @param report the CompilationReport for reporting errors encountered during compilation
     */
    public void compile(CompilationReport report) {
        WFContextDefinition context = getContainer().getContextDefinition();
        // The triggering contact is not a context variable, so only a named contact variable is
        // checked.
        if (!contactVarName.equals("--Triggering Contact--")) {
            if (!context.contains(contactVarName)) {
                report.addCompileError("SendDigitStringStep: Variable '" + contactVarName + "' is not defined", 1);
            }
        }

        // Both null and "" land in the else branch, so an empty formula is always a compile error.
        if (dtmfFormula != null && dtmfFormula.length() > 0) {
            try {
                //validate and typeCheck
                Expression expr = new Expression();

                Class expectedTypes[] = {stringClass == null? stringClass = loadClass("java.lang.String"): stringClass};                         
                // Restricts the formula to String results; the last argument is passed as false,
                // matching preprocess().
                expr.validate(context, dtmfFormula, expectedTypes, false);
                // Only the type check matters here; any semantic failure is caught and reported
                // below.
                Class returnType = expr.typeCheck(context);

            } catch (WFSemanticException e) {
                // Both branches give the same report so a compile never throws, whatever the
                // expression fails with.
                report.addCompileError("SendDigitStringStep: " + e.getMessage(), 1);
            } catch (Exception e) {
                report.addCompileError("SendDigitStringStep: " + e.getMessage(), 1);
            }

        } else {
            report.addCompileError("Invalid Expression for DTMF Input", 1);
        }
    }

    /**
     * Preprocesses the step.  Converts the variable name to a context index and prepares
     *   the DTMF expression.
     * @throws WFPreprocessException if the DTMF expression cannot be validated or preprocessed
     */
    public void preprocess() throws WFPreprocessException {

        // The log is created here because it is transient and execute() depends on it.
        mcLog = Log.getLog(new MIVR_STEP_MEDIA_CONTROL());

        if (!contactVarName.equals("--Triggering Contact--")) {
            // Must be repeated after every deserialization, since contactVarIndex is transient and
            // resets to -1.
            contactVarIndex = preprocessPublic(contactVarName);
        }
        else {
            // Reset explicitly so a switch back to the triggering contact does not keep an index
            // left from an earlier run.
            contactVarIndex = -1;
            if (mcLog.isEnabled(DEBUG)) {
                mcLog.debug("SendDTMF.Preprocess(): contactVarName is empty");
            }
        }

        try {
            WFContextDefinition context = getContainer().getContextDefinition();
            
            dtmfExpr = new Expression();
            Class expectedType[] = {stringClass == null? stringClass = loadClass("java.lang.String"): stringClass};
            // Unlike compile(), failures here stop preprocessing; anything besides
            // WFPreprocessException is wrapped with its cause.
            dtmfExpr.validate(context,dtmfFormula,expectedType,false);
            dtmfExpr.preprocess(context);
            
        } catch (WFPreprocessException e) { 
            throw e; 
        } catch (Exception e) 
        { throw (new WFPreprocessException(e.getMessage(), e)); }
    }


    public String getDescription() {
        // An empty formula leaves out the DTMF part; for example, "Send Digit String (contact:
        // --Triggering Contact--)".
        if (dtmfFormula.equals("")) {
            return new String(STEP_NAME + " (contact: " + contactVarName + ")");
        } else {
            return new String(STEP_NAME + " (contact: " + contactVarName + ", DTMF: " + dtmfFormula + ")");
        }
    }

    void setContactVarName(String varName) {
        // Listeners are told so the editor shows the new description; setDTMFFormula does not
        // notify them.
        contactVarName = varName;
        informDescriptionListeners();
    }
    public String getContactVarName() {
        return contactVarName;
    }

    public String getDTMFFormula() { return dtmfFormula; }
    public void setDTMFFormula(String formula) { dtmfFormula = formula; }
    
    private String createDTMFDigits(WFContext context, Expression dtmfExpr) throws WFEvaluationException {
        Class dtmfClassType = null;
        
        String digits = "";
        try {
            // check that the expression returns a string.
            dtmfClassType = dtmfExpr.typeCheck(context);
            // The type is checked again at run time against the live context, because the variable
            // types may no longer match what compile() saw.
            if (dtmfClassType == null) {
                throw new WFEvaluationException("DTMF String Undefined");
            }
            else if (dtmfClassType.getName().compareTo("java.lang.String") != 0) {
                throw new WFEvaluationException("DTMF type mismatch: String.");
            }
            
            digits = (String) dtmfExpr.evaluate(context);
            
        } catch (WFSemanticException e) {
            // Semantic errors become evaluation errors so execute() rethrows them rather than
            // swallowing them.
            throw new WFEvaluationException(e.getMessage() + "for DTMF", e);
        }

        return digits;
    }

    /*****************
     * Serialization *
     *****************/
    /**
     * Deserializes the given input stream into this object.
     * @param in the input stream to deserialize
     * @throws IOException should the input stream fail
     */

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The version int comes first and must match the order used in writeObject.
        int objectVersion = in.readInt();
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    /**
     * Serializes this object into the given output stream.
     * @param out the output stream
     * @throws IOException should the output stream fail
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }


    /**
     * Allows for versioning by creating implementations for each version of readObject and writeObject.
     * This is the current version's implementation of readObject.
     * @param in the deserialization input stream
     * @throws ClassCastException if the serialization references an incompatible class
     * @throws IOException if there is an error reading the stream
     * @throws ClassNotFoundException if the class of a serialized object cannot be found
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        contactVarName = (String)in.readObject();
        dtmfFormula = (String)in.readObject();
    }
    
    /**
     * Returns without reading, so fields from any other version keep their constructor defaults.
     */
    private void readObjectIncompatibleVersion(int objectVersion, ObjectInputStream in) {}


    /**
     * Allows for versioning by creating implementations for each version of readObject and writeObject.
     * This is the current version's implementation of writeObject.
     * @param out the serialization output stream
     * @throws ClassCastException if the serialization references an incompatible class
     * @throws IOException if there is an error writing to the stream
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        // Field order must stay in step with readObjectCurrentVersion.
        out.writeObject(contactVarName);
        out.writeObject(dtmfFormula);
    }

    /**
     * Returns the version ID for this particular class version.
     * @return the version ID
     */
    private int getVersionID() {
        return CURRENT_VERSION;
    }

    static Class loadClass(String className)
    {
      try
        { return Class.forName(className); }

      catch (ClassNotFoundException cnfe)
        { throw new NoClassDefFoundError(cnfe.getMessage()); }
    }

    static Class dialogChannelClass;
    static Class stringClass;
}
