/*
 * Implements a workflow step that plays a prompt to a contact over the contact's dialog channel
 * and then leaves through its single output point. preprocess has to run before execute, because
 * it creates the log every later method uses, resolves the workflow variable indices and builds
 * the prompt expression from the stored formula. compile separately checks the contact variable
 * and the formula against the workflow's context definition. At run time myExecute finds the
 * contact, either the application trigger's contact or a named variable, then creates a
 * PlayPromptDialog, fills it from createPrompt and the interrupt, barge-in, error and flush flags,
 * and invokes it. Serialization writes a version number and then the current fields; reading also
 * accepts versions one and two, and a version one step is flagged so that convert can rewrite its
 * generated prompts into separate steps.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.PlayPromptDialog;
import com.cisco.doc.Document;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.GeneratedCurrency;
import com.cisco.prompt.GeneratedDate;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.GeneratedSpelling;
import com.cisco.prompt.GeneratedTime;
import com.cisco.prompt.Playable;
import com.cisco.prompt.Prompt;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.UserPrompt;
import com.cisco.prompt.steps.CreateGeneratedPromptStep;
import com.cisco.text.StringFormat;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFConvertableStep;

import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Vector;

import unnamed.MIVR_STEP_MEDIA_CONTROL;
import unnamed.PromptVariable;

public class OutputStep
    extends CoreIVRStep
    implements Mnemonics,
	       Constants,
	       LogLevels,
	       WFConvertableStep  {

    /**
     * Step label used in the conversion error messages thrown by readObjectIncompatibleVersion and
     * convert.
     */
    static final String STEP_NAME = "Play Prompt";
    private static final long serialVersionUID = -5246011746244017645L;
    /**
     * The sentinel value "--Triggering Contact--" means the contact comes from the application
     * trigger rather than from a workflow variable; compile, preprocess and myExecute all compare
     * against this exact string.
     */
    private String contactVarName = "--Triggering Contact--";
    /**
     * Context slot of the contact variable, filled by preprocess; it stays -1 when the triggering
     * contact is used.
     */
    private transient int contactVarIndex = -1;
    /**
     * Assigned only in preprocess and never serialized, so execute and the prompt builders depend
     * on preprocess having run first.
     */
    protected transient Log mcLog;
    private String mediaType = "Voice";
    /**
     * Compiled form of promptDTMFFormula, rebuilt by preprocess; only the formula string is
     * persisted.
     */
    private transient Expression  promptDTMFExpr = null;
    private String  promptDTMFFormula = "";
    /**
     * The media fields from here on are only filled when a version one stream is read, and they
     * are transient, so writing the step again stores only the formula they were mapped to.
     */
    private transient String mediaAddress = "";
    private boolean interruptible = true;
    private boolean bargeIn = true;
    private boolean continueOnPromptErrors = true;
    private transient String mediaVarName = "";
    private transient int mediaVarType = 0;
    private transient int mediaVarIndex = -1;
    private boolean flushInputBuffer = true;
    private transient int mediaOption = 0;
    /**
     * Kept in step with mediaType by setMediaType and readObjectVersionOne: true only when the
     * type is exactly "Voice".
     */
    protected transient boolean isVoiceMedia = true;
    /**
     * Written as the first int of every serialized step; readObject compares the stream's value
     * against it to choose a reader.
     */
    private static final int CURRENT_VERSION = 3;
    /**
     * Name of the prompt variable that convert adds to the workflow and points this step's formula
     * at.
     */
    static final String PROMPT_NAME = "DEFAULT_PROMPT_VER3";
    /**
     * Set only by readObjectVersionOne; it sends preprocess, createPrompt, myExecute and convert
     * down their version one paths.
     */
    private transient boolean versionOne = false;


    public OutputStep() {
        super();
        // A play prompt step has one exit, which is why myExecute always returns 0.
        setNumberOfOutputPoints(1);  // Default output points
    }

    /**
     * Passes the stored flags to myExecute. Because myExecute takes them as parameters, a caller
     * can run the same logic with other flag values.
     */
    public int execute(WFWorkflowTask aWFTask)
	throws WFExecutionException {
        if (mcLog.isEnabled(DEBUG)) {
	   mcLog.debug("Task:" + aWFTask.getID() + " Executing OutputStep");
	}
	return myExecute(aWFTask, interruptible,flushInputBuffer, 
	    bargeIn, continueOnPromptErrors);
    }

    /**
     * Steps: resolve the contact, get its DialogChannel, create a PlayPromptDialog, attach the
     * prompt, set the flags, invoke it. Each failure is logged at DEBUG level and then thrown, so
     * the task stops instead of playing anything.
     */
    protected int myExecute(WFWorkflowTask aWFTask, boolean interruptible, 
        boolean flushBufferOnTrigger, 
	boolean bargeIn,
	boolean continueOnPromptErrors)
	throws WFExecutionException {

	long taskID = aWFTask.getID();
	String  taskIDStr = String.valueOf(taskID);
	Playable outputPrompt = null; 
	PlayPromptDialog playPromptDialogObject;
	PlayPromptDialog.Result playPromptDialogResult;
	DialogChannel dialogChannel;
	Contact contact;

	if (mcLog.isEnabled(DEBUG)) {
	    mcLog.debug("Task:" + taskID +" OutputStep: myExecute");
	}

	WFContext context = aWFTask.getContext();

	// A version one step, or any step still holding the sentinel name, takes the contact from the
	// task's trigger. That only works when the task is a WFAppTask whose trigger is a
	// ContactApplicationTrigger.
	if (versionOne || contactVarName.equals("--Triggering Contact--")) {
	    if (!(aWFTask instanceof WFAppTask)) {
		String errMessage= "Task:" +
		    taskID + 
		    " PlayPromptStep (OutputStep or Extended): "+
		    "Wrong task type" + 
		    ((Object)aWFTask).getClass().getName();

		if (mcLog.isEnabled(DEBUG)) {
		    mcLog.debug(errMessage);
		}
		throw new WFExecutionException(errMessage);
	    }

	    WFAppTask wfAppTask = (WFAppTask)aWFTask;
	    ApplicationTrigger t = wfAppTask.getTrigger();

	    if (!(t instanceof ContactApplicationTrigger)) {

		String errMessage= "Task:" + 
		    taskID + 
		    "PlayPromptStep (OutputStep or Extended): "+
		    "Wrong trigger type" + 
		    ((Object)t).getClass().getName();

		if (mcLog.isEnabled(DEBUG)) {
		    mcLog.debug(errMessage);
		}
		throw new WFExecutionException(errMessage);
	    }

	    contact = ((ContactApplicationTrigger)t).getContact();

	}  
	else {

	    // A named contact variable must have been resolved by preprocess; an index of -1 here
	    // means there is no slot to read.
	    if (contactVarIndex == -1) {
		String errorMessage = new String("Task: "
		    + aWFTask.getID()
		    + " PlayPromptStep (OutputStep or Extended): "
		    + "variable, " 
		    + contactVarName 
		    + ", is not available in the workflow. A Version Two Run.");
		if (mcLog.isEnabled(DEBUG)) {
		    mcLog.debug(errorMessage);
		}
		throw new WFExecutionException(errorMessage);
	    }

	    // The variable must hold a non-null Contact at run time; a null value and a value of
	    // another type are reported separately.
	    Object obj = context.getValue(contactVarIndex);
	    if (obj == null) {
		String errorMessage = new String("Task:"
		    + aWFTask.getID()
		    + " PlayPromptStep (OutputStep or Extended): "
		    + "call object, " + contactVarName + ", is NULL.");
		if (mcLog.isEnabled(DEBUG)) {
		    mcLog.debug(errorMessage);
		}
		throw new WFExecutionException(errorMessage);
	    }
	    else if (!(obj instanceof Contact)) {
		String errorMessage = new String("Task: "
		    + aWFTask.getID() 
		    + " PlayPromptStep (OutputStep or Extended): " 
		    + contactVarName 
		    + ", is not an instance of Call Contact.");
		if (mcLog.isEnabled(DEBUG)) {
		    mcLog.debug(errorMessage);
		}
		throw new WFExecutionException(errorMessage);
	    }
	    contact = (Contact) obj;

	}

	// The contact must support dialog operations; a channel lookup that returns null is turned
	// into ChannelUnsupportedException.
	dialogChannel =
	    ((DialogChannel)
	    contact.getChannel(DialogChannel.class));

	if (dialogChannel == null) {
	    String errMessage = "Task:" + aWFTask.getID()
		+ " PlayPromptStep (Original or Extended)): "
		+ " Could not get Dialog Channel";

	    if (mcLog.isEnabled(DEBUG)) {
		mcLog.debug(errMessage);
	    }

	    throw new ChannelUnsupportedException(errMessage);
	}

	//	Create the dialog object
	playPromptDialogObject = null;

	// A WFExecutionException from dialog creation is rethrown unchanged, and any other exception
	// is wrapped in one, so callers only see execution failures.
	try {
	    playPromptDialogObject = 
	    ((PlayPromptDialog)dialogChannel.create(PlayPromptDialog.class));
	}
	catch (WFExecutionException wfem) {
	    if (mcLog.isEnabled(DEBUG)) {
		String errMessage = "Task: " + aWFTask.getID()
		    + " PlayPromptStep (Original or Extended): " 
		    + "Could not create PlayPromptDialog Object";

		mcLog.debug(errMessage, wfem);
	    }
	    throw wfem;
	}
	catch (Exception e) {

	    String errMessage = "Task: " + aWFTask.getID()
		    + " PlayPromptStep (OutputStep or Extended): "
		    + "some exception";
	    if (mcLog.isEnabled(DEBUG)) {
		mcLog.debug(errMessage, e);
	    }
	    throw new WFExecutionException(errMessage, e);
	}


	// Initialize the prompt playing class
	outputPrompt = createPrompt(context, promptDTMFExpr, taskID);

        // If we have a single playable, do setPrompt(playable object)
	if (outputPrompt != null) {
	    // createPrompt can return null, for example for a version one media type outside 1 to 6;
	    // the dialog's prompt is then simply left unset.
	    playPromptDialogObject.setPrompt(outputPrompt);
	}

	// All four flags are applied before invoke, since they describe how that one play should
	// behave.
	playPromptDialogObject.setInterruptible(interruptible);
	playPromptDialogObject.setBargeIn(bargeIn);
	playPromptDialogObject.setContinueOnPromptErrors(
	    continueOnPromptErrors);
	playPromptDialogObject.setFlushBufferedDigits(flushBufferOnTrigger);
	// An InterruptedException from invoke becomes an ApplicationInterruptedException that keeps
	// the original as its cause. Otherwise the dialog result is not inspected.
	try {
	    playPromptDialogResult =
		playPromptDialogObject.invoke();
	}
	catch (InterruptedException ie) {
	    String errMessage = "Task: " + aWFTask.getID()
		+ " PlayPromptStep (OutputStep or Extended): "
		+ "was interrupted.";
	    if (mcLog.isEnabled(DEBUG)) {
		mcLog.debug(errMessage, ie);
	    }
	    throw new ApplicationInterruptedException(errMessage, ie);
	}
	// The only output point, set up in the constructor.
	return 0;
    }

    /**
     * Builds the designer label. For a version ID of 1 the label comes from the original media
     * fields; otherwise it names the contact variable and, if one is set, the prompt formula.
     */
    public String getDescription() {

	if (getVersionID() == 1) {

	    if (mediaOption == MEDIA_MANUAL) {
	        // literal
        	if (isVoiceMedia) { 
		    return new String("Play Prompt (" 
			+ mediaType
			+ " file: "
			+ mediaAddress
			+ ")");
		}
        	else {
		    return new String("Play Prompt ("
			+ mediaType
			+ " digits: "
			+ mediaAddress
			+ ")");
		}
	    }
	    else if (mediaOption == MEDIA_VARIABLE) {
		// variable
		return new String("Play Prompt (" 
		    + mediaType
		    + " variable: "
		    + mediaVarName
		    + ")");
	    }
	    else { // expression
		return super.getDescription();
	    }
	}

	// Example: contact "--Triggering Contact--" with no formula gives "Play Prompt (contact:
	// --Triggering Contact--)"; with formula X it adds ", prompt: X".
	if (promptDTMFFormula.equals("")) {
	    return new String("Play Prompt (contact: " 
		    + contactVarName + ")");
	}
	else {
	    return new String("Play Prompt (contact: " 
		    + contactVarName 
		    + ", " + "prompt: "
		    + promptDTMFFormula + ")");
	}
    }


    /**
     * The contact name is part of getDescription's text, so description listeners are told about
     * the change.
     */
    void setContactVarName(String contactVName) {
	contactVarName = contactVName;
	super.informDescriptionListeners();
    }

    public String getContactVarName() {
	return contactVarName;
    }

    /**
     * isVoiceMedia is derived with an exact match, so "DTMF" or "voice" gives false; a null type
     * throws NullPointerException at the equals call.
     */
    public void setMediaType(String theType) {
	mediaType = theType;
	if (mediaType.equals("Voice")) {
	    isVoiceMedia = true;
	}
	else {
	    isVoiceMedia = false;
	}
    }

    public String getMediaType() {
	return mediaType;
    }

    public void setMediaAddress(String anAddress) {
	mediaAddress = anAddress;
    }

    public String getMediaAddress() {
	return mediaAddress;
    }

    /**
     * Passed to PlayPromptDialog.setInterruptible on every run.
     */
    public void setInterruptible(boolean flag) {
	interruptible = flag;
    }

    public boolean getInterruptible() {
	return interruptible;
    }

    /**
     * Passed to PlayPromptDialog.setBargeIn; older streams take its value from interruptible.
     */
    public void setBargeIn(boolean flag) {
	bargeIn = flag;
    }
    
    public boolean getBargeIn() {
	return bargeIn;
    }

    /**
     * Passed to PlayPromptDialog.setContinueOnPromptErrors; older streams default it to true.
     */
    public void setContinueOnPromptErrors(boolean flag) {
	continueOnPromptErrors = flag;
    }

    public boolean getContinueOnPromptErrors() {
	return continueOnPromptErrors;
    }

    // The original Play Prompt used the media address option
    // values 0, 1, and 2 for literal, variable, and expression, 
    // respectively. A version one step read from a stream has the
    // first two options turned into the prompt expression formula:
    // -- Literal: formula = "Prompt name"
    // -- Variable voice: formula = varname
    // -- Variable DTMF: formula = varname
    // -- Otherwise: formula is empty
    public void setMediaAddrOption(int anOption) {
	mediaOption = anOption;
    }

    public int getMediaAddrOption() {
	return mediaOption;
    }

    public void setMediaVarName(String aName) {
	mediaVarName = aName;
    }

    public String getMediaVarName() {
	return mediaVarName;
    }

    public void setMediaVarType(int aType) {
	mediaVarType = aType;
    }

    public int getMediaVarType() {
	return mediaVarType;
    }

    /**
     * Passed to PlayPromptDialog.setFlushBufferedDigits as the flushBufferOnTrigger argument of
     * myExecute.
     */
    public void setFlushInputBufferFlag(boolean flag) {
	flushInputBuffer = flag;
    }
    
    public boolean getFlushInputBufferFlag() {
	return flushInputBuffer;
    }

    /**
     * Sets the expression and its formula together, so the persisted formula matches the
     * expression being used.
     */
    public void setPromptDTMFExpr(Expression promptExpr) {
	promptDTMFExpr = promptExpr;
	promptDTMFFormula = promptExpr.getFormula();
    }
    public String getPromptDTMFFormula() {
	return promptDTMFFormula;
    }


    /**
     * Sets only the text; the matching expression is built from it in the next preprocess.
     */
    public void setPromptDTMFFormula(String promptFormula) {
	promptDTMFFormula = promptFormula;
    }

    /**
     * Lazily filled caches of Class objects, shared by all instances; each is loaded through
     * loadClass the first time it is needed.
     */
    static Class stringClass = null;
    static Class playableClass = null;
    static Class documentClass = null;
    static Class promptClass = null;
    static Class sendDigitStringStepBeanInfoClass = null;
    static Class createGeneratedPromptStepBeanInfoClass = null;

    /**
     * Validate the value formulas and types.
     */
    public void compile(CompilationReport report) {

	// Checks against the container's context definition, so the step must already sit in a
	// container.
	WFContextDefinition context
	    = getContainer().getContextDefinition();

	// A named contact variable that the workflow does not declare is reported; the
	// triggering-contact sentinel needs no declaration.
	if (!contactVarName.equals("--Triggering Contact--") && 
	    !context.contains(contactVarName)) {
	    report.addCompileError("PlayPromptStep: Variable '"
		+ contactVarName
		+ "' is not defined",
		1);
	}

	// The formula must be non-empty and must type-check as a String, Playable or Document; a parse
	// or type error is added to the report instead of being thrown.
	if (promptDTMFFormula != null && promptDTMFFormula.length() > 0) {
	    try {
		Expression expr;
		expr = new Expression();
		Class[] expectedTypes = {
		    stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 
		    playableClass == null ? (playableClass = loadClass("com.cisco.prompt.Playable")) : playableClass,
		    documentClass == null ? (documentClass = loadClass("com.cisco.doc.Document")) : documentClass
		    };
		expr.validate(context, promptDTMFFormula, expectedTypes, false);
		expr.typeCheck(context);
	    }
	    catch (WFSemanticException cee) {
		// WFSemanticException is cast to WFExpressionException to get its message for the report.
		WFExpressionException we = (WFExpressionException) cee;
		report.addCompileError(we.getMessage(), 1);
	    }
	    catch (Exception e) {
		report.addCompileError(e.getMessage(), 1);
	    }
	}
	else {
	    // An empty or null formula is itself an error, because a step with no prompt has nothing
	    // to play.
	    report.addCompileError("Invalid Expression for Prompt/DTMF Input", 1);
	}
    }

    /**
     * Preprocess the value formulas
     */
    public void preprocess()
	throws WFPreprocessException
    {

	// Created here, not in the constructor, because the field is transient and would be missing
	// after deserialization.
	mcLog = Log.getLog(new MIVR_STEP_MEDIA_CONTROL());

        // A version one step resolves its media variable only when the option is variable.
        // Otherwise the contact variable is resolved, and the sentinel keeps the index at -1 so
        // myExecute uses the trigger.
        if (versionOne) {
            // Resolve the media variable
            if (mediaOption == MEDIA_VARIABLE) {
	        mediaVarIndex = preprocessPublic(mediaVarName);
	    }
        } else {
            // Resolve the contact variable.
            if (!contactVarName.equals("--Triggering Contact--")) {
                contactVarIndex = preprocessPublic(contactVarName);
            } else {
                contactVarIndex = -1;
            }
        }

	try {
	    WFContextDefinition context
		= getContainer().getContextDefinition();

	    promptDTMFExpr = new Expression();
	    // Unlike compile, these expected types also include Prompt, which the version one formulas
	    // can produce.
	    Class[] expectedTypes = {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, promptClass == null ? (promptClass = loadClass("com.cisco.prompt.Prompt")) : promptClass, 
		playableClass == null ? (playableClass = loadClass("com.cisco.prompt.Playable")) : playableClass,
		documentClass == null ? (documentClass = loadClass("com.cisco.doc.Document")) : documentClass};

	    // A current step always compiles its formula. A version one step does so only for a
	    // literal address or a variable of type 0 or 6, the cases readObjectVersionOne turned into
	    // a formula.
	    if (!versionOne) {
		promptDTMFExpr.
		    validate(context, promptDTMFFormula, expectedTypes, false);
		promptDTMFExpr.preprocess(context);
	    }
	    // version one
	    else {
		if ((mediaOption == MEDIA_MANUAL) 
		    || 
		    ((mediaOption == MEDIA_VARIABLE) 
		    &&
	       	((mediaVarType == 0) ||
			(mediaVarType == 6)))) {
	    
		    promptDTMFExpr.
			validate(context, promptDTMFFormula, expectedTypes, false);
		    promptDTMFExpr.preprocess(context);
		}
	    }
	}
	catch (WFPreprocessException wppe) {
	    // Preprocess errors pass through unchanged; anything else is wrapped with its message and
	    // cause.
	    throw wppe;
	}
	catch (Exception e) {
	    throw new WFPreprocessException(e.getMessage(), e);
	}
    }

    /**
     * Chooses how to build the Playable. Expression-based cases evaluate promptExpr, and the
     * version one generated types read the raw variable value. Evaluation errors come back as
     * PromptException with the version in the message.
     */
    private Playable createPrompt(WFContext context, Expression promptExpr,
	long taskID)
	throws PromptException {

	Object addr;
	Playable prompt = null;
        if (versionOne) {
	    // Literal addresses and type 0 variables go through the expression. Every other version
	    // one case reads the context value at mediaVarIndex directly.
	    if ((mediaOption == MEDIA_MANUAL)
		|| 
		((mediaOption == MEDIA_VARIABLE)
		&&
		(mediaVarType == 0))) {

		try {
		    prompt =
			createPromptFromAddressExpressionForVersionOne(context, promptExpr);
		}
		catch (WFEvaluationException ee) {
		    throw new PromptException("Run for version one: " 
			+ ee.getMessage(), ee);
		}
		return prompt;
	    } else {
		addr = context.getValue(mediaVarIndex);
		prompt = 
		    createGeneratedPromptForVersionOne(addr, mcLog, 
			taskID);
		return prompt;
	    }
        } else {
	    // Create the prompt to output
	    try {
		// Current steps always evaluate the prompt expression built in preprocess.
		prompt = createPromptFromExpressionForVersionTwo(context, promptExpr);
	    }
	    catch (WFEvaluationException ee) {
		throw new PromptException("Run for version two: "
		    + ee.getMessage(), ee);
	    }
	}
	return prompt;
    }


    /**
     * The expression's static type picks the wrapping: a String becomes a UserPrompt, a Playable
     * is used as is, and a Document is wrapped in a DocumentPrompt. Any other type, or a null
     * type, throws WFEvaluationException.
     */
    private Playable createPromptFromExpressionForVersionTwo(WFContext context, Expression promptExpr)
	throws WFEvaluationException {
	Class promptClassType = null;
	Playable prompt = null;

	try {
	    promptClassType = promptExpr.typeCheck(context);
	    if (promptClassType == null) {
		throw new WFEvaluationException("Prompt Undefined");
	    }

	    // The comparison is by exact class name, so a subclass reported by typeCheck does not
	    // match and falls to the mismatch error.
	    if (promptClassType.getName().compareTo("java.lang.String") == 0) {
		String stringPrompt = (String)promptExpr.evaluate(context);
		prompt = new UserPrompt(stringPrompt);
	    }
	    else if (promptClassType.getName().compareTo("com.cisco.prompt.Playable") == 0) {
		prompt = 
		    (Playable)promptExpr.evaluate(context);
	    }
	    else if (promptClassType.getName().compareTo("com.cisco.doc.Document") == 0) {
		Document documentPrompt = 
		    (Document)promptExpr.evaluate(context);
		prompt = new DocumentPrompt(documentPrompt);
	    }
	    else {
		throw new WFEvaluationException("Prompt type mismatch: "
		+ promptClassType.getName() );
	    }
	}
	catch (com.cisco.wfapi.expression.WFSemanticException ee) {
	    throw new WFEvaluationException(
	    	((com.cisco.wfapi.expression.WFExpressionException) ee).getMessage() 
		+ "for Prompt", ee);
	}
        return prompt;
    }

    /**
     * Same dispatch as the version two method, but it accepts Prompt in place of Document,
     * matching the kinds of values a version one address could name.
     */
    private Playable  createPromptFromAddressExpressionForVersionOne(WFContext context, Expression promptExpr)
	throws WFEvaluationException {
	Class promptClassType = null;
	Playable prompt = null;

	try {
	    promptClassType = promptExpr.typeCheck(context);
	    if (promptClassType == null) {
		throw new WFEvaluationException("Prompt Undefined");
	    }

	    if (promptClassType.getName().compareTo("java.lang.String") == 0) {
		String stringPrompt = (String)promptExpr.evaluate(context);
		prompt = new UserPrompt(stringPrompt);
	    }
	    else if (promptClassType.getName().compareTo("com.cisco.prompt.Prompt") == 0) {
		prompt = (Prompt)promptExpr.evaluate(context);
	    }
	    else if (promptClassType.getName().compareTo("com.cisco.prompt.Playable") == 0) {
		prompt = 
		    (Playable)promptExpr.evaluate(context);
	    }
	    else {
		throw new WFEvaluationException("Version 1 exceution: Prompt type mismatch: "
		+ promptClassType.getName() );
	    }
	}
	catch (com.cisco.wfapi.expression.WFSemanticException ee) {
	    throw new WFEvaluationException(
	    	((com.cisco.wfapi.expression.WFExpressionException) ee).getMessage() 
		+ "for Prompt. A Version One execution.", ee);
	}
        return prompt;
    }

    /**
     * Builds a generated prompt from the raw variable value according to mediaVarType; a wrong
     * value type throws PromptException naming the variable.
     */
    private Playable createGeneratedPromptForVersionOne(Object addr, Log mcLog, long taskID) 
	throws PromptException {

	Object playable = null;
	String  taskIDStr = String.valueOf(taskID);

    	// Types handled: 1 currency, 2 date, 3 digits, 4 letters, 5 time, 6 document. Any other
    	// type matches no case and leaves playable null.
    	switch (mediaVarType) {
       	    case 1: // currency
            	// Currency and digits accept either a Number or a String; a null value matches
            	// neither and is rejected.
            	if (addr instanceof Number) {
                    Number tt = (Number) addr;
                    playable = new GeneratedCurrency(tt);
		}
                else if (addr instanceof String) {
                    playable = new GeneratedCurrency((String) addr);
		}
                else {
		    String errorMessage = new String("Task:" 
			+ taskID
                	+ " PlayPromptStep (OutputStep): " +
                	"Address variable " +  mediaVarName 
			+ "does not represent a currency. A Version One execution");
		    if(mcLog.isEnabled(DEBUG))
                	mcLog.debug(errorMessage);
                    throw new PromptException(errorMessage);
                }

		if(mcLog.isEnabled(DEBUG))
		    mcLog.debug("A Version One execution. PlayPromptStep (OutputStep): GeneratedCurrency of "
			+ playable);
		break;
       	   case 2: // date
		// Date and time accept only java.util.Date values.
		if (addr instanceof Date) {
                    Date tt = (Date) addr;
                    playable = new GeneratedDate(tt);
 
		    if(mcLog.isEnabled(DEBUG))
			mcLog.debug("A Version One execution. PlayPromptStep (OutputStep): GeneratedDate of "
			+ playable);
                }
                else {
		    String errorMessage = new String("Task:" 
			+ taskID
                	+ " PlayPromptStep (OutputStep): " +
                	"Address variable " +  mediaVarName 
			+ " does not represent a date. A Version One execution");
		    if(mcLog.isEnabled(DEBUG))
                	mcLog.debug(errorMessage);
                    throw new PromptException(errorMessage);
                }
        	break;
       	   case 3: // digits
            	if (addr instanceof Number) {
                    Number tt = (Number) addr;
                    playable = new GeneratedNumber(tt);
		}
                else if (addr instanceof String) {
                    playable = new GeneratedNumber((String) addr);
		}
                else {
		    String errorMessage = new String("Task:" 
			+ taskID
                	+ " PlayPromptStep (OutputStep): " +
                	"Address variable " +  mediaVarName 
			+ " does not represent a digit. A Version One execution.");
		    if(mcLog.isEnabled(DEBUG))
                	mcLog.debug(errorMessage);
                    throw new PromptException(errorMessage);
                }

		if(mcLog.isEnabled(DEBUG))
		    mcLog.debug("A Version One execution. PlayPromptStep (OutputStep): GeneratedNumber of "
			+ playable);
        	break;
       	    case 4: // letters
            	// Letters take the value without any type check.
            	playable = new GeneratedSpelling(addr);
		if(mcLog.isEnabled(DEBUG))
		    mcLog.debug("A Version One execution. OutputStep: GeneratedSpelling of "
			+ playable);
        	break;
       	    case 5: // time
		if (addr instanceof Date) {
                    Date tt = (Date) addr;
                    playable = new GeneratedTime(tt);

		    if(mcLog.isEnabled(DEBUG))
			mcLog.debug("A Version One execution. PlayPromptStep (OutputStep): GeneratedTime of "
			+ playable);
                }
                else {
		    String errorMessage = new String("Task:" 
			+ taskID
                	+ " PlayPromptStep (OutputStep): " +
                	"Address variable " +  mediaVarName 
			+ " does not represent a time. A Version One execution.");
		    if(mcLog.isEnabled(DEBUG))
                	mcLog.debug(errorMessage);
                    throw new PromptException(errorMessage);
                }
        	break;
            case 6: // document
		// A null document and a non-Document value get separate messages, so the log shows which
		// problem occurred.
		if(addr == null) {
                    String errorMessage = new String("Task:" 
			+ taskID
                	+ " PlayPromptStep (OutputStep): " +
                	"document variable " +  mediaVarName 
			+ " is null. A Version One execution.");
		    if(mcLog.isEnabled(DEBUG))
                	mcLog.debug(errorMessage);
                    throw new PromptException(errorMessage);
		}
		if(!(addr instanceof Document)) {
                    String errorMessage = new String("Task:" 
			+ taskID
                	+ " PlayPromptStep (OutputStep): " +
                	"document variable " +  mediaVarName 
			+ " is not a valid Document object. A Version One execution.");
		    if(mcLog.isEnabled(DEBUG))
                	mcLog.debug(errorMessage);
                    throw new PromptException(errorMessage);
		}

		playable = new DocumentPrompt((Document)addr);

		if(mcLog.isEnabled(DEBUG))
		    mcLog.debug("A Version One execution. PlayPromptStep (OutputStep): DocumentPrompt of "
			+ playable);
		break;
        }
	// Returns null when mediaVarType matched no case.
	return (Playable)playable;

    }

    /**
     * Reads the version int that writeObject put first. The current version is read directly, and
     * any other version goes to the converter readers.
     */
    private void readObject(ObjectInputStream ois)
	throws IOException, ClassNotFoundException {
	int objectVersion = ois.readInt();
	if (objectVersion == getVersionID()) {
	    readObjectCurrentVersion(ois);
	}
	else {
	    readObjectIncompatibleVersion(objectVersion, ois);
	}
    }

    /**
     * Always writes the current format, so a step read from an older stream is saved again as
     * version three with only its formula and flags.
     */
    private void  writeObject(ObjectOutputStream out)
	throws IOException {
	out.writeInt(getVersionID());
	writeObjectCurrentVersion(out);
    }

    /**
     * Field order must match writeObjectCurrentVersion exactly: contact name, formula, then
     * interruptible, flush, barge-in and continue-on-error.
     */
    private void readObjectCurrentVersion(ObjectInputStream ois) 
	throws IOException, ClassNotFoundException {

	contactVarName = (String)ois.readObject();
	promptDTMFFormula = (String) ois.readObject();
	interruptible = ois.readBoolean();
	flushInputBuffer = ois.readBoolean();
	bargeIn = ois.readBoolean();
	continueOnPromptErrors = ois.readBoolean();
    }

    /**
     * Version two streams stop after the flush flag; the missing barge-in and continue-on-error
     * fields are filled in below.
     */
    private void readObjectVersionTwo(ObjectInputStream ois) 
	throws IOException, ClassNotFoundException {

	contactVarName = (String)ois.readObject();
	promptDTMFFormula = (String) ois.readObject();
	interruptible = ois.readBoolean();
	flushInputBuffer = ois.readBoolean();

	// Fields not present in version two get defaults.
	bargeIn = interruptible;     
	continueOnPromptErrors = true;
    }


    /**
     * Changing this order or adding fields needs a new version number and a matching reader.
     */
    private void  writeObjectCurrentVersion(ObjectOutputStream out)
	throws IOException {
	out.writeObject(contactVarName);
	out.writeObject(promptDTMFFormula);
	out.writeBoolean(interruptible);
	out.writeBoolean(flushInputBuffer);
	out.writeBoolean(bargeIn);
	out.writeBoolean(continueOnPromptErrors);
    }

    /**
     * Version one needs conversion, and version two is read as is. An unknown version reads
     * nothing more, so the fields keep whatever values they have.
     */
    private void readObjectIncompatibleVersion(int versionID, ObjectInputStream ois)
	throws IOException, ClassNotFoundException {
        switch(versionID) {
        case 1:
	    // In a design-time tool, a version one step read from an ordinary stream throws
	    // WFConversionNeededException so the designer can run convert. A WFObjectInput stream, or
	    // a non-design-time run, reads it directly.
	    if (Beans.isDesignTime() && !(ois instanceof WFObjectInput))
		throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
	    else
		readObjectVersionOne(ois);
            break;
        case 2:
	    readObjectVersionTwo(ois);
            break;
	default:
	    break;
	}
    }

    /**
     * Reads the original media fields in their stored order, then maps them onto the current
     * contact and formula fields.
     */
    private void readObjectVersionOne(ObjectInputStream ois) 
	throws IOException, ClassNotFoundException {

	mediaType = (String)ois.readObject();
	mediaAddress = (String) ois.readObject();
	interruptible = ois.readBoolean();
	mediaVarName = (String)ois.readObject();
	mediaVarType = ois.readInt();
	flushInputBuffer = ois.readBoolean();
	mediaOption = ois.readInt();

	// isVoiceMedia is transient, so it is recomputed from the media type that was just read.
	isVoiceMedia = (mediaType.equals("Voice"));

	// Version one steps always play to the triggering contact.
	contactVarName = getDefaultContactVarName();

	// Set the prompt expression according to prompt mode and type.
	if (mediaOption == MEDIA_MANUAL) { 
	    // literal
	    String QUOTE = "\"";
	    String promptfile = null;
	    // A quoted literal has its surrounding quotes removed before encoding, so "\"hello.wav\""
	    // becomes hello.wav; an unquoted address is used unchanged.
	    if (mediaAddress.startsWith(QUOTE) && mediaAddress.endsWith(QUOTE)) {
            	promptfile = mediaAddress.substring(1, mediaAddress.length()-1);
	    }
            else {
            	promptfile = mediaAddress;
	    }
	    promptfile = StringFormat.encode(promptfile);
	    // An empty prompt name becomes the two-character formula "\"\"", an empty string literal,
	    // so the formula still parses instead of being empty.
	    if (promptfile.length() == 0)
		promptfile = "\"\"";
  
	    setPromptDTMFFormula(promptfile);

	} 
	else if (mediaType.equals("Voice") 
	    && mediaOption == MEDIA_VARIABLE 
	    &&
	    (mediaVarType == 0
	     || mediaVarType == 6 )) { // variable
	    
		// Voice variables of type 0 or 6 can be played through the variable itself, so the formula
		// is just the variable name.
		setPromptDTMFFormula(mediaVarName);
	} 
	else if (mediaType.equals("DTMF")
	    && mediaOption == MEDIA_VARIABLE) { // variable
		// DTMF variables also use the variable name as the formula; convert later moves them into
		// a SendDigitStringStep.
		setPromptDTMFFormula(mediaVarName);
	}
	else {
	    // Other combinations get no formula here; convert builds one from a generated prompt
	    // variable.
	    promptDTMFFormula = "";
	}
	// Fields not present in version one get defaults.
	bargeIn = interruptible;     
	continueOnPromptErrors = true;

	// Set last so the later preprocess, execute and convert calls take the version one paths.
	versionOne = true;
    }

    /**
     * Always the current version; readObject uses it to tell the current format from older ones.
     */
    private int getVersionID(){
        return CURRENT_VERSION;
    }

    private String getDefaultContactVarName() {
	return "--Triggering Contact--";
    } 

    public boolean deserializeVersionOne() {
	return versionOne;
    }

    /**
     * Rewrites a version one step inside the workflow through the converter. Current steps, and
     * voice steps that already play a formula directly, are left alone.
     */
    public void convert(WFConverter converter)
	throws IOException {

	if (!versionOne)
	    return;

	// These are exactly the voice cases that readObjectVersionOne mapped onto a playable formula,
	// so nothing needs to be rewritten.
	if (((mediaOption == MEDIA_MANUAL) && 
	    (mediaType.equals("Voice"))) 
	    ||
	    (mediaType.equals("Voice") 
	     && mediaOption == MEDIA_VARIABLE
	     &&
	    (mediaVarType == 0
	     || mediaVarType == 6 ))) {

		// Do nothing. No conversion needed
		return;
	}
    
	// A DTMF step is replaced by a SendDigitStringStep that keeps the same formula, since it sends
	// digits rather than playing a prompt.
	if(mediaType.equals("DTMF")) {
	    SendDigitStringStep sendDigitStringStep;

	    sendDigitStringStep = (SendDigitStringStep)converter.replace((sendDigitStringStepBeanInfoClass == null ? (sendDigitStringStepBeanInfoClass = loadClass("com.cisco.wf.steps.ivr.SendDigitStringStepBeanInfo")) : sendDigitStringStepBeanInfoClass).getName());
	    sendDigitStringStep.setDTMFFormula(promptDTMFFormula);

	}

	else {
	    // Other voice types need a generated prompt. A CreateGeneratedPromptStep is inserted
	    // before this step and builds the prompt from the media variable.
	    CreateGeneratedPromptStep prmpt = 
		((CreateGeneratedPromptStep)
		converter.insertBefore((createGeneratedPromptStepBeanInfoClass == null ? (createGeneratedPromptStepBeanInfoClass = loadClass("com.cisco.prompt.steps.CreateGeneratedPromptStepBeanInfo")) : createGeneratedPromptStepBeanInfoClass).getName()));
	    
		// Each type maps to a generator name with the "default" constructor. Its single argument
		// is an expression whose formula is the media variable's name, for example type 2 with
		// variable d gives generator "date" and argument d.
		switch (mediaVarType) {
	        case 4: // letters
		    prmpt.setGeneratorType("spelling");
		    prmpt.setConstructorName("default");
		    String[] args = new String[1];
		    args[0] = mediaVarName; 
		    Vector v = createExpression(args);
		    prmpt.setArgumentValues(v);
		    break;

		  case 1: // currency
		    prmpt.setGeneratorType("currency");
		    prmpt.setConstructorName("default");
		    String[] curr = new String[1];
		    curr[0] = mediaVarName; 
		    Vector v1 = createExpression(curr);
		    prmpt.setArgumentValues(v1);
		    break;

		  case 2: // date
		    prmpt.setGeneratorType("date");
		    prmpt.setConstructorName("default");
		    String[] dat = new String[1];
		    dat[0] = mediaVarName; 
		    Vector v2 = createExpression(dat);
		    prmpt.setArgumentValues(v2);
		    break;

		  case 5: // time
		    prmpt.setGeneratorType("time");
		    prmpt.setConstructorName("default");
		    String[] tim = new String[1];
		    tim[0] = mediaVarName; 
		    Vector v3 = createExpression(tim);
		    prmpt.setArgumentValues(v3);
		    break;

		  case 3: // digits
		    //Number conversion
		    prmpt.setGeneratorType("number");
		    prmpt.setConstructorName("default");
		    String[] dig = new String[1];
		    dig[0] = mediaVarName; 
		    Vector v4 = createExpression(dig);
		    prmpt.setArgumentValues(v4);
		    break;

		// Any type not covered above cannot be converted and stops the conversion with an
		// IOException that lists the type, option and media.
		default: throw new IOException("Cannot do conversion for " + STEP_NAME + ": Unknown media type: " +
	            mediaVarType + ", " + mediaOption + ", " + mediaType);
	    }

	// The inserted step writes its prompt into a new workflow variable named PROMPT_NAME, and this
	// step's formula is pointed at the same name so it plays that result.
	PromptVariable myVar = new PromptVariable();
	myVar.setName(PROMPT_NAME);
	prmpt.setInputVariableName(myVar.getName());
	setPromptDTMFFormula(myVar.getName());
	// Declares the variable in the workflow with the name, type name and initial value reported by
	// PromptVariable.
	converter.addVar(myVar.getName(), myVar.getTypeName(), 
	myVar.getValue());

    }
    
}

/**
 * Turns each name into an Expression whose formula is that name, in the same order. A null array
 * gives an empty Vector.
 */
private Vector createExpression(String[] names) {
	Vector v = new Vector();
	Expression expr = null;
	if (names != null) {
	    for (int i = 0; i < names.length; i++) {
		expr = new Expression();
		expr.setFormula(names[i]);
		v.addElement(expr);
	    }
	    return v;
	} 
	else {
	    return v;
	}
}


/**
 * Looks the class up by name. A missing class becomes NoClassDefFoundError, an unchecked error, so
 * callers in compile, preprocess and convert need no ClassNotFoundException handling.
 */
static Class loadClass(String className) {
	    try {
	    return Class.forName(className);
	    } catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	    }
}
}
