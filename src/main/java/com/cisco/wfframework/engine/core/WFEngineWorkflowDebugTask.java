/*
 * Drives a workflow one step at a time for a debugger instead of running it to completion. Each
 * call to step runs the current step, moves the top stack entry's pointer along the returned
 * connection, and leaves a finished sub-workflow after passing its output parameters up. When a
 * step throws, step searches the exception handlers of the stack entries from the top down. A step
 * that enters a sub-workflow keeps stepping until the stack is back to its starting depth, so
 * sub-workflows are stepped over. Two flags keep state between calls.
 */
package com.cisco.wfframework.engine.core;

import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFConnectionBrokenException;
import com.cisco.wfframework.obj.WFDebugContext;
import com.cisco.wfframework.obj.WFExceptionHandler;
import com.cisco.wfframework.obj.WFNoStartException;
import com.cisco.wfframework.obj.WFStartNotStartableException;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowTask;
import com.cisco.wfframework.system.WFEngineTraceService;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class WFEngineWorkflowDebugTask extends WFEngineWorkflowTask {
    /**
     * Set by the first step call, so the start-step checks run only once per task.
     */
    protected boolean bStarted = false;
    /**
     * Set while a step runs and cleared only when step returns true, so after the workflow ends or
     * a step throws, every later call returns false at once.
     */
    protected boolean bStopped = false;

    public WFEngineWorkflowDebugTask(long id, long time) {
        super(id, time);
    }

    public WFEngineWorkflowDebugTask(WFEngineWorkflowDebugTask task) {
        super(task);
    }

    public WFEngineWorkflowDebugTask(WFWorkflow workflow) {
        super(workflow);
    }

    /**
     * Adds the current step's description, or null when there is none, after the parent's dump;
     * step uses it for its before and after traces.
     */
    public void dump(PrintWriter out) {
        super.dump(out);
        out.print("Current step: ");
        if (stepCurrent != null) {
            out.println(stepCurrent.getDescription());
        } else {
            out.println("null");
        }
    }

    public void updateDebugContext(WFDebugContext serContext) throws WFExecutionException {
        serContext.update(getContextImpl());
    }

    public WFDebugContext getDebugContext() throws ClassNotFoundException {
        return new WFDebugContext(getContextImpl());
    }

    /**
     * Returns true when the task has paused after a step and can be stepped again, and false when
     * the top-level workflow has ended or a step is already under way. An execution exception that
     * no handler on the stack takes is thrown to the caller.
     */
    public boolean step() throws WFRuntimeException {
        boolean bStepover = true;
        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
        WFStep stepNext = null;

        if (bStopped) {
            return false;
        } else {
            bStopped = true;
        }

        // The loop repeats while the stack is deeper than this. For example, from depth 1 a step
        // that pushes a sub-workflow makes the depth 2, and stepping goes on through the
        // sub-workflow until its end step pops back to 1.
        int beforeStackDepth = getStackDepth();

        /* keep stepping until we are back at the starting stack depth */
        do {
            if (!bStarted) {
                bStarted = true;
                tLog.trace("Step Task " + getID() );
                if (stepCurrent == null) {
                    throw new WFStartNotStartableException("Application: " + getWorkflowName());
                } else if (!stepCurrent.isStartable()) {
                    throw new WFNoStartException("Application: " + getWorkflowName());
                }
            }

            // Dumps are built only when debug tracing is on, so stepping does no extra formatting
            // otherwise.
            if (tLog.isEnabled(WFTracingLog.DEBUG)) {
                StringWriter debugWriter = new StringWriter();
                PrintWriter pw = new PrintWriter(new BufferedWriter(debugWriter), true);
                pw.println(">>>>> Before stepping");
                dump(pw);
                pw.println("<<<<<");
                pw.flush();
                tLog.trace(debugWriter.toString());
            }

            /* execute the current step */
            try {
                // Taken before executing because the step may push a sub-workflow entry; the
                // pointer must move on the entry that held this step, not on the new top.
                WFWorkflowTask.WFStackEntry parentStackEntry = getTopWFStackEntry();
                WFConnection connection = executeStep(stepCurrent);

                /* get the new connection */
                if (connection == null) {
                    throw new WFConnectionBrokenException("Current step: "
                                                          + stepCurrent.getDescription());
                }

                /*
                 * must be careful here the pointer of the step may change
                 * during the execution of the step
                 */
                parentStackEntry.setStepPointer(connection.getTo());

                // An end step at depth 1 finishes the whole task. Deeper down, the sub-workflow's
                // output parameters are passed to its parent entry and then its entry is popped.
                if (stepCurrent.isEndable()) {
                    if (getStackDepth() == 1) {
                        /* the top-level workflow has ended */
                        return false;
                    } else {
                        /*
                         * this is a problem we need to preserve the variable
                         * in the parent
                         */
                        passOUTParameters(parentStackEntry.getParentStackEntry(), parentStackEntry);
                        popSubWorkflow();
                    }
                }

                /* get the next step */
                stepNext = getNextStep();

                if (stepNext == null) {
                    throw new WFConnectionBrokenException("Current step: "
                                                          + stepCurrent.getDescription());
                }
            } catch (WFExecutionException ee) {
                // Searches the top entry's handlers in order. If none matches, the entry is popped
                // and the search repeats on the parent, until a handler is found or depth 1 is
                // reached, where the exception is rethrown.
                boolean bExceptionHandlerFound = false;
                do {
                    WFWorkflowTask.WFStackEntry wfse1 = getTopWFStackEntry();
                    Enumeration _enum = wfse1.getExceptionHandlers().elements();

                    while (_enum.hasMoreElements()) {
                        WFExceptionHandler eh = (WFExceptionHandler)_enum.nextElement();
                        try {
                            // A handler names its exception class as a string, and a name that
                            // cannot be loaded skips that handler. A match also needs the handler
                            // to return a non-null step for this exception, and that step becomes
                            // the next step.
                            Class exceptionClass = Class.forName(eh.getExceptionClass());
                            /* verify if this is the right exception handler */
                            if (exceptionClass.isInstance(ee)
                                    && (stepNext = eh.getExceptionStep(ee)) != null) {
                                // If the handler names a holder variable, the exception is stored
                                // there when the variable's type and the exception's class are
                                // assignable in either direction; otherwise the variable is left
                                // as it was.
                                String holder = eh.getExceptionHolder();
                                if ((holder != null) && (holder.length() != 0)) {
                                    Class holderClass =
                                        wfse1.getContext()
                                                                            .getType(holder);
                                    /*
                                     * this check do make sure that we are
                                     * setting the holder with the correct
                                     * exception type
                                     */
                                    if (ee.getClass().isAssignableFrom(holderClass)) {
                                        wfse1.getContext()
                                                                            .setValue(holder,
                                                                                      ee);
                                    } else if (holderClass.isAssignableFrom(ee.getClass())) {
                                        wfse1.getContext()
                                                                            .setValue(holder,
                                                                                      ee);
                                    }
                                }
                                bExceptionHandlerFound = true;
                                break;
                            }
                        } catch (ClassNotFoundException excep) {
                            // we do not know about this class
                            continue;
                        }
                    }

                    // A NoSuchElementException from the depth check or the pop rethrows the
                    // original execution exception instead.
                    try {
                        /*
                         * if there is no exception handler found then pop up
                         * the workflow task
                         */
                        if (!bExceptionHandlerFound) {
                            /*
                             * will check if the current stack entry is the
                             * last one and if so we will stop the debugging
                             * and pass back the execption
                             */
                            if (getStackDepth() == 1) {
                                throw ee;
                            }
                            popSubWorkflow();
                            continue;
                        }
                    } catch (java.util.NoSuchElementException nsee) {
                        throw ee;
                    }

                    break;
                } while (true);
            }
            if (tLog.isEnabled(WFTracingLog.DEBUG)) {
                StringWriter debugWriter = new StringWriter();
                PrintWriter pw = new PrintWriter(new BufferedWriter(debugWriter), true);
                pw.println(">>>>> After stepping");
                dump(pw);
                pw.println("<<<<<");
                pw.flush();
                tLog.trace(debugWriter.toString());
            }

            // After a handled exception, stepNext is the handler's step, so the next call resumes
            // there.
            stepCurrent = stepNext;
        } while (beforeStackDepth < getStackDepth());

        /* make sure the flag is reseted */
        bStopped = false;

        // Reached only once the stack is back at its starting depth, with bStopped cleared so the
        // next call can step again.
        return true;
    }
}
