/*
 * Runs a workflow IVR step that plays a prompt, collects caller input against a grammar on a
 * contact's dialog channel, and maps the recognized tag to one of its output points. `preprocess`
 * loads the log, resolves the contact variable, builds the prompt, grammar and timeout expressions
 * from their formula strings, and adjusts the retry count; it must run before `execute` or
 * `getStepProperty`, which use those transient members. `execute` evaluates the expressions
 * against the task context, configures and invokes a `SimpleRecognitionDialog`, and turns the
 * dialog result into an output index. Output points are laid out as `numLabels` labelled exits,
 * then Timeout, then Unsuccessful. Only the formulas and settings are persisted, through a
 * versioned custom serialization.
 */
package com.cisco.wf.steps.ivr;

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
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.grammar.Recognizable;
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
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFVariableOutputsEvent;
import com.cisco.wfapi.step.WFVariableOutputsListener;
import com.cisco.wfapi.step.WFVariableOutputsStep;
import com.cisco.wfapi.step.WFVariableOutputsStepHelper;

import java.util.Hashtable;

import unnamed.MIVR_STEP_MEDIA_CONTROL;

/** 
 * This step forms a SimpleRecognitionDialog.
 * It allows a String, Playable or Document prompt, and maps recognized
 * grammar tags to output labels.
 * It supports an interruptible flag, flushInput flag, and contactVarName.
 **/

public class SimpleRecognitionStep extends CoreIVRStep 
    implements Mnemonics, Constants, LogLevels, WFAppStep, WFVariableOutputsStep {

    // static strings
    static final String STEP_NAME = "Simple Recognition";
    static final String SUBFACILITYNAME = "STEP_MEDIA_CONTROL";
    private static final long serialVersionUID = -7182497623278409916L;

    // private members
    private transient Log mcLog;
    /**
     * Not read by `execute`, which declares its own local `contact`.
     */
    private transient Contact contact = null;
    private Playable initialPrompt = null;
    /**
     * The transient expressions are rebuilt by `preprocess` from the matching formula strings, so
     * only the formulas survive serialization.
     */
    private transient Expression promptExpr = null;
    private String promptFormula = "";
    /**
     * User-facing attempt count; `preprocess` rewrites it in place for the dialog, so values above
     * 1 drop by one and anything else becomes 0 (3 becomes 2, 1 becomes 0).
     */
    private int maxNumRetries = 3;
    private transient Expression grammarExpr = null;
    private String grammarFormula = "";
    private transient Expression timeoutExpr = null;
    /**
     * Evaluated as an Integer number of seconds; `execute` scales it to milliseconds for the
     * dialog.
     */
    private String timeoutFormula = "3";
    private boolean flushInputBuffer = false;
    private boolean interruptible = true;

    private boolean bargeIn = true;
    private boolean continueOnPromptErrors = true;
    private String promptAddress = "";
    /**
     * Unique labels of the recognition exits; the index of a label here is the output point
     * returned by `execute`.
     */
    private String[] outputLabels = {};
    /**
     * Parallel to `tagStrings`: entry i is the label that tag i maps to, and it must match some
     * entry of `outputLabels` to reach that exit.
     */
    private String[] outputLabelStrings = {};
    private String[] tagStrings = {};
    private transient Hashtable tagsTable = null;
    /**
     * Index of the Timeout exit, equal to `numLabels` after `setAllOutputLabels`; Unsuccessful is
     * always the next index.
     */
    private int timeoutOutput = 0;
    private int numLabels = 0;
    /**
     * Sentinel meaning "use the contact from the task's trigger" rather than a workflow variable.
     */
    private String contactVarName = "--Triggering Contact--";
    private transient int contactVarIndex = -1; // default to an invalid ContactVarIndex

    private String grammarVarName = "";
    private transient int grammarVarIndex = -1;

    private transient boolean versionOne = true;
    private static final int CURRENT_VERSION = 2;

    /**
     * Transient, so it is null after deserialization; `verifyHelper` recreates it before listener
     * calls.
     */
    private transient WFVariableOutputsStepHelper vosHelper = new WFVariableOutputsStepHelper();

    /**
     * Create a SimpleRecognition with default
     * output points
     */
    public SimpleRecognitionStep()
    {
      // With the defaults `numLabels` 0, this gives two exits: Timeout at 0 and Unsuccessful at 1.
      setAllOutputLabels();
    }

	/**
	 * This method is called when the app which this step is running in is
	 * interrupted.
	 */
    public int interrupt(WFWorkflowAppTask task, ApplicationInterruption interruption) {
        // Does nothing on interruption and returns 0.
        return 0;
    }
	
	/*
		returns the singlestep timeout
	*/
	public Object getStepProperty(WFWorkflowAppTask task, int property) {
		// Adds back the retry that `preprocess` removed, so the estimate covers every attempt; for
		// example, default retries 3 become 2 after `preprocess`, giving 3 attempts.
		int OriginalMaxNumRetries = maxNumRetries + 1;
		WFContext context = task.getContext();
		int timeout = 0;
		try {
			// If the timeout cannot be evaluated, the estimate falls back to a timeout of 0, which
			// leaves 10000 ms per attempt.
			timeout = getTimeoutFromExpression(context) * 1000;
		} catch (WFEvaluationException wfee) {
			if (mcLog.isEnabled(XDEBUG5))
				mcLog.debug("SimpleRecognitionStep: " + wfee.toString()); 
		}
		if (mcLog.isEnabled(XDEBUG5))
					mcLog.debug("SimpleRecognitionStep running "+OriginalMaxNumRetries*(timeout+10000)+" milliseconds."); 
		
		// Property 1 is the single-step timeout: 10 extra seconds per attempt, e.g. 3 * (3000 +
		// 10000) = 39000 ms for a 3 second timeout. It is returned only when XDEBUG5 logging is
		// enabled, otherwise 0; any other property returns null.
		switch (property) {
			case 1:
				if (mcLog.isEnabled(XDEBUG5))
					return new Long(OriginalMaxNumRetries*(timeout+10000));
				else return new Long(0);
			default:
				return null;
		}
	}
	
    /**
	 * Sets the numeric values for the timeOut and Unsuccessful Exits in
	 * this step.  This is a utility method.
     */
    public void setAllOutputLabels()
    {
      // Recomputes the layout from `numLabels`; `outputLabels` must hold at least `numLabels`
      // entries or the loop below goes out of bounds.
      timeoutOutput = numLabels;
      setNumberOfOutputPoints(numLabels+2);

      // set literal labels
      for (int i = 0; i < numLabels; i++)
      {
	setOutputLabelAt(i,outputLabels[i]);
      }
      setOutputLabelAt(timeoutOutput,"Timeout");
	  setOutputLabelAt(timeoutOutput+1,"Unsuccessful");
    }


    /**
	 * Defines the behaviour of the step prior to its execution.  Called early
	 * in the lifecycle of the workflow that contains this step.  Resolves the
	 * contact variable and validates the prompt, grammar and timeout expressions.
	 *
	 * @exception WFPreprocessException
     */
    public void preprocess() throws WFPreprocessException
    {
      mcLog = Log.getLog(new MIVR_STEP_MEDIA_CONTROL());
      // Only a named variable needs an index; the triggering-contact sentinel is resolved from the
      // task's trigger at execution time.
      if (!contactVarName.equals("--Triggering Contact--")) {  
	contactVarIndex = preprocessPublic(contactVarName);
      }

      WFContextDefinition context = getContainer().getContextDefinition();
      try {
			promptExpr = new Expression();
			// The prompt may evaluate to a String, Prompt, Playable or Document;
			// `getPromptFromExpression` later converts whichever type it is into a Playable.
			Class validClasses[] = { stringClass!=null?stringClass:(stringClass =classForName("java.lang.String")), 
								   promptClass!=null?promptClass:(promptClass =classForName("com.cisco.prompt.Prompt")),
                                   playableClass!=null?playableClass:(playableClass =classForName("com.cisco.prompt.Playable")),
								   documentClass!=null?documentClass:(documentClass =classForName("com.cisco.doc.Document")),
                                 };
			// Each expression is validated against the allowed result types before being
			// preprocessed, and any non-preprocess failure is wrapped so callers see a single
			// `WFPreprocessException` type.
			promptExpr.validate(context,promptFormula,validClasses, false);
			promptExpr.preprocess(context);
		} catch (WFPreprocessException sew) { 
			throw sew;
		} catch (Exception ex) { 
			throw new WFPreprocessException(ex.getMessage(), ex); 
		}
		
		try {
			grammarExpr = new Expression();
			Class validClasses[] = { recognizableClass!=null?recognizableClass:(recognizableClass =classForName("com.cisco.grammar.Recognizable")) };
			if (mcLog.isEnabled(DEBUG)) {
				mcLog.debug("grammarFormula = :"+grammarFormula+":");
			}
			grammarExpr.validate(context,grammarFormula,validClasses, false);
			grammarExpr.preprocess(context);

		} catch (WFPreprocessException sew) {
			throw sew;
		} catch (Exception ex) { 
			if (mcLog.isEnabled(DEBUG)) {
				mcLog.debug("preprocess exception = :"+ex.getMessage()+":");
			}
			throw new WFPreprocessException(ex.getMessage(), ex); 
		}

		try {
			timeoutExpr = new Expression();
			// The timeout must evaluate to an Integer, which `getTimeoutFromExpression` casts
			// directly.
			Class validClasses = integerClass!=null?integerClass:(integerClass =classForName("java.lang.Integer")) ;
			timeoutExpr.validate(context,timeoutFormula,validClasses, false);
			timeoutExpr.preprocess(context);
		} catch (WFPreprocessException sew) {
			throw sew;
		} catch (Exception ex) { 
			if (mcLog.isEnabled(DEBUG)) {
				mcLog.debug("preprocess exception = :"+ex.getMessage()+":");
			}
			throw new WFPreprocessException(ex.getMessage(), ex); 
		}
	
		// We need to translate our retries to the menu dialog retries.
		if (maxNumRetries > 1) maxNumRetries--;
		else maxNumRetries = 0;
    }

	/**
	 * Reports an undefined contact variable and a timeout expression that
	 * cannot be validated.
	 */
    public void compile(CompilationReport report) {
		// Compile checks only the contact variable and the timeout expression; prompt and grammar
		// problems surface later, in `preprocess`.
		WFContextDefinition context = getContainer().getContextDefinition();
		if (!contactVarName.equals("--Triggering Contact--")) {
			if (!context.contains(contactVarName)) {
				report.addCompileError("SimpleRecognitionStep: Variable '"+contactVarName+"' is not defined",1);
			} 
		}
		try {
			// Replaces `timeoutExpr` with a type-checked but unpreprocessed expression, so
			// `preprocess` must still run after `compile` before `execute`.
			timeoutExpr = new Expression();
			Class validClasses = integerClass!=null?integerClass:(integerClass =classForName("java.lang.Integer")) ;
			timeoutExpr.validate(context,timeoutFormula,validClasses, false);
			timeoutExpr.typeCheck(context);
		} catch (Exception ex) { 
			report.addCompileError("SimpleRecognitionStep: timeout expression could not be validated",1);
		}
		return;
    }

    /**
     * Execute the step and return the index of the chosen output point. 
	 * We should throw an exception if the execution fails.
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
      if (mcLog.isEnabled(DEBUG))
		{
		  mcLog.debug("Task:"+task.getID()+" Executing SimpleRecognitionStep");
		}
      WFContext context = task.getContext();
      long taskID = task.getID();

      Contact contact = null;      
      // The contact comes either from the task trigger, which requires an application task with a
      // contact trigger, or from the workflow variable resolved in `preprocess`.
      if (contactVarName.equals("--Triggering Contact--")) {
		if (!(task instanceof WFAppTask)) {
	  	  String eMsg = "Task:"+taskID+" SimpleRecognitionStep (SimpleRecognitionStep): Wrong task type"+task.getClass().getName();
		  if (mcLog.isEnabled(DEBUG))
			mcLog.debug(eMsg);
		  throw new WFExecutionException(eMsg);
		}
        ApplicationTrigger trigger = ((WFAppTask)task).getTrigger();
        if (!(trigger instanceof ContactApplicationTrigger)) {
          String eMsg = "Task:"+taskID+" SimpleRecognitionStep (SimpleRecognitionStep): Wrong trigger type"+trigger.getClass().getName();
          if (mcLog.isEnabled(DEBUG))
            mcLog.debug(eMsg);
          throw new WFExecutionException(eMsg);
        }
        contact = ((ContactApplicationTrigger) trigger).getContact();
	}
	else
	{
		// An index of -1 means `preprocess` did not resolve the variable.
		if (contactVarIndex == -1) {
          throw new WFExecutionException("Task: "+task.getID()+" SimpleRecognitionStep: variable, "+contactVarName+", is not available in the workflow. A Current Version Run.");
        }
        Object obj = context.getValue(contactVarIndex);
        if (obj == null) {
          throw new WFExecutionException("Task:"+task.getID()+" SimpleRecognitionStep: contact object"+contactVarName+", is NULL.");
        }
        // Rejects both a null and a non-Contact value, so the later `getChannel` call always has a
        // contact.
        if (!(obj instanceof Contact)) {
          throw new WFExecutionException("Task: "+task.getID()+" SimpleRecognitionStep: "+contactVarName+", is not an instance of Contact.");
        }
      	contact = (Contact) obj;
	}

      
      int numRetries = 0;
      int iTimeout = 0;
      try {
	    // The timeout, grammar and prompt are evaluated on each execution, so they may depend on
	    // workflow variables that change between runs.
	    iTimeout = getTimeoutFromExpression(context);
      }
      catch (WFEvaluationException e) {
        String errMessage = "Task: "+task.getID()+" SimpleRecognitionStep: "+"Ver.3: timeout expression evaluation error.";
        if (mcLog.isEnabled(DEBUG))
	    {
	      mcLog.debug(errMessage,e);
	    }
	    throw new WFExecutionException(e.getMessage(),e);
      }

      Recognizable menuGrammar = null;
      try {	
	    // Validation in `preprocess` limits the grammar result to Recognizable, which makes this
	    // cast consistent with the validated type.
	    menuGrammar = (Recognizable) grammarExpr.evaluate(context);
      }
      catch (WFEvaluationException e) {
        String errMessage = "Task: "+task.getID()+" SimpleRecognitionStep: "+"Ver.3: grammar prompt expression evaluation error.";
        if (mcLog.isEnabled(DEBUG))
	    {
	      mcLog.debug(errMessage,e);
	    }
	    throw new WFExecutionException(e.getMessage(),e);
      }
		
      Playable initialPrompt = null;
      try {
	   initialPrompt = getPromptFromExpression(context);
      }
      catch (WFEvaluationException e) {
        String errMessage = "Task: "+task.getID()+" SimpleRecognitionStep: "+"Ver.3: initial prompt expression evaluation error.";
        if (mcLog.isEnabled(DEBUG))
	    {
	      mcLog.debug(errMessage,e);
	    }
	    throw new WFExecutionException(errMessage, e);
      }
	    
	  
      DialogChannel dialogChannel = null;
      // The dialog channel is looked up by class on the contact; a contact without one fails the
      // step with `ChannelUnsupportedException`.
      dialogChannel = (DialogChannel) contact.getChannel((dialogChannelClass!=null)?dialogChannelClass:(dialogChannelClass =classForName("com.cisco.dialog.DialogChannel")) );
      if (dialogChannel == null)
      {
		throw new ChannelUnsupportedException("no dialog channel");
      }
			
      SimpleRecognitionDialog menu = null;
      try
      {
	// A `WFExecutionException` from creation is rethrown unchanged, and any other failure is
	// wrapped into one.
	menu = (SimpleRecognitionDialog) dialogChannel.create((simpleRecognitionDialogClass !=null)?simpleRecognitionDialogClass:(simpleRecognitionDialogClass =classForName("com.cisco.dialog.SimpleRecognitionDialog")));
      }
      catch (WFExecutionException wfee)
      {
		String errMessage = "Task: "+task.getID()+" SimpleRecognitionStep: "+"Could not create SimpleRecognitionDialog Object";
		if (mcLog.isEnabled(DEBUG))
	    {
	      mcLog.debug(DEBUG,errMessage);
	    }
	    throw wfee;
      }
	  catch (Exception e)
	  {
		 String errMessage = "Task: "+task.getID()+" SimpleRecognitionStep: "+e.getMessage();
		 if (mcLog.isEnabled(DEBUG))
	     {
	      mcLog.debug(DEBUG,"Exception: "+errMessage);
	     }
	     throw new WFExecutionException(errMessage, e);
	  }	
	  // Rebuilt on each run because `tagsTable` is transient and the tag arrays may have changed.
	  populateTagsTable();
	  menu.setPrompt(initialPrompt);
	  // Seconds to milliseconds; the long literal keeps the product in long arithmetic, so large
	  // timeouts do not overflow int.
	  menu.setTimeout(iTimeout * 1000L);
	  menu.setInterruptible(interruptible);
	  menu.setFlushBufferedDigits(flushInputBuffer);
	  // Receives the count already reduced by `preprocess`, not the user-facing value.
	  menu.setMaxErrors(maxNumRetries);
	  menu.setGrammar(menuGrammar);
	  menu.setBargeIn(bargeIn);
	  menu.setContinueOnPromptErrors(continueOnPromptErrors);
	  DialogObject.Result result = null;
	  try
	  {	
	    result = menu.invoke();   // This returns DialogObject.Result (could be Timeout as well)
	  }
	  catch (InterruptedException ie)
	  {
		 String errMessage = "DialogObject Interrupted: " + ie.getMessage();
		 if (mcLog.isEnabled(DEBUG))
	     {
	      mcLog.debug(DEBUG,errMessage);
	     }
	     // Thread interruption during the dialog becomes an application interruption rather than
	     // an execution failure.
	     throw new ApplicationInterruptedException(errMessage, ie);
	  }
	  //Need to identify which event generated the result.
	  if (result instanceof SimpleRecognitionDialog.Result) {
		SimpleRecognitionDialog.Result menuResult = (SimpleRecognitionDialog.Result)result;
		String outputTag = menuResult.getTag();
		int output = 0;
		if (mcLog.isEnabled(DEBUG))
		{ mcLog.debug("tag returned = :"+outputTag+":");  }
	        // Recognized tags go through two steps: tag to label via `tagsTable`, then label to
	        // exit index via `outputLabels`. For example, with tags {"y","n"}, labels {"Yes","No"}
	        // and outputLabels {"Yes","No"}, tag "n" maps to "No" and exit 1.
	        if(tagsTable.containsKey(outputTag))
	        {
		// Look up the output string associated with the tag.
		String labelForTagRecognized = (String)tagsTable.get(outputTag);
		// Returns the first matching index, so a duplicate label always resolves to its earliest
		// exit.
		for (int i=0; i<outputLabels.length; i++)
		{
			if (outputLabels[i].equals(labelForTagRecognized))
				{   output = i; return i;}
		}
		// A label that matches no exit falls back to exit 0.
		return output;
		} else
		{
		 // An unmapped tag is treated as unsuccessful rather than timed out.
		 return (timeoutOutput+1);
		}
	  } else if (result instanceof DialogObject.Timeout) {
	    // Timeout, max errors and any other result type return fixed exits placed right after the
	    // labelled ones.
	    return timeoutOutput;
	  } else if (result instanceof DialogObject.MaxErrorsReached) {
		if (mcLog.isEnabled(DEBUG))
		{ mcLog.debug("Task:"+taskID+" Max errors reached. SimpleRecognitionStep returns UNSUCCESSFUL_OUTPUT"); }
	    return (timeoutOutput+1);
	  } else {
	       // Leave a door open for any 'future' use.
           return (timeoutOutput+1);
	  }
    }


    /** 
     * Produces a description for this step in the GUI
     */
    public String getDescription()
    {
      // The contact name is part of the description, which is why `setContactVarName` notifies
      // description listeners.
      return new String("Simple Recognition (contact: "+contactVarName+")");
    }
  
	/**
	 * Sets the timeout on waiting for user input.  The timeout is passed to the
	 * dialog as milliseconds, but here it is used as seconds.
	 */
    public void setTimeout(int duration)
    {
      // Stored as a formula string, e.g. 5 becomes "5", which `execute` evaluates as 5 seconds.
      timeoutFormula = new String((new Integer(duration)).toString());
    }
  
	/*
		sets the timeout formula as a string
	*/
	public void setTimeoutFormula(String s) {
		timeoutFormula = s;
	}
	
	/*
		Returns the Timeout Formula
	*/
	public String getTimeoutFormula() { return timeoutFormula; }
	
	/*
		Sets how many attempts the user gets
	*/
	public void setMaxNumRetries(int aNum) {
		// Changes made after `preprocess` bypass its retry translation until `preprocess` runs
		// again.
		maxNumRetries = aNum;
	}
	
	/*
		Get the retries
	*/
	public int getMaxNumRetries() {
		return maxNumRetries;
	}
	
	/*
		sets the number of output labels
	*/
	public void setNumLabels(int aNum) {
		// Does not recompute the exits; call `setAllOutputLabels` afterwards to apply the new
		// count.
		numLabels = aNum;
	}
	
	/*
		returns the number of output labels
	*/
	public int getNumLabels() {
		return numLabels;
	}

	/*
		sets the flag to flush buffered input
	*/
	public void setFlushInputBufferFlag(boolean flag) {
		flushInputBuffer = flag;
	}
	
	/*
		returns the flush flag
	*/
	public boolean getFlushInputBufferFlag() {
		return flushInputBuffer;
	}

	/*
		sets the interruptible flag which is passed
		to the dialog.
	*/
	public void setInterruptibleFlag(boolean flag) {
		interruptible = flag;
	}
	
	/*
		gets the flag.
	*/
	public boolean getInterruptibleFlag() {
		return interruptible;
	}
	
	/*
		sets the bargeIn flag - whether or not the user
		is allowed to barge in on the prompts
	*/
	public void setBargeIn(boolean flag) {
		bargeIn = flag;
	}
	
	public boolean getBargeIn() {
		return bargeIn;
	}
	
	public void setContinueOnPromptErrors(boolean flag) {
		continueOnPromptErrors = flag;
	}
	
	public boolean getContinueOnPromptErrors() {
		return continueOnPromptErrors;
	}
	
	/*
		sets the output labels
	*/
	public void setOutputLabels(String ol[]) {
		// Stores the caller's array itself, while the getters below return element-by-element
		// copies.
		outputLabels = ol;
	}
		
	/*
		returns the outputs
	*/
	public String[] getOutputLabels() {
		String retVal[] = new String[outputLabels.length];
		for (int i= 0; i<outputLabels.length; i++) {
			retVal[i] = outputLabels[i];
		}
		return retVal;
	}
	
	public void setNonUniqueOutputLabels(String ol[]) {
		outputLabelStrings = ol;
	}
	
	public String[] getNonUniqueOutputLabels() {
		String retVal[] = new String[outputLabelStrings.length];
		for (int i= 0; i<outputLabelStrings.length; i++) {
			retVal[i] = outputLabelStrings[i];
		}
		return retVal;
	}

	/*
		sets the markup tags.
	*/
	public void setTagStrings(String ol[]) {
		tagStrings = ol;
	}
	
	/*
		returns the tag strings.
	*/
	public String[] getTagStrings() {
		String retVal[] = new String[tagStrings.length];
		for (int i= 0; i<tagStrings.length; i++) {
			retVal[i] = tagStrings[i];
		}
		return retVal;
	}
	void setContactVarName(String varName) {
      contactVarName = varName;
      // Notifies listeners because the description text embeds this name.
      informDescriptionListeners();
    }
  
    public String getContactVarName()
    {
      return contactVarName;
    }

	/*
		Need to set the grammar variable name
	*/
	public void setGrammarVarName(String aName) {
		grammarVarName = aName;
	}

	/*
		Gets the grammar variable name
	*/
	public String getGrammarVarName() {
		return grammarVarName;
	}

	/*
		Sets the grammar expression and its formula
	*/
	public void setGrammarExpr(Expression expr) {
		// The expression itself is transient; the formula is what persists, and `preprocess`
		// rebuilds the expression from it.
		grammarExpr = expr;
		grammarFormula = expr.getFormula();
	}
	
	/*
		Returns the grammar formula
	*/
	public String getGrammarFormula() { 
	   	return grammarFormula; 
	}
	
	/*
		set & get methods for the prompt.
		Sets the prompt expression and its formula
	*/
	public void setPromptExpr(Expression expr) {
		promptExpr = expr;
		promptFormula = expr.getFormula();
	}
	
	public String getPromptFormula() { 
	   	return promptFormula; 
	}
	
	/**
	 * Maps each markup tag to its output label.
	 */
	private void populateTagsTable() {
	    // Later duplicates of a tag overwrite earlier ones, and `outputLabelStrings` must be at
	    // least as long as `tagStrings`.
	    Hashtable table = new java.util.Hashtable();
	    for (int i = 0; i < tagStrings.length; i++)
			table.put(tagStrings[i],outputLabelStrings[i]);
	    tagsTable = table;
	}
	private int getTimeoutFromExpression(WFContext context) throws WFEvaluationException{
		// A null result counts as no timeout.
		Integer intObj = (Integer)timeoutExpr.evaluate(context);
		// A null result gives 0 seconds.
		if (intObj != null)
			return intObj.intValue();
		else
			return 0;
	}
	private Playable getPromptFromExpression(WFContext context) throws WFEvaluationException {
		Playable prompt = null;
		Class promptClassType = null;
		try {
			// Chooses the conversion from the expression's static type rather than the runtime
			// value, so the branches follow what `preprocess` validated.
			promptClassType = promptExpr.typeCheck(context);
			if (promptClassType == null) {
				throw new WFEvaluationException("Prompt Undefined");
		    }
			// A String becomes a `UserPrompt`, a Playable subtype is used as is, and a Document is
			// wrapped in a `DocumentPrompt`; any other type is a mismatch.
			if (promptClassType.getName().compareTo("java.lang.String") == 0) {
				String stringPrompt = (String) promptExpr.evaluate(context);
				prompt = new UserPrompt(stringPrompt);
			} else if (Playable.class.isAssignableFrom(promptClassType)) {
				prompt = (com.cisco.prompt.Playable) promptExpr.evaluate(context);
			} else if (promptClassType.getName().compareTo("com.cisco.doc.Document") == 0) {
				com.cisco.doc.Document documentPrompt = (com.cisco.doc.Document) promptExpr.evaluate(context);				
				prompt = new DocumentPrompt(documentPrompt);
			} else {
				throw new WFEvaluationException("Prompt Formula type mismatch.");
			}
		} catch (WFSemanticException wse) {
			// Semantic errors are rethrown as evaluation errors, so callers only handle
			// `WFEvaluationException`.
			throw new WFEvaluationException(wse.getMessage()+"for Prompt", wse);
		} catch (WFEvaluationException we) {
			throw we;
		} 
		return prompt;
	}
	// Serialization support
	private void readObject(java.io.ObjectInputStream in)
	  throws java.io.IOException, java.lang.ClassNotFoundException 
	{
	  // The stream starts with a version number written by `writeObject`; a matching version is
	  // read in full, and older ones are handled by `readObjectIncompatibleVersion`.
	  int objectVersion = in.readInt();

	  if (objectVersion == getVersionID()) {
		readObjectCurrentVersion(in);
	  }
	  else {
		readObjectIncompatibleVersion(objectVersion, in);
	  }
	}

	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
	{
	  // The version must come first so that `readObject` can pick the matching reader.
	  out.writeInt(getVersionID());
	  writeObjectCurrentVersion(out);
	}

	private void writeObjectCurrentVersion(java.io.ObjectOutputStream out) throws java.io.IOException
	{
		// Field order here defines the stream format, and `readObjectCurrentVersion` must read
		// fields in exactly this order and with the same types.
		out.writeInt(maxNumRetries);
		out.writeObject(promptFormula);
		out.writeObject(timeoutFormula);
		out.writeBoolean(flushInputBuffer);
		out.writeBoolean(interruptible);
		out.writeObject(outputLabels);
		out.writeObject(outputLabelStrings);
		out.writeObject(tagStrings);
		out.writeInt(timeoutOutput);
		out.writeInt(numLabels);
		out.writeObject(grammarFormula);
		out.writeObject(contactVarName);
		out.writeBoolean(bargeIn);
		out.writeBoolean(continueOnPromptErrors);
	}
  
	/**
	 * Mirrors `writeObjectCurrentVersion` field by field; transient members such as the
	 * expressions and `contactVarIndex` are not restored here, and `preprocess` rebuilds them.
	 */
	private void readObjectCurrentVersion(java.io.ObjectInputStream in)
	  throws java.io.IOException, java.lang.ClassNotFoundException 
	{
		maxNumRetries = in.readInt();
		promptFormula = (String) in.readObject();
		timeoutFormula = (String) in.readObject();
		flushInputBuffer = in.readBoolean();
		interruptible = in.readBoolean();
		outputLabels = (String[]) in.readObject();
		outputLabelStrings = (String[]) in.readObject();
		tagStrings = (String[]) in.readObject();
		timeoutOutput = in.readInt();
		numLabels = in.readInt();
		grammarFormula = (String) in.readObject();
		contactVarName = (String) in.readObject();
		bargeIn = in.readBoolean();
		continueOnPromptErrors = in.readBoolean();
	}
	
	/**
	 * Version 1 streams lack the last two fields.
	 */
	private void readObjectVersionOne(java.io.ObjectInputStream in)
	  throws java.io.IOException, java.lang.ClassNotFoundException 
	{
		maxNumRetries = in.readInt();
		promptFormula = (String) in.readObject();
		timeoutFormula = (String) in.readObject();
		flushInputBuffer = in.readBoolean();
		interruptible = in.readBoolean();
		outputLabels = (String[]) in.readObject();
		outputLabelStrings = (String[]) in.readObject();
		tagStrings = (String[]) in.readObject();
		timeoutOutput = in.readInt();
		numLabels = in.readInt();
		grammarFormula = (String) in.readObject();
		contactVarName = (String) in.readObject();
		// Version 1 has no separate barge-in flag, so it inherits `interruptible`, and prompt
		// errors default to continuing.
		bargeIn = interruptible;
		continueOnPromptErrors = true;
	}
  
	private void readObjectIncompatibleVersion(int objectVersion, java.io.ObjectInputStream in)
	  throws java.io.IOException, java.lang.ClassNotFoundException 
	{
	  switch(objectVersion) {
		case 1:
		  readObjectVersionOne(in);
		  break;
		// For an unrecognized version, nothing beyond the version number is read.
		default:
		  break;
	  }
	}
  
	private int getVersionID() {
	  return CURRENT_VERSION;
	}

    public void addVariableOutputsListener(WFVariableOutputsListener ol)
    {
      // Listener methods first recreate the helper, since it is transient and null after
      // deserialization.
      verifyHelper();
      vosHelper.addVariableOutputsListener(ol);
    }

    public boolean removeVariableOutputsListener(WFVariableOutputsListener ol)
    {
      verifyHelper();
      return(vosHelper.removeVariableOutputsListener(ol));
    }

    protected void fireOutputsChanged(WFVariableOutputsEvent evt)
    {
      vosHelper.fireOutputsChanged(evt);
    }

    private void verifyHelper()
    {
      if(vosHelper == null)
        vosHelper = new WFVariableOutputsStepHelper();
    }
	static Class stringClass;
	static Class promptClass;
	static Class playableClass;
	static Class documentClass;
	static Class recognizableClass;
	static Class integerClass;
	static Class dialogChannelClass;
	static Class simpleRecognitionDialogClass;
	/**
	 * Resolves a class by name for the lazily filled static fields above, so each lookup happens
	 * once per field.
	 */
	static Class classForName (String className) {
      try {
        // A missing class is reported as a `NoClassDefFoundError`, so callers need no
        // checked-exception handling.
        return (Class.forName (className));
      } catch (ClassNotFoundException e) {
        // treat like linkage error
       throw new NoClassDefFoundError (e.getMessage());
     }
	}
}
