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
import com.cisco.dialog.ConfirmDialog;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.ImplicitConfirmDialog;
import com.cisco.doc.Document;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.UserPrompt;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.Vector;

import unnamed.MIVR_STEP_MEDIA_CONTROL;

/**
 * The ImplicitConfirm step requests confirmation of a single value.
 */
public class ImplicitConfirmStep extends CoreIVRStep
                                 implements Mnemonics, Constants,LogLevels,
                                         WFAppStep {


    private static final long serialVersionUID = -1L;
    static final String STEP_NAME = "Implicit Confirmation";
    static final String SUBFACILITYNAME = "STEP_IMPLICITCONFIRM";


    //Output Points for the step
    static final String STEP_CONNECTION_0 = "No";
    static final String STEP_CONNECTION_1 = "Yes";

    /**
     * Index 1 is named TIMEOUT but carries the "Yes" label, and execute() routes both a confirmed
     * answer and a dialog timeout to it.
     */
    static final int STEP_CONNECTION_NO = 0;
    static final int STEP_CONNECTION_TIMEOUT = 1;

    private String strTypeName = null;
    private transient Log tLog;

    protected Vector outputParams = new Vector();
    private int _timeout;
    /**
     * The sentinel "--Triggering Contact--" means the contact is taken from the task trigger
     * rather than from a workflow variable; preprocess() and execute() compare against this
     * literal.
     */
    private String contactVarName = "--Triggering Contact--";
    /**
     * Transient index values are rebuilt by preprocess() after deserialization; -1 means no
     * variable was resolved.
     */
    private transient int contactVarIndex = -1;
    private transient int mediaVarIndex = -1;

    // whether the dialog may be interrupted
    private boolean interruptible = true;

    // determines whether step fails if a prompt errors.
    private boolean continueOnPromptErrors = true;

     /**
     * Expression for the initial prompt
     */
    private transient Expression       _initialPromptExpr     = null;
    private String                     _initialPromptFormula  = "";
    /**
     * Written first by writeObject(); readObject() only reads the field layout when the stored
     * version equals this value.
     */
    private static final long CURRENT_VERSION = 1L;

    /**
     * These Class references are cached lazily on first use through classForName(), so they are
     * shared by all instances.
     */
    static Class stringClass;
    static Class playableClass;
    static Class documentClass;

    static Class dialogChannelClass;
    static Class implicitConfirmDialogClass;

    /**
     * No-args constructor.
     */
    public ImplicitConfirmStep() {
        super();
        // Two output points are created here, and the labels are placed at the indexes execute()
        // returns.
        setNumberOfOutputPoints(2);
        setOutputLabelAt(STEP_CONNECTION_NO, STEP_CONNECTION_0);
        setOutputLabelAt(STEP_CONNECTION_TIMEOUT, STEP_CONNECTION_1);

    }

    /**
    * Called when the task is interrupted. This step does nothing here.
    *
    * @param task The task that is requesting interrupt
    * @param interruption The interruption that occurred.
    * @return int always 0.
    */
    public int interrupt(WFWorkflowAppTask task,
                         ApplicationInterruption interruption) {
        return 0;
    }

    /**
     * Get a parameter value for this step in a running task.
     *
     * @param task the task from which property is requested.
     * @param index parameter index.
     */
    public Object getStepProperty(WFWorkflowAppTask task,int index) {
        // The logged figure is the timeout in milliseconds plus ten seconds, e.g. _timeout 5 gives
        // 5*1000+10000 = 15000.
        if (tLog.isEnabled(XDEBUG5)) {
            tLog.debug( "ImplicitConfirmStep running " +
                       (_timeout * 1000 + 10000) + " milliseconds.");
        }
        Object obj = null;
        // Only index 1 is answered; every other index yields null.
        switch (index) {
            case 1 :
                // Index 1 reports 0 unless XDEBUG5 logging is on, in which case it reports the
                // same padded millisecond value that is logged above.
                obj = new Long(0L);
                if (tLog.isEnabled(XDEBUG5)) {
                    obj =  new Long(_timeout * 1000 + 10000);
                }
            break;
        }
        return obj;
    }

    //////////////////////////////////
    // JBStep Methods
    //////////////////////////////////

    /**
     * Preprocess this step.
     * After this, the step is ready to run.
     * @throws WFPreprocessException for very bad error.
     */
    public void preprocess() throws WFPreprocessException {

        // Instantiate the logger
        tLog = Log.getLog(new MIVR_STEP_MEDIA_CONTROL());

        // Get the indexes for the variables

        if (!contactVarName.equals("--Triggering Contact--")){
           // A named variable is resolved to a context index once here, so execute() can read it
           // by index.
           contactVarIndex = preprocessPublic(contactVarName);
        } else {
            contactVarIndex = -1;
            if (tLog.isEnabled(DEBUG)) {
                tLog.debug(
                  "ImplicitConfirm.Preprocess(): contactVarName is empty");
            }
        }

        try {
            WFContextDefinition context = getContainer().
                                                      getContextDefinition();
            // The prompt expression may evaluate to a String, a Playable or a Document;
            // createPrompt() handles exactly these three types.
            Class [] expectedTypes = new Class[]
                    {stringClass == null ?
                    (stringClass = classForName("java.lang.String")) :
                    stringClass,
                    playableClass == null ?
                    (playableClass = classForName("com.cisco.prompt.Playable")) :
                    playableClass,
                    documentClass == null ?
                    (documentClass = classForName("com.cisco.doc.Document")) :
                    documentClass
                    };
            // A fresh expression is built on every preprocess, replacing any expression set
            // through setInitialPromptExpr().
            _initialPromptExpr = new Expression();
            _initialPromptExpr.validate(context,_initialPromptFormula,expectedTypes,false);
            _initialPromptExpr.preprocess(context);
            return;
        } catch(WFPreprocessException e) {
            // Preprocess errors are passed on unchanged; any other failure is wrapped so callers
            // only see WFPreprocessException.
            throw e;
        } catch(Exception e) {
            throw new WFPreprocessException(e.getMessage(),e);
        }

    }

     /**
     * Execute the step.
     * @param task the running task.
     * @return the index into the flow point, where the execution next flows.
     * @throws WFExecutionException for fairly bad error.
     */
    public int execute(WFWorkflowTask task)
            throws WFExecutionException {
        Playable initialPrompt = null;

        Contact contact = null;
        int output = STEP_CONNECTION_NO;

        if (tLog.isEnabled(DEBUG)) {
             tLog.debug("Task:" + task.getID() + " Executing " +
                  "ImplicitConfirm Step ");
        }

        WFContext context = task.getContext();

        long taskID = task.getID();

        // With the trigger sentinel, the contact must come from the application task's trigger,
        // which is cast to ContactApplicationTrigger.
        if (contactVarName.equals("--Triggering Contact--") ){

            if (!(task instanceof WFAppTask)){
                String eMsg = "Task:" + taskID + " ExplicitConfirmStep: " +
                                  "Wrong task type" + task.getClass().getName();
                if (tLog.isEnabled(DEBUG)) tLog.debug(eMsg);
                throw new WFExecutionException(eMsg);
            }

            ApplicationTrigger trigger = ((WFAppTask)task).getTrigger();

            contact = ((ContactApplicationTrigger)trigger).getContact();

        } else {

            // An index of -1 here means preprocess() never resolved the named variable.
            if (contactVarIndex == -1){
                String eMsg = "Task: " + task.getID() +
                    " ImplicitConfirmStep: variable, " +
                    ", is not available in the " +
                    "workflow. A Current Version Run." ;

                throw new WFExecutionException(eMsg);
            } else {
                // we successfully found the variable index
                Object obj = context.getValue(contactVarIndex);
                // The variable must hold a non-null Contact at run time; otherwise the step fails
                // rather than guessing a channel.
                if (obj == null){
                    throw new WFExecutionException("Task:" + task.getID() +
                            " ImplicitConfirmStep: contact object is NULL.");
                } else if (!(obj instanceof Contact)){
                    throw new WFExecutionException("Task: " +
                            task.getID() + " ImplicitConfirm Contact is not " +
                            "an instance of Contact.");
                } else {
                    contact = (Contact)obj;
                }
            }
        }

        DialogChannel dialogChannel = null;
        dialogChannel = (DialogChannel)
                contact.getChannel(dialogChannelClass == null ?
                                   (dialogChannelClass =
                classForName("com.cisco.dialog.DialogChannel")) : dialogChannelClass);

        // A contact without a dialog channel cannot run this dialog, so the step stops here.
        if ( null == dialogChannel ) {
            throw new ChannelUnsupportedException("no dialog channel");
        }

        ImplicitConfirmDialog impConfirm = null;
        try {
            impConfirm =
               (ImplicitConfirmDialog)dialogChannel.create(implicitConfirmDialogClass == null ?
                                                           (implicitConfirmDialogClass =
                                                            classForName("com.cisco.dialog.ImplicitConfirmDialog")) : implicitConfirmDialogClass);
        } catch (WFExecutionException e) {
            // Creation failures are written both to the log and to standard output before being
            // rethrown; other exceptions are wrapped as WFExecutionException.
            String errMessage = "DialogObject ClassNotFound: " + e.getMessage();
            if (tLog.isEnabled(DEBUG)) {
                tLog.debug(DEBUG,errMessage);
            }
            System.out.println(errMessage);
            throw e;
        } catch (Exception e) {
            if (tLog.isEnabled(DEBUG)) {
                tLog.debug(DEBUG,"Exception: " + e.getMessage());
            }
            System.out.println("Exception: " + e.getMessage());
            throw new WFExecutionException(e.getMessage(),e);
        }
        // The timeout property is in seconds, and the casts to long avoid int overflow, e.g. 30
        // becomes 30000 ms.
        impConfirm.setTimeout((long)_timeout * (long)1000);
        try {
            initialPrompt = createPrompt(context,_initialPromptExpr);
        } catch (WFEvaluationException e) {
            throw new WFExecutionException(e.getMessage(),e);
        }
        impConfirm.setInitialPrompt(initialPrompt);
        impConfirm.setInterruptible (interruptible);
        impConfirm.setContinueOnPromptErrors (continueOnPromptErrors);

        DialogObject.Result result = null;
        try {
            result = impConfirm.invoke();
        } catch (InterruptedException e) {
            String eMsg = "Task:" + taskID + " ImplicitConfirmStep: " +
                                                     "Dialog Object was interrupted";
            if (tLog.isEnabled(DEBUG)) {
                tLog.debug(eMsg, e);
            }
            // An interrupted dialog is reported as an application interruption and not as an
            // execution error.
            throw new ApplicationInterruptedException(eMsg, e);
        } catch (WFExecutionException e) {
            if (tLog.isEnabled(DEBUG)) {
                tLog.debug("Task:" + taskID + " ImplicitConfirmStep: " +
                             "Exception in invoke()", e);
            }
            throw e;
        }
        // understand the result
        if (result instanceof ConfirmDialog.Result) {
            ConfirmDialog.Result impConfirmResult;
            impConfirmResult= (ConfirmDialog.Result)result;
            if (impConfirmResult.isConfirmed()) {
                output = STEP_CONNECTION_TIMEOUT;
            } else {
                output = STEP_CONNECTION_NO;
            }

        } else if (result instanceof DialogObject.Timeout) {
            output = STEP_CONNECTION_TIMEOUT;
        } else {
            output = STEP_CONNECTION_NO;
        }
        return output;
    }


    public void compile(CompilationReport report) {
        WFWorkflow container = getContainer();

        WFContextDefinition context = container.getContextDefinition();

        // An empty or null formula is a compile error because execute() needs a prompt to play.
        if ( (this._initialPromptFormula == null || this._initialPromptFormula.length() <= 0) )
        {
            report.addCompileError("Invalid Expression for Inital Prompt Input", 1);
        }
        else
        {
            try {
                Expression expr = new Expression();
                Class []   expectedTypes = new Class[]
                                                     {stringClass == null ?
                                                             (stringClass = classForName("java.lang.String")) :
                                                                 stringClass,
                                                                 playableClass == null ?
                                                                         (playableClass = classForName("com.cisco.prompt.Playable")) :
                                                                             playableClass,
                                                                             documentClass == null ?
                                                                                     (documentClass = classForName("com.cisco.doc.Document")) :
                                                                                         documentClass
                                                     };
                // This mirrors the preprocess validation but also type-checks, so type errors show
                // up at compile time.
                expr.validate(context, this._initialPromptFormula, expectedTypes, false);
                expr.typeCheck(context);
            }
            catch (WFSemanticException e) {
                report.addCompileError(e.getMessage(),1);
            }
            catch (Exception e) {
                report.addCompileError(e.getMessage(),1);
            }
        }
    }



    public String getTypeName() {
      // The display name is looked up through bean introspection once and then cached; "null"
      // remains if the lookup yields no descriptor or fails.
      if (strTypeName == null) {
          strTypeName =  "null";
          try {
              BeanInfo bi = Introspector.getBeanInfo(this.getClass());
              BeanDescriptor bd = bi.getBeanDescriptor();
              if  (bd != null ) {
                  strTypeName = bd.getDisplayName();
              }
          } catch(IntrospectionException e) {
          } catch (Exception e) {
          }
      }
      return (strTypeName);
    }  /* getTypeName() */


    public String getDescription() {
        return
         "Implicit Confirmation (contact: " + contactVarName + ")";
    }

    public String getCompanyName() {
       return "Cisco Systems";
    }

    public int getMajorVersion() { return 1;  }

    public int getMinorVersion() { return 0;  }

    void setContactVarName(String varName){
        this.contactVarName = varName;
        // Listeners are told because getDescription() includes the contact variable name.
        super.informDescriptionListeners();
    }

    public String getContactVarName () {
        return contactVarName;
    }

    public Vector getOutputParams() {
        return outputParams;
    }

    public void setOutputParams(Vector outputParams) {
        this.outputParams = outputParams;
        informDescriptionListeners();
    }

    public String getInitialPromptFormula(){
        return _initialPromptFormula;
    }

      /**
     * Set the expression for initial prompt
     * @param expr Expression object for initial prompt.
     */
    public void setInitialPromptExpr(Expression expr){
        this._initialPromptExpr  = expr;
        // The formula is kept alongside the expression because only the formula is serialized.
        this._initialPromptFormula = expr.getFormula();

    }

    public int getTimeout() {
        return _timeout;
    }

    public void setTimeout(int timeout) {
        this._timeout = timeout;
    }

    /** 
     * Set the interruptible  flag.
     * 
     * true means the dialog may be interrupted. Default is TRUE.
     *
     * @param flag True if interruptible.
     */
    public void setInterruptibleFlag(boolean flag) {
        this.interruptible = flag;
    }

    /** 
     * Get the interruptible  flag.
     *
     * true means the dialog may be interrupted. Default is TRUE.
     *
     */
    public boolean getInterruptibleFlag() {
        return this.interruptible;
    }
    
     /** 
     * Set the continue on prompt errors flag.
     * 
     * true means the dialog will continue execution if a prompt fails.
     * This is the default setting.
     *
     * @param flag True to continue on prompt errors.
     */
    public void setContinueOnPromptErrors(boolean flag) {
        this.continueOnPromptErrors = flag;
    }
    
    public boolean getContinueOnPromptErrors() {
        return this.continueOnPromptErrors;
    }                           


    private Playable createPrompt(  WFContext context,
                                    Expression promptExpr) throws WFEvaluationException
    {
        Class promptClassType = null;
        Playable prompt = null;
        try
        {
            // The static type of the expression chooses how its value is wrapped into a Playable.
            promptClassType = promptExpr.typeCheck(context);
            if (promptClassType == null)
            {
                throw new WFEvaluationException("Prompt Undefined");
            }
            else if (promptClassType.getName().compareTo("java.lang.String") == 0) {
                String stringPrompt = (String)promptExpr.evaluate(context);
                // Plain strings are wrapped as user prompts; Documents are wrapped as document
                // prompts; Playables are used as they are.
                prompt = new UserPrompt(stringPrompt);
            }
            else if (promptClassType.getName().compareTo("com.cisco.prompt.Playable") == 0) {
                prompt = (Playable)promptExpr.evaluate(context);
            } else if (promptClassType.getName().compareTo("com.cisco.doc.Document") == 0) {
                Document documentPrompt = (Document)promptExpr.evaluate(context);
                prompt = new DocumentPrompt(documentPrompt);
            } else {
                throw new WFEvaluationException(
                    "Prompt type mismatch: "+promptClassType.getName());
            }
        }
        catch (WFSemanticException e) {
            throw new WFEvaluationException(e.getMessage() + "for Prompt",e);
        }


        return prompt;
    }

    /**
     * readObject() is the data formatter for the input stream.
     *
     * readObject() reads data from the input stream using the serializable
     * version id to determine the format of the stream data.
     *
     * @param in        input data stream
     * @exception IOException I/O exception
     * @exception ClassNotFoundException class not found exception
     */
    private void readObject(java.io.ObjectInputStream in)
        throws java.io.IOException, ClassNotFoundException {
        long objectVersion = in.readLong();

        // When the stored version differs, the incompatible reader reads nothing further, so the
        // fields keep their constructor defaults.
        if ( objectVersion == getVersionID())
            readObjectCurrentVersion(in);        // read latest version
        else
            readObjectIncompatibleVersion(objectVersion, in);

    }

    /**
     * writeObject() is the data formatter for the output stream.
     *
     * writeObject() writes data to the output stream.
     *
     * @param out        output data stream
     * @exception IOException I/O exception
     */
    private void writeObject(java.io.ObjectOutputStream out)
                    throws java.io.IOException {
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * get the latest version id used in the serializable stream to indicate the
     * format of the data.
     */
    private long getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * When this object is saved, the order of the fields written must
     * match the order of the fields read.
     */
    private void readObjectCurrentVersion(java.io.ObjectInputStream stream)
       throws java.io.IOException, ClassNotFoundException {

        // The read order must match writeObjectCurrentVersion() field for field; reordering either
        // side breaks stored workflows.
        outputParams = (Vector)stream.readObject();
        _initialPromptFormula = (String)stream.readObject();
        _timeout = stream.readInt();
        contactVarName = (String)stream.readObject();
        interruptible = stream.readBoolean();
        continueOnPromptErrors = stream.readBoolean();
    }

    private void writeObjectCurrentVersion(java.io.ObjectOutputStream stream)
                                              throws java.io.IOException {

        stream.writeObject(outputParams);
        stream.writeObject(_initialPromptFormula);
        stream.writeInt(_timeout);
        stream.writeObject(contactVarName);
        stream.writeBoolean(interruptible);        
        stream.writeBoolean(continueOnPromptErrors);
    }

    /**
     * When the stored version does not match during object loading, then
     * this method is called to convert the incompatible version
     */
    private void readObjectIncompatibleVersion(
                                        long objectVersion,
                                        java.io.ObjectInputStream in )
                throws java.io.IOException, ClassNotFoundException
    {
    }



    /**
     * getWorkflowRTContainer returns the parent workflow, assuming the immediate
     * container is the workflow.
     *
     * @return WFWorkflowRTContainer The parent workflow, null if not a workflow.
     */
    private WFWorkflowRTContainer getWorkflowRTContainer() {

        WFWorkflow  myContainer    = this.getContainer();
        WFWorkflowContainer wfc = myContainer.getContainer();
        if (wfc != null && wfc instanceof WFWorkflowRTContainer) {
            return (WFWorkflowRTContainer)wfc;
        }
        return null;
    }

    /**
     * replacement for class.forName
     *
     * @param className String: the class to find
     */
    static Class classForName (String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // A missing class is turned into an Error, so callers need no checked exception
            // handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
