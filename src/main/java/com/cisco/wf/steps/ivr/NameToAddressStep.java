package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.UserDialog;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.UserPrompt;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFVariableOutputsEvent;
import com.cisco.wfapi.step.WFVariableOutputsListener;
import com.cisco.wfapi.step.WFVariableOutputsStep;
import com.cisco.wfapi.step.WFVariableOutputsStepHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

import unnamed.MIVR_STEP_MEDIA_CONTROL;

/**
 * "Name To User": the caller spells a name on the keys (or says it) in the user dialog of the
 * contact's dialog channel, and the user found is stored in the user variable. Outputs:
 * Successful, Timeout, Unsuccessful, and Operator when the caller may ask for the operator.
 */
public class NameToAddressStep extends CoreIVRStep
    implements Mnemonics, Constants, LogLevels, WFVariableOutputsStep {

    static final String STEP_NAME = "Name To User";

    private static final long serialVersionUID = 1L;
    private static final int CURRENT_VERSION = 1;

    static final int NAMETOUSER_SUCCESSFUL_OUTPUT = 0;
    static final int NAMETOUSER_TIMEOUT_OUTPUT = 1;
    static final int NAMETOUSER_UNSUCCESSFUL_OUTPUT = 2;
    static final int NAMETOUSER_OPERATOR_OUTPUT = 3;

    private String contactVarName = DEFAULT_CONTACT_ITEM;
    private String addrVarName = "";
    private int matchesThreshold = 3;
    private boolean operator = false;
    /**
     * Three branches match operator being false. The customizer sets 4 together with operator.
     */
    private int numberOfOutputBranches = 3;
    private boolean interruptible = true;
    /** 0 the dialog's default prompt, 1 the prompt expression, 2 no prompt */
    private int promptChoice = 0;
    private String promptExprFormula = null;
    private boolean bargeIn = true;
    private boolean continueOnPromptErrors = true;
    /** -1: the dialog's default */
    private int inputLength = -1;
    /** 'N' (of "None") for none */
    private Character termKey = new Character('#');
    /** a tab for none */
    private Character cancelKey = new Character('*');
    private int maxNumRetries = 3;
    /** in seconds */
    private int initialTimeout = 5;
    private int interdigitTimeout = 3;
    private boolean flushInputBuffer = false;

    private transient Log mcLog;
    private transient int contactVarIndex = -1;
    private transient int addrVarIndex = -1;
    private transient Expression promptExpr;
    private transient WFVariableOutputsStepHelper vosHelper;

    public NameToAddressStep() {
        setOutputLabels();
    }

    private void setOutputLabels() {
        setNumberOfOutputPoints(numberOfOutputBranches);
        setOutputLabelAt(NAMETOUSER_SUCCESSFUL_OUTPUT, SUCCESSFUL_OUTPUT_LABEL);
        setOutputLabelAt(NAMETOUSER_TIMEOUT_OUTPUT, TIMEOUT_OUTPUT_LABEL);
        setOutputLabelAt(NAMETOUSER_UNSUCCESSFUL_OUTPUT, UNSUCCESSFUL_OUTPUT_LABEL);
        if (numberOfOutputBranches > NAMETOUSER_OPERATOR_OUTPUT) {
            setOutputLabelAt(NAMETOUSER_OPERATOR_OUTPUT, OPERATOR_OUTPUT_LABEL);
        }
    }

    public int execute(WFWorkflowTask task) throws WFExecutionException {
        WFContext context = task.getContext();
        Contact contact;
        // -1 comes from preprocess when the contact name equals DEFAULT_CONTACT_ITEM. The contact
        // must then come from the task's trigger, so any other kind of task is refused.
        if (contactVarIndex == -1) {
            if (!(task instanceof WFAppTask)
                    || !(((WFAppTask) task).getTrigger() instanceof ContactApplicationTrigger)) {
                throw new WFExecutionException("Task:" + task.getID() + " NameToAddressStep: no triggering contact");
            }
            ApplicationTrigger trigger = ((WFAppTask) task).getTrigger();
            contact = ((ContactApplicationTrigger) trigger).getContact();
        } else {
            Object o = context.getValue(contactVarIndex);
            if (!(o instanceof Contact)) {
                throw new WFExecutionException("Task:" + task.getID() + " NameToAddressStep: " + contactVarName
                        + " is not a contact");
            }
            contact = (Contact) o;
        }
        DialogChannel channel = (DialogChannel) contact.getChannel(DialogChannel.class);
        if (channel == null) {
            throw new ChannelUnsupportedException("Task:" + task.getID() + " NameToAddressStep: no dialog channel");
        }
        UserDialog dialog = (UserDialog) channel.create(UserDialog.class);
        dialog.setInterruptible(interruptible);
        dialog.setContinueOnPromptErrors(continueOnPromptErrors);
        dialog.setBargeIn(bargeIn);
        dialog.setFlushBufferedDigits(flushInputBuffer);
        dialog.setMaxErrors(maxNumRetries);
        // Seconds become milliseconds in long arithmetic, so the default 5 gives 5000.
        dialog.setInitialTimeout(initialTimeout * 1000L);
        dialog.setInterdigitTimeout(interdigitTimeout * 1000L);
        // The stored codes are passed as they are, so 'N' (no terminating key) and a tab (no
        // cancel key) reach the dialog unchanged.
        dialog.setTerminatingKey(termKey.charValue());
        dialog.setCancelKey(cancelKey.charValue());
        // Zero or a negative value, such as the default -1, leaves the dialog's own minimum in
        // place.
        if (inputLength > 0) {
            dialog.setMinDigits(inputLength);
        }
        dialog.setMatchThreshold(matchesThreshold);
        dialog.setOperatorEnabled(operator);
        // Choice 0 sets no prompt here, so the dialog keeps its default one.
        if (promptChoice == 1) {
            dialog.setPrompt(prompt(context));
        } else if (promptChoice == 2) {
            dialog.setPrompt(EmptyPrompt.prompt);
        }

        DialogObject.Result result;
        try {
            result = dialog.invoke();
        } catch (InterruptedException e) {
            throw new ApplicationInterruptedException("Task:" + task.getID() + " NameToAddressStep was interrupted", e);
        }
        // Results are tested in this order: timeout, operator request, found user. Any other
        // result falls through to Unsuccessful.
        if (result instanceof DialogObject.Timeout) {
            return NAMETOUSER_TIMEOUT_OUTPUT;
        }
        if (result instanceof DialogObject.OperatorRequested) {
            // Output 3 exists only when numberOfOutputBranches is above 3, and the customizer sets
            // 4 exactly when operator is on. With operator off, an operator request goes to
            // Unsuccessful.
            return operator ? NAMETOUSER_OPERATOR_OUTPUT : NAMETOUSER_UNSUCCESSFUL_OUTPUT;
        }
        if (result instanceof UserDialog.Result) {
            // addrVarIndex is resolved in preprocess. compile reports an empty or undefined user
            // variable.
            context.setValue(addrVarIndex, ((UserDialog.Result) result).getUser());
            if (mcLog.isEnabled(DEBUG)) {
                mcLog.debug("Task:" + task.getID() + " NameToAddressStep: user " + ((UserDialog.Result) result).getUser());
            }
            return NAMETOUSER_SUCCESSFUL_OUTPUT;
        }
        return NAMETOUSER_UNSUCCESSFUL_OUTPUT;
    }

    /** The prompt the expression gives: a prompt, a document, or the name of a prompt. */
    private Playable prompt(WFContext context) throws WFExecutionException {
        // promptExpr is built in preprocess only when promptChoice is 1, which is also the only
        // case in which execute calls this.
        Object p = promptExpr.evaluate(context);
        if (p instanceof Playable) {
            return (Playable) p;
        }
        if (p instanceof com.cisco.doc.Document) {
            return new DocumentPrompt((com.cisco.doc.Document) p);
        }
        // Anything else, including a String, becomes a prompt name through String.valueOf. A null
        // result gives the name "null".
        return new UserPrompt(String.valueOf(p));
    }

    public void preprocess() throws WFPreprocessException {
        mcLog = Log.getLog(new MIVR_STEP_MEDIA_CONTROL());
        contactVarIndex = contactVarName.equals(DEFAULT_CONTACT_ITEM) ? -1 : preprocessPublic(contactVarName);
        addrVarIndex = preprocessPublic(addrVarName);
        if (promptChoice == 1) {
            try {
                WFContextDefinition context = getContainer().getContextDefinition();
                promptExpr = new Expression();
                promptExpr.validate(context, promptExprFormula, PROMPT_TYPES, false);
                promptExpr.preprocess(context);
            } catch (WFPreprocessException e) {
                throw e;
            } catch (Exception e) {
                throw new WFPreprocessException(e.getMessage(), e);
            }
        }
    }

    private static final Class[] PROMPT_TYPES = { String.class, Playable.class, com.cisco.doc.Document.class };

    /**
     * Problems are added to the report rather than thrown, so every check runs and all errors are
     * listed together.
     */
    public void compile(CompilationReport report) {
        WFContextDefinition context = getContainer().getContextDefinition();
        if (!contactVarName.equals(DEFAULT_CONTACT_ITEM) && !context.contains(contactVarName)) {
            report.addCompileError("Variable '" + contactVarName + "' is not defined", 1);
        }
        if (addrVarName.equals("")) {
            report.addCompileError("Name To User has no user variable defined", 1);
        } else if (!context.contains(addrVarName)) {
            report.addCompileError("Variable '" + addrVarName + "' is not defined", 1);
        }
        if (promptChoice == 1) {
            try {
                Expression expr = new Expression();
                expr.validate(context, promptExprFormula, PROMPT_TYPES, false);
                expr.typeCheck(context);
            } catch (Exception e) {
                report.addCompileError(e.getMessage(), 1);
            }
        }
    }

    /**
     * Sets the outputs to the number of branches (3, or 4 with the operator) and tells the
     * listeners how the outputs moved (mapping: the former index of each output, -1 if new).
     */
    public void setAllOutputLabels(Enumeration mapping) {
        // Labels are reset before the event fires, so listeners see the new output count.
        setOutputLabels();
        verifyHelper();
        vosHelper.fireOutputsChanged(new WFVariableOutputsEvent(this, mapping));
    }

    public void addVariableOutputsListener(WFVariableOutputsListener l) {
        verifyHelper();
        vosHelper.addVariableOutputsListener(l);
    }

    public boolean removeVariableOutputsListener(WFVariableOutputsListener l) {
        verifyHelper();
        return vosHelper.removeVariableOutputsListener(l);
    }

    /**
     * vosHelper is transient, so it is null after deserialization as well as before first use. It
     * is created on demand.
     */
    private void verifyHelper() {
        if (vosHelper == null) {
            vosHelper = new WFVariableOutputsStepHelper();
        }
    }

    public String getDescription() {
        // A user variable named "u" gives "Name To User (user: u)".
        return addrVarName.equals("") ? STEP_NAME : STEP_NAME + " (user: " + addrVarName + ")";
    }

    public String getContactVarName() { return contactVarName; }
    public void setContactVarName(String name) { contactVarName = name; informDescriptionListeners(); }
    public String getAddrVarName() { return addrVarName; }
    public void setAddrVarName(String name) { addrVarName = name; informDescriptionListeners(); }
    public int getMatchesThreshold() { return matchesThreshold; }
    /**
     * This takes an Integer, which is what the customizer passes. A null argument throws
     * NullPointerException on unboxing.
     */
    public void setMatchesThreshold(Integer threshold) { matchesThreshold = threshold.intValue(); }
    public boolean getOperator() { return operator; }
    public void setOperator(boolean operator) { this.operator = operator; }
    public int getNumberOfOutputBranches() { return numberOfOutputBranches; }
    /**
     * This only records the count. The outputs are relabelled by setAllOutputLabels.
     */
    public void setNumberOfOutputBranches(int n) { numberOfOutputBranches = n; }
    public boolean getInterruptibleFlag() { return interruptible; }
    public void setInterruptibleFlag(boolean flag) { interruptible = flag; }
    public int getPromptChoice() { return promptChoice; }
    public void setPromptChoice(int choice) { promptChoice = choice; }
    public String getPromptExprFormula() { return promptExprFormula; }
    public void setPromptExprFormula(String formula) { promptExprFormula = formula; }
    public boolean getBargeIn() { return bargeIn; }
    public void setBargeIn(boolean bargeIn) { this.bargeIn = bargeIn; }
    public boolean getContinueOnPromptErrors() { return continueOnPromptErrors; }
    public void setContinueOnPromptErrors(boolean cont) { continueOnPromptErrors = cont; }
    public int getInputLength() { return inputLength; }
    public void setInputLength(int length) { inputLength = length; }
    public Character getTerminatingKey() { return termKey; }
    public void setTerminatingKey(Character key) { termKey = key; }
    public Character getCancelKey() { return cancelKey; }
    public void setCancelKey(Character key) { cancelKey = key; }
    public int getMaxNumRetries() { return maxNumRetries; }
    public void setMaxNumRetries(int n) { maxNumRetries = n; }
    public int getInitialTimeout() { return initialTimeout; }
    public void setInitialTimeout(int seconds) { initialTimeout = seconds; }
    public int getInterdigitTimeout() { return interdigitTimeout; }
    public void setInterdigitTimeout(int seconds) { interdigitTimeout = seconds; }
    public boolean getFlushInputBufferFlag() { return flushInputBuffer; }
    public void setFlushInputBufferFlag(boolean flag) { flushInputBuffer = flag; }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(CURRENT_VERSION);
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The version int that writeObject writes first is read and dropped here. It must be
        // consumed before defaultReadObject, or the field data would be read out of step.
        in.readInt();
        in.defaultReadObject();
        // Transient fields do not get their initializers on deserialization and would read as 0,
        // which execute would take as a real contact variable index. Setting -1 restores
        // "triggering contact" and "not resolved" until preprocess runs.
        contactVarIndex = -1;
        addrVarIndex = -1;
    }
}
