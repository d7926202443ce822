package com.cisco.wfframework.obj;

import com.cisco.util.DoublyLinkedList;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTaskStoppedExecutionException;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Workflow implementation of the base task object.
 */
public abstract class WFWorkflowTask extends WFTask implements com.cisco.wfapi.WFWorkflowTask {
    /**
     * The stack entry parent class.
     */
    public class WFStackEntry {
        protected WFWorkflow workflow;
        protected WFStep stepPointer;
        protected WFWorkflowContext context;
        /**
         * Keys are child indexes; only entries whose value is an Integer are copied back into the
         * parent when the subworkflow ends.
         */
        protected Map parameterMap; // maps child variable indexes to parent indexes for OUT values on subworkflow completion
        protected WFStackEntry parentWFStackEntry;
        protected int numExecutedSteps = 0;
        protected boolean uninterruptible = false;
        protected DoublyLinkedList exceptionhandlers = new DoublyLinkedList();

        public void setStepPointer(WFStep stepNext) {
            stepPointer = stepNext;
        }

        public WFStackEntry getParentStackEntry() {
            return parentWFStackEntry;
        }

        public DoublyLinkedList getExceptionHandlers() {
            return exceptionhandlers;
        }

        public WFWorkflowContext getContext() {
            return context;
        }

        public boolean isUninterruptible() {
            return uninterruptible;
        }

        public WFWorkflow getWorkflow() {
            return workflow;
        }
    }

    private boolean contextEvaluated;
    protected WFStep stepCurrent;
    protected DoublyLinkedList executionStack;
    protected int stackDepth;
    public static final int MAX_STACK_DEPTH = 256;
    protected WFWorkflowContext contextPrivate;
    protected String topMostWorkflowName;

    /**
     * Constructor
     *
     * @param taskID the task's ID
     * @param startTimeMillis the task's start time
     */
    public WFWorkflowTask(long taskID, long startTimeMillis) {
        super(taskID, startTimeMillis);
        contextEvaluated = false;
    }

    /**
     * Copy constructor
     *
     * @param task the task whose execution state is shared
     */
    public WFWorkflowTask(WFWorkflowTask task) {
        super(task.getID(), task.getStartTimeMillis());
        // The execution stack and private context are shared, not copied, so stack changes through
        // either task affect both; a context the task has evaluated is not evaluated again.
        contextEvaluated = task.contextEvaluated;
        this.executionStack = task.executionStack;
        this.stackDepth = task.stackDepth;
        this.stepCurrent = task.stepCurrent;
        this.contextPrivate = task.contextPrivate;
        this.topMostWorkflowName = task.topMostWorkflowName;
    }

    /**
     * Constructor with a WFWorkflow argument.
     *
     * @param workflow the top-level workflow of this task
     */
    public WFWorkflowTask(WFWorkflow workflow) {
        contextEvaluated = false;
        executionStack = new DoublyLinkedList();

        try {
            // The first push has depth 1, which is below the limit, and its context is not
            // evaluated there; setupContext evaluates it later.
            pushSubWorkflow(workflow, null);
        } catch (WFRuntimeException e) {
            // wouldn't happen here
        }

        // initialize the step pointer
        stepCurrent = workflow.getStartStep();

        // create the private context
        contextPrivate = workflow.getWorkflowContextDefinitionPrivate().
            createRuntimeContext();
    }

    /**
     * Sleeps for the specified time.
     *
     * @param millis the time in milliseconds to sleep
     * @param interruptible indicates that the sleep is interruptible if
     *        <code>true</code>
     *
     * @exception InterruptedException if the thread is interrupted
     */
    public void sleep(long millis, boolean interruptible)
        throws WFExecutionException, InterruptedException {
        Thread.sleep(millis);
    }

    /**
     * Returns the top stack entry.
     */
    public WFStackEntry getTopWFStackEntry() {
        return (WFStackEntry) executionStack.getFirst();
    }

    /**
     * Returns the next step to execute.
     *
     * @return the next step to execute
     */
    public WFStep getNextStep() {
        return getTopWFStackEntry().stepPointer;
    }

    /**
     * Returns the stack depth.
     *
     * @return the stack depth
     */
    public int getStackDepth() {
        return stackDepth;
    }

    /**
     * Pushes a workflow to the stack.
     *
     * @param workflow the workflow being pushed
     * @param map a map of the IN and INOUT parameters
     *
     * @return the workflow stack entry
     *
     * @exception WFExecutionException if the maximum stack depth is reached or
     *            the evaluation of the new context fails
     */
    public WFStackEntry pushSubWorkflow(com.cisco.wfapi.WFWorkflow workflow,
                                        Map map) throws WFExecutionException {
        return pushSubWorkflow(workflow, map, false);
    }

    /**
     * Pushes a workflow to the stack.
     *
     * @param workflow the workflow being pushed
     * @param map a map of the IN and INOUT parameters
     * @param uninterruptible whether the pushed workflow is uninterruptible
     *
     * @return the workflow stack entry
     * 
     * @throws WFExecutionException if the maximum stack depth is reached or
     *         the evaluation of the new context fails
     */
    public WFStackEntry pushSubWorkflow(com.cisco.wfapi.WFWorkflow workflow,
                                        Map map, boolean uninterruptible)
        throws WFExecutionException {
        // The check is for equality, so depth can never go beyond MAX_STACK_DEPTH (256) through
        // this method.
        if (stackDepth == MAX_STACK_DEPTH) {
            throw new WFMaxStackDepthExceededException(MAX_STACK_DEPTH);
        }

        WFWorkflow wf = (WFWorkflow) workflow;
        WFStackEntry top = new WFStackEntry();
        top.workflow = wf;
        top.stepPointer = wf.getStartStep();
        top.context = wf.getWorkflowContextDefinition()
            .createRuntimeContext();
        top.numExecutedSteps = 0;
        top.parameterMap = map;
        top.uninterruptible = uninterruptible;

        try {
            // A push onto an empty stack gets a null parent, and that marks the top-level
            // workflow.
            top.parentWFStackEntry = (WFStackEntry) executionStack.getFirst();
        } catch (NoSuchElementException e) {
            top.parentWFStackEntry = null;
        }

        executionStack.addFirst(top);

        stackDepth++;

        // Only nested workflows evaluate their context on push; the top-level context waits for
        // setupContext so that it is evaluated only once.
        if (stackDepth == 1) {
            topMostWorkflowName = workflow.getName();
        } else {
            top.context.evaluate();
        }

        return top;
    }

    /**
     * Pops a workflow from the stack.
     *
     * @return the stack entry that is popped
     */
    public WFStackEntry popSubWorkflow() {
        WFStackEntry e = (WFStackEntry) executionStack.removeFirst();
        stackDepth--;

        return e;
    }

    /**
     * Passes values from the parent context into the child workflow context.
     *
     * @param map a parameter map
     */
    public void passINParameters(Map map) {
        // exec IN parameters from parent to child
        WFStackEntry childContext = getTopWFStackEntry(); // this task has already been pushed

        // iterate thru all the IN parameters to the subworkflow based on the specification
        for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            int index = ((Integer) e.getKey()).intValue();
            Object val = e.getValue();

            // The child is already on top, so its setValue enforces type and final checks for each
            // IN value.
            childContext.context.setValue(index, val);
        }
    }

    /**
     * Passes values from the child workflow context into the parent context.
     *
     * @param parentContext the parent context
     * @param childContext the child context
     */
    public void passOUTParameters(WFStackEntry parentContext,
                                  WFStackEntry childContext) {
        // exec OUT parameters from child to parent
        for (Iterator i = childContext.parameterMap.entrySet().iterator();
                i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            Object indexObject1 = e.getKey();
            Object indexObject2 = e.getValue();

            // only entries mapped to a parent index are copied back
            if (indexObject2 instanceof Integer) {
                int indexChild = ((Integer) indexObject1).intValue();
                int indexParent = ((Integer) indexObject2).intValue();

                Object params = childContext.context.getValue(indexChild);
                parentContext.context.setValue(indexParent, params);
            }
        }
    }

    /**
     * Prints the task, its current context and its private context to the
     * stream for debugging purposes.
     *
     * @param out the stream for output
     */
    public void dump(PrintWriter out) {
        super.dump(out);
        out.println("Context:");
        getTopWFStackEntry().context.dump(out);
        out.println("Private Context:");
        contextPrivate.dump(out);
    }

    /**
     * Evaluates the context of the top stack entry once.
     *
     * @exception WFExecutionException if the evaluation of the context fails
     */
    public void setupContext() throws WFExecutionException {
        if (!contextEvaluated) {
            contextEvaluated = true;

            getTopWFStackEntry().context.evaluate();
        }
    }

    /**
     * Executes the task.
     *
     * @exception WFRuntimeException if an attempt is made to start a step within
     *            a workflow that is not indicated as a start step, a
     *            non-existent connection is encountered, or an exception
     *            is not handled
     */
    public void execute() throws WFRuntimeException {
        if (stepCurrent == null) {
            throw new WFNoStartException("Application: " +
                getCurrentWorkflowName());
        }

        if (!stepCurrent.isStartable()) {
            throw new WFStartNotStartableException("Application: " +
                getCurrentWorkflowName());
        }

        setupContext();

        while (true) {
            WFStep stepNext = null;

            try {
                WFStackEntry parentStackEntry = getTopWFStackEntry();
                WFConnection connection = executeStep(stepCurrent);
                // The step pointer is set only for a non-null connection; a null connection is
                // reported by the later WFConnectionBrokenException.
                if (connection != null) {
                    parentStackEntry.setStepPointer(connection.getTo());
                }
                if (stepCurrent.isEndable()) {
                    if (getStackDepth() == 1) {
                        break;
                    }

                    // OUT values must be copied before the pop, while both the child and its
                    // parent entry are still reachable.
                    passOUTParameters(parentStackEntry.getParentStackEntry(),
                                      parentStackEntry);
                    popSubWorkflow();
                }

                if (connection == null) {
                    throw new WFConnectionBrokenException("Current step: " +
                        stepCurrent.getDescription());
                } else {
                    // After a pop, the next step comes from the parent's saved step pointer, so
                    // execution resumes in the caller.
                    stepNext = getNextStep();
                }
            } catch (WFExecutionException e) {
                boolean bExceptionHandlerFound = false;

                while (true) {
                    for (Enumeration _enum = getTopWFStackEntry()
                        .getExceptionHandlers().elements();
                            _enum.hasMoreElements();) {
                        WFExceptionHandler eh = (WFExceptionHandler) _enum.nextElement();

                        try {
                            // Handlers are checked newest first because setExceptionHandler adds
                            // to the front; the first match decides.
                            if (Class.forName(eh.getExceptionClass()).isInstance(e)) {
                                if ((stepNext = eh.getExceptionStep(e)) != null) {
                                    String holder = eh.getExceptionHolder();

                                    if ((holder != null) && (holder.length() != 0)) {
                                        Class holderClass = getTopWFStackEntry().getContext().getType(holder);
                                        // The exception is stored in the holder variable only when
                                        // the types are related; otherwise the handler still runs
                                        // but the variable is left as it is.
                                        if (e.getClass().isAssignableFrom(holderClass)) {
                                            getTopWFStackEntry().getContext().setValue(holder, e);
                                        } else if (holderClass.isAssignableFrom(e.getClass())) {
                                            getTopWFStackEntry().getContext().setValue(holder, e);
                                        }
                                    }

                                    bExceptionHandlerFound = true;

                                    break;
                                }
                            }
                        } catch (ClassNotFoundException excep) {
                            // try the next one in the list
                        }
                    }

                    try {
                        // pop the frame if none found
                        if (!bExceptionHandlerFound && (getStackDepth() != 1)) {
                            popSubWorkflow();

                            continue;
                        }
                    } catch (NoSuchElementException nsee) {
                        // no frame left to pop
                    }

                    if (bExceptionHandlerFound) {
                        break;
                    } else {
                        throw e;
                    }
                }
            }

            if (stepNext == null) {
                throw new WFConnectionBrokenException("Current step: " +
                    stepCurrent.getDescription());
            }

            stepCurrent = stepNext;
        }
    }

    /**
     * Executes a step. While the task is stopping, only an endable step is
     * executed.
     *
     * @param step the step to execute
     *
     * @return the exit connection of the step
     *
     * @exception WFRuntimeException if the task is stopping and the step is
     *            not endable, or the execution of the step fails
     */
    public WFConnection executeStep(WFStep step) throws WFRuntimeException {
        if (isStopping()) {
            if (!step.isEndable()) {
                throw new WFTaskStoppedExecutionException();
            } else {
                // A stop request lets the task finish at the next endable step: that step runs,
                // and the flag is cleared only in the top-level workflow.
                if (getStackDepth() == 1) {
                    isStopping = false;
                }
            }
        }

        getTopWFStackEntry().numExecutedSteps++;

        WFConnection connection = step.execute(this);

        return connection;
    }

    /**
     * Returns the current step.
     *
     * @return the current step
     */
    public WFStep getCurrentStep() {
        return stepCurrent;
    }

    /**
     * Returns the context of the current step to be executed.
     *
     * @return the context of the current step
     */
    public WFContext getContext() {
        return getTopWFStackEntry().context;
    }

    /**
     * This method should not be called by the user since it is the internal implementation
     * of getContext(). This method can be overridden.
     */
    protected WFWorkflowContext getContextImpl() {
        return getTopWFStackEntry().context;
    }

    /**
     * Returns a context (view) which is private to the workflow.
     *
     * @return the private context
     */
    public WFContext getContextPrivate() {
        return contextPrivate;
    }

    /**
     * Registers a handler for a specific exception.
     *
     * @param exceptionHandler the exception handler to register
     */
    protected void setExceptionHandler(WFExceptionHandler exceptionHandler) {
        // The earlier entry is removed first so that each handler appears only once in the list;
        // this depends on WFExceptionHandler equality, which clearExceptionHandler also uses with
        // only the class name.
        getTopWFStackEntry().exceptionhandlers.remove(exceptionHandler); // this way, the newly added will be done exactly once
        getTopWFStackEntry().exceptionhandlers.addFirst(exceptionHandler);
    }

    /**
     * Registers a handler for an exception class that continues execution at
     * the labelled step.
     *
     * @param strExceptionClass the exception being handled
     * @param strExceptionStep the label of the applicable step
     * @param strExceptionHolder the name of the variable receiving the exception
     *
     * @exception WFRuntimeException WFExceptionClassNotFoundException if the
     *            exception class is not found, or WFConnectionBrokenException
     *            if the label is not found
     */
    public void setExceptionHandler(String strExceptionClass,
                                    String strExceptionStep,
                                    String strExceptionHolder)
        throws WFRuntimeException {
        WFStep whichLabelStep;

        try {
            Class.forName(strExceptionClass);
            whichLabelStep = resolveLabelStep(strExceptionStep);

            if (whichLabelStep == null) {
                throw new WFConnectionBrokenException("Current step: " +
                    stepCurrent.getDescription());
            }

            setExceptionHandler(new WFExceptionHandler(strExceptionClass,
                                                       whichLabelStep,
                                                       strExceptionHolder));
        } catch (ClassNotFoundException excep) {
            throw new WFExceptionClassNotFoundException(strExceptionClass);
        }
    }

    /**
     * Unregisters an exception.
     *
     * @param strExceptionClass the exception to unregister
     *
     * @exception WFRuntimeException
     */
    public void clearExceptionHandler(String strExceptionClass)
        throws WFRuntimeException {
        if (!getTopWFStackEntry().exceptionhandlers.remove(new WFExceptionHandler(strExceptionClass,
                null, null))) {
        }
    }

    /**
     * Finds the step that corresponds to the label name specified
     *
     * @param  labelName the name to look for
     * @return a reference to a step with the assigned label name
     */
    private WFStep resolveLabelStep(String labelName) {
        // find the step that corresponds to the label name specified
        for (Enumeration e = getTopWFStackEntry().workflow.
                getSteps();
                e.hasMoreElements();) {
            WFStep stp = (WFStep) e.nextElement();

            // Labels are matched only in the workflow on top of the stack, so a handler cannot
            // jump into a caller's steps.
            if (stp.isLabel() && (stp.getLabel().compareTo(labelName) == 0)) {
                return stp;
            }
        }

        return null;
    }

    /**
     * Sets the current step to be executed. This method should not be called by
     * the user but can be called from a step's method.
     *
     * @param stepCurrent the current step to be executed
     */
    protected void setCurrentStep(WFStep stepCurrent) {
        this.stepCurrent = stepCurrent;
    }

    /**
     * Returns the current workflow in which the task's current step is executing.
     *
     * @return the current workflow
     */
    public WFWorkflow getWorkflow() {
        return getTopWFStackEntry().workflow;
    }

    /**
     * Returns the name of the workflow that is currently being executed by the
     * task.
     *
     * @return the name of the workflow currently being executed
     */
    public String getCurrentWorkflowName() {
        return getTopWFStackEntry().workflow.getName();
    }

    /**
     * Returns the name of the workflow that was first executed by the task.
     *
     * @return  the name of the workflow that was first executed by the task
     */
    public String getWorkflowName() {
        return topMostWorkflowName;
    }

    /**
     * Returns the number of steps that have been executed by this workflow task
     *
     * @return  the number of steps executed by this task
     */
    public int getNumExecutedSteps() {
        return getTopWFStackEntry().numExecutedSteps;
    }
}
