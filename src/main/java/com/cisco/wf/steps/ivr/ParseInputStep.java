/*
 * Implements a workflow step that collects a string of keypad digits from a contact over its
 * dialog channel, stores them in a workflow variable and leaves through one of three exits. At
 * design time compile checks the contact, result and prompt settings against the workflow's
 * variables. preprocess then creates the log, turns variable names into indexes, builds the prompt
 * expression and lowers the retry count; it must run before execute, which reads all of these.
 * execute finds the contact, creates a SimpleDigitStringDialog, copies the step settings onto it,
 * plays the evaluated prompt and maps the dialog result to the Successful, Timeout or Unsuccessful
 * exit. Custom serialization writes a version number ahead of the fields and reads streams of
 * versions 1 to 4, turning older media settings into a prompt formula.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppStep;
import com.cisco.app.WFAppTask;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleDigitStringDialog;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.UserPrompt;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;

import unnamed.MIVR_STEP_MEDIA_CONTROL;

public class ParseInputStep extends CoreIVRStep 
    implements Mnemonics, Constants, LogLevels, WFAppStep
{
    static final String STEP_NAME = "Get Digit String";

    /**
     * Held fixed so that streams from every older layout still match this class; the field layout
     * itself is versioned by the number that writeObject writes first.
     */
    private static final long serialVersionUID = -8435797229300792965L;
    
////////////////////////////////////////   tracing  ///////////////////////////////////////
// tracing  
    protected transient Log mcLog;

///////////////////////////////////////  context variable names and indexes //////////////
// inputs
//  version three
    private String contactVarName = "--Triggering Contact--";
    /**
     * Filled by preprocess for a named contact variable. It stays -1 for the triggering-contact
     * case and for objects read from version 1 or 2 streams, and execute rejects -1 on the
     * variable path.
     */
    protected transient int contactVarIndex = -1;   

////////////////////////////////////////// script parameters ///////////////////////////
// inputs

//////// outputs
    private String inputVarName = "";
    /**
     * Index that execute writes the collected digits to. preprocess sets it to -1 when
     * inputVarName is empty, but execute still passes it to setValue.
     */
    protected transient int inputVarIndex = -1;

private int inputLength = 10;
private Character termKey = new Character('#');
private Character cancelKey = new Character('*');
/**
 * Number of retries as configured. preprocess lowers it by one before execute passes it to
 * setMaxErrors.
 */
private int maxNumRetries = 3;
/**
 * Kept in milliseconds. The setter takes seconds and multiplies by 1000, and the getter divides,
 * so the default 5000 shows as 5.
 */
private int initialTimeout = 5000;
/**
 * Milliseconds, like initialTimeout, with a default of 3 seconds.
 */
private int interdigitTimeout = 3000;
private boolean flushInputBuffer = false;
private boolean interruptible = true;
// version 3
    private boolean bargeIn = true;
    private boolean continueOnPromptErrors = true;
/**
 * Passed to the dialog as setClearDigitsOnRetry.
 */
private boolean clearbuffer = true;
/**
* 
* 0 - 9, * and #
* 
**/
private boolean filter[] = new boolean [] {true, true, true, true, true, true, true, true, true, true, false, false};

/**
 * Size of the boolean filter that getBooleanArrayFilter builds.
 */
public static int MAX_NUM_DTMF = 12;

// version 1 properties
private transient String promptAddress = "";
private transient String mediaVarName = "";
private transient int mediaOption = 0; // 0 address, 1 string pointer

//version 3 properties
    protected transient int mediaVarIndex = -1;
    /**
     * Serialized text of the prompt expression; preprocess builds promptExpr from it again after
     * loading.
     */
    private String promptFormula = "";
    private transient Expression promptExpr = null;

// Output label constants
    private static final int PARSEINPUT_SUCCESSFUL_OUTPUT = 0;
    private static final int PARSEINPUT_TIMEOUT_OUTPUT = 1;
    private static final int PARSEINPUT_UNSUCCESSFUL_OUTPUT = 2;

    /**
     * Set only by the version 1 and 2 readers. Either flag makes execute take the contact from the
     * trigger and makes preprocess skip resolving a contact variable.
     */
    private transient boolean versionOne = false; /* it's version 1 */
    private transient boolean versionTwo = false; /* it's version 2 */

    /**
     * Written first by writeObject and compared by readObject to choose a reader.
     */
    private static final int CURRENT_VERSION = 4; /* serialized data version */
    /**
     * These static class references are filled lazily by classForName on first use and reused
     * afterwards.
     */
    static Class dialogChannelClass;
    static Class simpleDigitStringDialogClass;
    static Class stringClass;
    static Class playableClass;
    static Class documentClass;

    /**
     * Creates the three exits in the order Successful, Timeout, Unsuccessful. The version 1 and 2
     * readers call it again so deserialized old objects get the same labels.
     */
    protected void setAllOutputLabels() 
    {
        super.setNumberOfOutputPoints(3);
        super.setOutputLabelAt(PARSEINPUT_SUCCESSFUL_OUTPUT, "Successful");
        super.setOutputLabelAt(PARSEINPUT_TIMEOUT_OUTPUT, "Timeout");
        super.setOutputLabelAt(PARSEINPUT_UNSUCCESSFUL_OUTPUT, "Unsuccessful");
    }

    public ParseInputStep()
    {
        super();
        
        setAllOutputLabels();
    }

    //callback
    public int interrupt(WFWorkflowAppTask task, ApplicationInterruption trigger)
    {
        return PARSEINPUT_SUCCESSFUL_OUTPUT;
    }

//callback
public Object getStepProperty(WFWorkflowAppTask task, int property)
{
	// Adds one back to the retry count that preprocess lowered, giving the total number of
	// attempts. For example, the default 3 becomes 2 after preprocess and 3 again here.
	int OriginalMaxNumRetries = maxNumRetries+1;
    
    if (mcLog.isEnabled(XDEBUG5))
        mcLog.debug("GetDigitStringStep running "+
            OriginalMaxNumRetries * ((initialTimeout * 1000)+10000+(interdigitTimeout * 1000 * (inputLength-1)))+
            " milliseconds.");

	switch(property)
	{
	// Property 1 is the estimate computed above. With the defaults of 3 attempts, initialTimeout
	// 5000, interdigitTimeout 3000 and inputLength 10, it is 3 * (5,000,000 + 10,000 + 27,000,000)
	// = 96,030,000. It is returned only when XDEBUG5 logging is on; otherwise the value is 0.
	case 1:
        if (mcLog.isEnabled(XDEBUG5))        
		return new Long(OriginalMaxNumRetries * ((initialTimeout * 1000)+10000+(interdigitTimeout * 1000 * (inputLength-1))));
        else
		return new Long(0);
	// Any other property number returns null.
	default:
		return null;
	}
}

//callback
    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        if (mcLog.isEnabled(DEBUG))
            mcLog.debug("Task:"+task.getID()+" "+"Executing GetDigitStringStep (ParseInputStep)");

    	return myExecute(
  	    task, inputLength, termKey, cancelKey, maxNumRetries, initialTimeout, interdigitTimeout, flushInputBuffer,
    	interruptible, clearbuffer, promptExpr, filter, 
        bargeIn, continueOnPromptErrors
    	);
    }

/**
 *     return value
 *     0 normal: successful data input (keys) or an unrecognized dialog result
 *     1 timeout
 *     2 max unsuccessful dialog input
 *
 *     throws
 *     ApplicationInterruptedException when the dialog is interrupted,
 *     WFExecutionException when the contact or dialog cannot be used
 */
    protected int myExecute(
        WFWorkflowTask task,
        int inputLength,
        Character termKey,
        Character cancelKey,
        int maxNumRetries, 
        int initialTimeout,    
        int interdigitTimeout,
        boolean 	flushInputBuffer,
        boolean   interruptible,
        boolean   clearbuffer, 
        Expression promptExpr,
        boolean[] filter, 
        boolean bargeIn,
        boolean continueOnPromptErrors
   )
        throws WFExecutionException
    {
        // Works in three stages: find the contact, build and configure the dialog, then invoke it
        // and map its result to an exit. Each failure before the invoke is logged and thrown, so
        // no exit is returned in those cases.
        if (mcLog.isEnabled(DEBUG))
            mcLog.debug("Task:"+task.getID()+" "+"GetDigitStringStep (ParseInputStep): myExecute");
        
        Object callObject = null;
        Contact callContact;
        Playable initialPrompt = null;
        Playable errorPrompt = null;
        Playable timeoutPrompt = null;
            
        String errMessage = null;
        WFContext context = task.getContext();
    
        /*
         * version 1 and 2, or triggering contact.
         * 
         * get calling contact from APP TASK
         */ 
        if (versionOne || versionTwo || contactVarName.equals("--Triggering Contact--")) {
            // The trigger path needs an application task, because only WFAppTask exposes the
            // trigger that holds the contact.
            if (! (task instanceof WFAppTask)) {
            	errMessage = "Task:"+task.getID()+" "+"GetDigitStringStep (ParseInputStep or Extended): Wrong task type"+task.getClass().getName();
                if (mcLog.isEnabled(DEBUG))
                	mcLog.debug(errMessage);
            	throw new WFExecutionException(errMessage);    
            }
            WFAppTask appTask = (WFAppTask)task;
            ApplicationTrigger trigger = appTask.getTrigger();
            // Only a contact trigger carries a contact; any other trigger stops the step.
            if (! (trigger instanceof ContactApplicationTrigger)) {
            	errMessage = "Task:"+task.getID()+"GetDigitStringStep (ParseInputStep or Extended): Wrong trigger type"+trigger.getClass().getName();
                if (mcLog.isEnabled(DEBUG))
            		mcLog.debug(errMessage);
            	throw new WFExecutionException(errMessage);    
            }
            ContactApplicationTrigger contactTrigger = (ContactApplicationTrigger)trigger;
            callContact = contactTrigger.getContact();
         }
        else {
        /*
         * version 3.
         */
            if (contactVarIndex == -1) {
                // A named contact variable that preprocess could not resolve leaves the index at
                // -1, so execution stops here.
                errMessage = new String("Task: "+task.getID()+" ParseInput(or Extended): variable, "+contactVarName+", is not available in the workflow. A Version Two Run.");
                if (mcLog.isEnabled(DEBUG))
                    mcLog.debug(errMessage);
                throw new WFExecutionException(errMessage);
            }
            // The cast relies on the task context also being a WFContextDefinition, which offers
            // index-based lookup.
            callObject = ((WFContextDefinition)context).getValue(contactVarIndex);
            if (callObject == null) {
                errMessage = new String("Task:"+task.getID()+" "+"ParseInput(or Extended): call object, "+contactVarName+", is NULL.");
                if (mcLog.isEnabled(DEBUG))
                    mcLog.debug(errMessage);
                throw new WFExecutionException(errMessage);
            }

            if (! (callObject instanceof Contact)) {
                errMessage = new String("Task: "+task.getID()+" ParseInput(or Extended): "+contactVarName+", is not an instance of Call Contact.");
                if (mcLog.isEnabled(DEBUG))
                    mcLog.debug(errMessage);
                throw new WFExecutionException(errMessage);
            }
            callContact = (Contact) callObject;
        }

    // get dialog channel object from call contact
        //Dialog Channel
        DialogChannel dialogChannel = (DialogChannel)
            callContact.getChannel(dialogChannelClass == null ? (dialogChannelClass = classForName("com.cisco.dialog.DialogChannel")) : dialogChannelClass);
 
        // A contact without a dialog channel cannot collect digits, so the step fails here.
        if (dialogChannel == null) {
            errMessage = "Task:"+task.getID()+" GetDigitStringStep (Original or Extended): "+
            " Could not get Dialog Channel";
            if (mcLog.isEnabled(DEBUG))
                mcLog.debug(errMessage);
            throw new ChannelUnsupportedException(errMessage);
        }
        
        //Get Phone Dialog Object
        SimpleDigitStringDialog dialogObject = null;
        try {
            // Creates the dialog through the channel. A WFExecutionException is logged and
            // rethrown unchanged; any other exception is wrapped in a new WFExecutionException.
            dialogObject = (SimpleDigitStringDialog) dialogChannel.create(simpleDigitStringDialogClass == null ? (simpleDigitStringDialogClass = classForName("com.cisco.dialog.SimpleDigitStringDialog")) : simpleDigitStringDialogClass);
        }
    
        catch (WFExecutionException e) {
            errMessage = "Task: "+task.getID()+" GetDigitStringStep (Original rr Extended): "+
                "Could not create SimpleDigistStringDialog Object";
            if (mcLog.isEnabled(DEBUG))
                mcLog.debug(errMessage, e);
            throw e;
        }
        catch (Exception e) {
            errMessage = "Task: "+task.getID()+" GetDigitStringStep (ParseInputStep)(or Extended): "+
                "some exception";
            if (mcLog.isEnabled(DEBUG))
                mcLog.debug(errMessage, e);
            throw new WFExecutionException(errMessage, e);
        }

        //Set Properties
        dialogObject.setInterruptible(interruptible);
        // Takes the retry count already lowered in preprocess.
        dialogObject.setMaxErrors(maxNumRetries);
        dialogObject.setFlushBufferedDigits(flushInputBuffer);
        try {
                // The prompt is evaluated on every execution, so it reflects the variable values
                // at that moment. A String becomes a UserPrompt and a Document becomes a
                // DocumentPrompt.
                initialPrompt = createPromptFromExpressionForVersionThree(
                    context, promptExpr);
            } catch (WFEvaluationException e) {
                errMessage = "Task: "+task.getID()+" GetDigitStringStep (ParseInputStep)(or Extended): "+
                    "Ver.3: initial prompt expression evaluation error.";
                                if (mcLog.isEnabled(DEBUG))
                    mcLog.debug(errMessage, e);
                throw new WFExecutionException(errMessage, e);
            }

            // When no prompt results, setPrompt is not called and the dialog's own prompt setting
            // stays as it is.
            if (initialPrompt != null)
		dialogObject.setPrompt(initialPrompt);
            dialogObject.setMaxDigits(inputLength);
            dialogObject.setClearDigitsOnRetry(clearbuffer);
            dialogObject.setCancelKey(cancelKey);
            dialogObject.setTerminatingKey(termKey);
            // Converts the boolean filter to its key string; for example, the default filter gives
            // "0123456789".
            dialogObject.setDigitFilter(getStringFilter(filter));
            dialogObject.setInitialTimeout(initialTimeout); // in milliseconds
            // Milliseconds, like the initial timeout above.
            dialogObject.setInterdigitTimeout(interdigitTimeout);
            dialogObject.setBargeIn(bargeIn);
            dialogObject.setContinueOnPromptErrors(continueOnPromptErrors);
        
        //invoke dialog
        DialogObject.Result dOResult;
        try {
            dOResult = dialogObject.invoke();
        }
        catch (ApplicationException e) {
            // If the exception carries a partial dialog result, its digits are stored in the
            // result variable before the exception is rethrown, so the workflow can still read
            // what was keyed.
            Object o = e.get("com.cisco.dialog.DialogObject.Result");
            if (o != null && o instanceof SimpleDigitStringDialog.Result) {
                SimpleDigitStringDialog.Result result = (SimpleDigitStringDialog.Result) o;
                String resultDigitsObj = result.getDigits();
                context.setValue(inputVarIndex, resultDigitsObj);
            }
            throw e;
        }
        catch (InterruptedException e) {
            // The thread interruption is turned into an ApplicationInterruptedException so the
            // application layer handles it.
            errMessage = "Task: "+task.getID()+" GetDigitStringStep (ParseInputStep)(or Extended): "+
                "was interrupted.";
            if (mcLog.isEnabled(DEBUG))
                mcLog.debug(errMessage, e);
            throw new ApplicationInterruptedException(errMessage, e);
        }
    
        // The order of these checks decides the exit when a result matches more than one type. A
        // timeout still stores whatever digits were keyed before it.
        if (dOResult instanceof SimpleDigitStringDialog.Timeout)
        {
            context.setValue(inputVarIndex, ((SimpleDigitStringDialog.Timeout)dOResult).getDigits()); 
            if (mcLog.isEnabled(DEBUG))
                mcLog.debug("Task:"+task.getID()+" "+"GetDigitStringStep (ParseInputStep)(or Extended): Timeout Keys collected: "+
                    ((SimpleDigitStringDialog.Timeout)dOResult).getDigits());
            return PARSEINPUT_TIMEOUT_OUTPUT;
        }
          else if (dOResult instanceof SimpleDigitStringDialog.MaxErrorsReached)
        {
            // Reached when the dialog used up its allowed errors; the partial digits are stored
            // and the Unsuccessful exit is taken.
            context.setValue(inputVarIndex,
                ((SimpleDigitStringDialog.MaxErrorsReached)dOResult).getDigits()); 
            if (mcLog.isEnabled(DEBUG))
                mcLog.debug("Task:"+task.getID()+" "+"GetDigitStringStep (ParseInputStep)(or Extended): MaxErrors Keys collected: "+
                    ((SimpleDigitStringDialog.MaxErrorsReached)dOResult).getDigits());
            return PARSEINPUT_UNSUCCESSFUL_OUTPUT;
        }
        else if (dOResult instanceof SimpleDigitStringDialog.Result)
        {
            context.setValue(inputVarIndex,
                ((SimpleDigitStringDialog.Result)dOResult).getDigits()); 
            if (mcLog.isEnabled(DEBUG))
                mcLog.debug("Task:"+task.getID()+" "+"GetDigitStringStep (ParseInputStep)(or Extended): Normal Keys collected: "+
                    ((SimpleDigitStringDialog.Result)dOResult).getDigits());
            // Only this branch and the Timeout and MaxErrorsReached branches above write the
            // result variable. The final else returns Successful without writing it.
            return PARSEINPUT_SUCCESSFUL_OUTPUT;
        }
        else
            return PARSEINPUT_SUCCESSFUL_OUTPUT;
    }

    /**
     * Notifies description listeners because getDescription shows this name.
     */
    void setContactVarName(String varName) {
        this.contactVarName = varName;
        informDescriptionListeners();
    }

    public String getContactVarName() {
        return this.contactVarName;
    }

    void setInputVarName(String varName) {
        this.inputVarName = varName;
        informDescriptionListeners();
    }

    public String getInputVarName() {
        return this.inputVarName;
    }

    /**
     * Get a description of what this step does.  This description
     * can include parameter values.  This description is
     * used for display only, and can be set to whatever
     * is deemed most appropriate for preview.
     *
     */
    public String getDescription()
    {
        // The result variable part is left out of the description while no result variable is set.
        if (this.inputVarName.length() == 0) {
            return new String(
                "Get Digit String(" +
                "contact: " + this.contactVarName + ")"
            );
        } else {
            return new String(
                "Get Digit String(" +
                "contact: " + this.contactVarName + ", " +
                "result digit string: " + this.inputVarName + ")"
            );
        }
    }

    /**
     * Passed to the dialog as its maximum number of digits.
     */
    public void setInputLength(int aLength)
    {
       this.inputLength = aLength;
    }

    public int getInputLength()
    {
       return this.inputLength;
    }

    public void setTerminatingKey(Character aKey)
    {
       this.termKey = aKey;
    }

    public Character getTerminatingKey()
    {
       return this.termKey;
    }

    public void setCancelKey(Character aKey)
    {
       this.cancelKey = aKey;
    }

    public Character getCancelKey()
    {
       return this.cancelKey;
    }

    /**
     * Takes seconds and stores milliseconds, so 5 becomes 5000. The getter uses integer division,
     * so a stored 5500 would show as 5.
     */
    public void setInitialTimeout(int duration)
    {
       this.initialTimeout = (duration * 1000);  // in milliseconds
    }

    public int getInitialTimeout()
    {
       return this.initialTimeout / 1000;
    }
    
    public void setInterdigitTimeout(int duration)
    {
       this.interdigitTimeout = (duration * 1000);
    }

    public int getInterdigitTimeout()
    {
       return this.interdigitTimeout / 1000;
    }

    /**
     * Stored as given; preprocess lowers it by one, and values of 1 or less become 0.
     */
    public void setMaxNumRetries(int aNum)
    {
       this.maxNumRetries = aNum;
    }

    public int getMaxNumRetries()
    {
       return this.maxNumRetries;
    }

    /**
     * Returns the step's own array, so any change the caller makes also changes the step's filter.
     */
    public boolean[] getFilter()
    {
	return filter;
    }

    public void setFilter(boolean[] filter)
    {
	this.filter = filter;
    }

    public void setFlushInputBufferFlag(boolean flag)
    {
        this.flushInputBuffer = flag;
    }

    public boolean getFlushInputBufferFlag()
    {
        return this.flushInputBuffer;
    }

    public void setInterruptibleFlag(boolean flag)
    {
        this.interruptible = flag;
    }

    public boolean getInterruptibleFlag()
    {
        return this.interruptible;
    }

    public void setBargeIn(boolean flag) {
        this.bargeIn = flag;
    }
    public boolean getBargeIn() {
        return this.bargeIn;
    }
    public void setContinueOnPromptErrors(boolean flag) {
        this.continueOnPromptErrors = flag;
    }
    public boolean getContinueOnPromptErrors() {
        return this.continueOnPromptErrors;
	}

    public void setClearDTMFBufferFlag(boolean flag)
    {
        this.clearbuffer = flag;
    }

    public boolean getClearDTMFBufferFlag()
    {
        return this.clearbuffer;
    }

    /**
     * Version 1 and 2 setting that only convertPromptPropertyToVersionThree reads; it is never
     * written back to a stream.
     */
    public void setPromptAddress(String addr) 
    {
        this.promptAddress = addr;
    }

    public String getPromptAddress()
    {
        return promptAddress;
    }

    public void setMediaVarName(String aName)
    {
        this.mediaVarName = aName;
    }

    public String getMediaVarName()
    {
        return this.mediaVarName;
    }

    /**
     * Compared with MEDIA_VARIABLE during conversion to tell a variable prompt from an address
     * prompt.
     */
    public void setMediaAddrOption(int anOption)
    {
        this.mediaOption = anOption;
    }

    public int getMediaAddrOption()
    {
        return this.mediaOption;
    }

    /**
     * Calls getFormula on expr, so a null argument throws. preprocess builds promptExpr again from
     * the stored formula.
     */
    public void  setPromptExpr(Expression expr) {
        promptExpr = expr;
        this.promptFormula = expr.getFormula();
    }

    public String getPromptFormula() {
        return this.promptFormula;
    }

    /**
     * Changes only the text; promptExpr is not rebuilt until the next preprocess.
     */
    public void setPromptFormula(String formula) {
            this.promptFormula = formula;
}

//callback
    public void compile(CompilationReport report)
    {
        // Checks run against the variables of the container's context definition, and each problem
        // is added to the report rather than thrown.
        WFJBStep thisStep = this;
        
        WFContextDefinition context = thisStep.getContainer().getContextDefinition();

        // The trigger sentinel needs no variable; any other contact name must exist in the
        // context.
        if ((!contactVarName.equals("--Triggering Contact--")) && !context.contains(contactVarName) == true) {
            report.addCompileError("Variable '" + contactVarName + "' is not defined", 1);
        }
        if (inputVarName.equals("")) {
            report.addCompileError("GetDigitStringStep (ParseInputStep) has no Result Digit variable defined", 1);
        }
        else if (context.contains(inputVarName) == false) {
            report.addCompileError("Variable '" + inputVarName + "' is not defined", 1);
        }

        // A prompt is required: an empty or null formula is reported as an invalid expression.
        if (promptFormula != null && promptFormula.length() > 0) {
            Expression expr = null;
            try
            {
                expr = new Expression();
                // The prompt must evaluate to a String, a Playable or a Document, which are the
                // three types createPromptFromExpressionForVersionThree can turn into a prompt.
                Class [] expectedTypes = { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, playableClass == null ? (playableClass = classForName("com.cisco.prompt.Playable")) : playableClass,
                                            documentClass == null ? (documentClass = classForName("com.cisco.doc.Document")) : documentClass};
                expr.validate(context, promptFormula,
                        expectedTypes, false);
                expr.typeCheck(context);
            }
            catch (WFSemanticException e)
            {
                report.addCompileError(e.getMessage(), 1);
            }
            catch (Exception e)
            {
                report.addCompileError(e.getMessage(), 1);
            }
        }
        else
            report.addCompileError("Invalid Expression for Prompt Input", 1);

    }

    /**
     * The log is created first because the later steps may log. The method ends by lowering
     * maxNumRetries: for example, 3 becomes 2 and 1 becomes 0, while 0 or a negative value becomes
     * 0.
     */
    public void preprocess() throws WFPreprocessException
    {
        mcLog = Log.getLog(new MIVR_STEP_MEDIA_CONTROL());
    
        // Objects read from version 1 or 2 streams use the triggering contact, so no variable
        // lookup happens for them.
        if (!versionOne && !versionTwo) {
            if (!contactVarName.equals("--Triggering Contact--"))
                this.contactVarIndex = preprocessPublic(contactVarName);
            else
                contactVarIndex = -1;
        }

        if (!inputVarName.equals ("")) {
            this.inputVarIndex = preprocessPublic(inputVarName);
        }
        else {
            this.inputVarIndex = -1;
            if (mcLog.isEnabled(DEBUG))
		mcLog.debug("ParseInput.Preprocess(): inputVarName is empty");
        }

        // Builds a new expression from promptFormula on every preprocess. A WFPreprocessException
        // passes through unchanged, and any other failure is wrapped in one.
        try {
            WFContextDefinition context = this.getContainer().getContextDefinition();
            promptExpr = new Expression();
            Class[] expectedTypes = { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, playableClass == null ? (playableClass = classForName("com.cisco.prompt.Playable")) : playableClass,
                                            documentClass == null ? (documentClass = classForName("com.cisco.doc.Document")) : documentClass};
            promptExpr.validate(context, promptFormula, expectedTypes, false);
            promptExpr.preprocess(context);
        }
        catch (WFPreprocessException e) {
            throw e;
        }
        catch (Exception e) {
            throw new WFPreprocessException (e.getMessage(), e);
        }
        
        // reduce the configured retries by one, not below zero
        if (maxNumRetries > 1)
             maxNumRetries--;
        else maxNumRetries = 0;
    }


    /**
     * A decimal digit indexes the filter directly; '*' and '#' use the customizer slots, and any
     * other character is refused.
     */
    private boolean isDigitAllowed(Character ch)
    {       
       if (Character.isDigit(ch.charValue()))
       {
           int index = Character.digit(ch.charValue(), 10);
           return filter[index];
       }
       else
           if (ch.charValue() == '*')
              return filter[ParseInputStepCustomizer.STAR];
            else
                if (ch.charValue() == '#')
                    return filter[ParseInputStepCustomizer.POUND];
                else return false;// should not happen
    }

    //Serialization
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        // The version number must come first, because readObject reads it to choose which layout
        // follows.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * The field order here must match readObjectCurrentVersion exactly; changing one without the
     * other breaks loading.
     */
    private void writeObjectCurrentVersion(java.io.ObjectOutputStream	out) throws IOException {

        out.writeObject(this.contactVarName);

        out.writeObject(this.inputVarName);
        
        out.writeInt(this.inputLength);

        out.writeObject(this.termKey);
        
        out.writeObject(this.cancelKey);
        
        out.writeInt(this.maxNumRetries);
        
        out.writeInt(this.initialTimeout);
        
        out.writeInt(this.interdigitTimeout);
        
        out.writeBoolean(this.flushInputBuffer);
        
        out.writeBoolean(this.interruptible);

        out.writeBoolean(this.bargeIn);

        out.writeBoolean(this.continueOnPromptErrors); 
        
        out.writeBoolean(this.clearbuffer);
        
        out.writeObject(this.promptFormula);
            
        // The length is written ahead of the entries so the reader can size the array for any
        // filter length.
        out.writeInt(this.filter.length);
        for (int i = 0; i < filter.length; i++)
            out.writeBoolean(filter[i]);
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException  {
        // A version other than the current one is sent to the reader for that older layout.
        int objectVersion = in.readInt();

        if (objectVersion == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(objectVersion, in);
    }

    /**
     * Reads the version 4 layout in the same order writeObjectCurrentVersion writes it.
     */
    private void readObjectCurrentVersion(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException  {
        this.contactVarName = (String) in.readObject();
        this.inputVarName = (String) in.readObject();
        this.inputLength = in.readInt();
        this.termKey = (Character) in.readObject();
        this.cancelKey = (Character) in.readObject();
        this.maxNumRetries=in.readInt();
        this.initialTimeout=in.readInt();
        this.interdigitTimeout = in.readInt();
        this.flushInputBuffer = in.readBoolean();
        this.interruptible = in.readBoolean();
        this.bargeIn = in.readBoolean();
        this.continueOnPromptErrors = in.readBoolean();
        this.clearbuffer = in.readBoolean();
        this.promptFormula = (String) in.readObject();
        int filterLength = in.readInt();
        this.filter = new boolean [filterLength];
        for (int i = 0; i < filterLength; i++)
            filter[i] = in.readBoolean();
    }

    /**
     * Version 3 lacks bargeIn and continueOnPromptErrors, so these are filled in after the fields:
     * bargeIn copies interruptible and continueOnPromptErrors is true.
     */
    private void readObjectVersionThree(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException  {
        this.contactVarName = (String) in.readObject();
        this.inputVarName = (String) in.readObject();
        this.inputLength = in.readInt();
        this.termKey = (Character) in.readObject();
        this.cancelKey = (Character) in.readObject();
        this.maxNumRetries=in.readInt();
        this.initialTimeout=in.readInt();
        this.interdigitTimeout = in.readInt();
        this.flushInputBuffer = in.readBoolean();
        this.interruptible = in.readBoolean();
        this.clearbuffer = in.readBoolean();
        this.promptFormula = (String) in.readObject();
        int filterLength = in.readInt();
        this.filter = new boolean [filterLength];
        for (int i = 0; i < filterLength; i++)
            filter[i] = in.readBoolean();
    // initialize new properties
        this.bargeIn = this.interruptible;
        this.continueOnPromptErrors = true;
    }

/**
 * Version 1 has no contact name and stores the prompt as an address or media variable. The prompt
 * becomes a formula, and the object is marked to use the triggering contact.
 */
private void readObjectVersionOne(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException    {

        this.inputVarName = (String) in.readObject();
        this.inputLength = in.readInt();
        this.termKey = (Character) in.readObject();
        this.cancelKey = (Character) in.readObject();
        this.maxNumRetries=in.readInt();
        this.initialTimeout=in.readInt();
        this.interdigitTimeout = in.readInt();
        this.flushInputBuffer = in.readBoolean();
        this.interruptible = in.readBoolean();
        this.clearbuffer = in.readBoolean();
        this.promptAddress = (String) in.readObject();
        int l = in.readInt();
        filter = new boolean[l];
        for (int i=0; i < l; i++)
           filter[i] = in.readBoolean();
        this.mediaVarName = (String) in.readObject();
        this.mediaOption = in.readInt();

    // initialize new properties
        this.bargeIn = this.interruptible;
        this.continueOnPromptErrors = true;
        // A missing address or variable name is reported as an IOException, so deserialization
        // fails instead of leaving the object without a prompt.
        try {
            convertPromptPropertyToVersionThree(
                this.mediaOption, this.mediaVarName, this.promptAddress
            );
        }
        catch (NullPointerException e) {
            throw new IOException ("Cannot convert to Ver. 3 Prompt data from Ver. 1 data: " + e.getMessage());
        }
        this.setAllOutputLabels();
        versionOne = true;
        this.contactVarName = getDefaultContactVarName();
    }

    /**
     * Reads the same field layout as version 1; the only difference is that it sets versionTwo
     * instead of versionOne.
     */
    private void readObjectVersionTwo(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException  {

        this.inputVarName = (String) in.readObject();
        this.inputLength = in.readInt();
        this.termKey = (Character) in.readObject();
        this.cancelKey = (Character) in.readObject();
        this.maxNumRetries=in.readInt();
        this.initialTimeout=in.readInt();
        this.interdigitTimeout = in.readInt();
        this.flushInputBuffer = in.readBoolean();
        this.interruptible = in.readBoolean();
        this.clearbuffer = in.readBoolean();
        this.promptAddress = (String) in.readObject();
        int l = in.readInt();
        filter = new boolean[l];
        for (int i=0; i < l; i++)
           filter[i] = in.readBoolean();
        this.mediaVarName = (String) in.readObject();
        this.mediaOption = in.readInt();
        this.setAllOutputLabels();

    // initialize new properties
        this.contactVarName = getDefaultContactVarName();
        versionTwo = true;
        this.bargeIn = this.interruptible;
        this.continueOnPromptErrors = true;
        try {
            convertPromptPropertyToVersionThree(
                this.mediaOption, this.mediaVarName, this.promptAddress
            );
         }
        catch (NullPointerException e) {
            throw new IOException ("Cannot convert to Ver. 3 Prompt data from Ver. 2 data: " + e.getMessage());
        }
    }

    /**
     * A version number other than 1, 2 or 3 reads nothing more and returns without error, leaving
     * the fields as deserialization left them.
     */
    private void readObjectIncompatibleVersion(int versionID, java.io.ObjectInputStream in) throws IOException , ClassNotFoundException {
        // Call the correct, older version
        switch(versionID) {
            case 1: 
                readObjectVersionOne(in);
                break;
            case 2:
                this.readObjectVersionTwo(in);
                break;
            case 3: this.readObjectVersionThree(in);
                break;
        }
    }
    private int getVersionID() {
        return CURRENT_VERSION;
    }

    /*******************************************************
     * Version 1. On readObject, put Media data to 
     * components of Prompt Expression.
     *   @VAR -> MediaVarName
     *   AddressXXX -> "AddressXXX"
     */
    private void convertPromptPropertyToVersionThree(
        int mediaOption, String mediaVarName, String promptAddress
    )
        throws NullPointerException {
        // A variable prompt becomes a bare variable reference, so a name of welcome gives the
        // formula welcome. An address prompt becomes a quoted string literal, so welcome.wav gives
        // "\"welcome.wav\"".
        if (mediaOption == MEDIA_VARIABLE) {
            if (mediaVarName == null)
                throw new NullPointerException("mediaVarName is null");
            this.setPromptFormula(mediaVarName);
        }
        else {
            if (promptAddress == null)
                throw new NullPointerException ("promptAddress is null");
            this.setPromptFormula(
                new String("\"" + promptAddress + "\"")
            );
        }
    }
    //Version 3. Evaluate Expression
    private Playable createPromptFromExpressionForVersionThree(
        WFContext context, Expression promptExpr
    ) 
        throws WFEvaluationException {
        // The class name from the type check chooses how the value is wrapped. A null type raises
        // "Prompt Undefined" and any type other than the three raises a type mismatch. Semantic
        // errors are rethrown as evaluation errors, which myExecute turns into a
        // WFExecutionException.
        Class promptClassType = null;
        Playable prompt = null;
        try {
            promptClassType = promptExpr.typeCheck(context);
            if (promptClassType == null)
                throw new WFEvaluationException("Prompt Undefined");
            else if (promptClassType.getName().compareTo("java.lang.String") == 0) {
                String stringPrompt = (String) promptExpr.evaluate(context);
                prompt = new UserPrompt(stringPrompt);
            }
            else if (promptClassType.getName().compareTo("com.cisco.prompt.Playable") == 0) {
                prompt = (Playable) promptExpr.evaluate(context);
            }
            else if (promptClassType.getName().compareTo("com.cisco.doc.Document") == 0) {
                com.cisco.doc.Document documentPrompt =
                    (com.cisco.doc.Document) promptExpr.evaluate(context);
                prompt = new DocumentPrompt(documentPrompt);
            }
            else throw new WFEvaluationException("Prompt type mismatch.");
        }
        catch (WFSemanticException e) {
            throw new WFEvaluationException(
                ((WFExpressionException)e).getMessage() + "for Prompt", e
            );
        }
        return prompt;
    }
private String getDefaultContactVarName() {
    return "--Triggering Contact--";
}

    //Returns The String filter: the stored String 'filter' returned decapsulated form the boolean array 'filter'
    protected String getStringFilter(boolean[] filter)
    {
        // Walks the array in index order and appends one character per allowed slot. The star and
        // pound slots append '*' and '#', and other slots append their index, so allowing 0, 5 and
        // pound gives "05#".
        String stringFilter;
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < filter.length; i++)
        {
            if (filter[i] == true)
            {
                if (i == ParseInputStepCustomizer.STAR)
                    buffer.append("*");
                else if (i == ParseInputStepCustomizer.POUND)
                    buffer.append("#");
                else buffer.append(i);
            }
        }
        stringFilter = new String(buffer);
        return stringFilter;
    }

    //Returns The boolean filter: translated from the String filter
    protected boolean[] getBooleanArrayFilter(String strFilter)
    {
        // A null string allows every key. Otherwise only the characters present are allowed, so
        // "12#" sets slots 1, 2 and the pound slot, and any other character is ignored.
        boolean	bFilter[] = new boolean[MAX_NUM_DTMF];

         if (strFilter != null)
        {
            for	(int i = 0; i <	MAX_NUM_DTMF; i++)
                bFilter[i] = false;

            for	(int i = 0; i <	strFilter.length(); i++)
            {
                if (strFilter.charAt(i)	== '#')
                       bFilter[ParseInputStepCustomizer.POUND] = true;
                else if (strFilter.charAt(i)	== '*')
                    bFilter[ParseInputStepCustomizer.STAR] = true;
               else if (Character.isDigit(strFilter.charAt(i)))
                {
                    int index = Character.digit(strFilter.charAt(i),	10);
                    bFilter[index] = true;
                }
            }
             return	bFilter;
        }
        else
        {
            for	(int i = 0; i <	MAX_NUM_DTMF; i++)
                bFilter[i] = true;
            return	bFilter;
        }
    }
    
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lazy class
     * lookups above need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
