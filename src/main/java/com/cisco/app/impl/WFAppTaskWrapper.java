/*
 * Wraps an application's workflow task so the workflow framework can run it with its own ID, start
 * time and lifecycle bookkeeping. execute() calls taskStarted, which logs and binds the manager's
 * task record, then runs the wrapped task and finishes with either taskEnded or taskAborted. Each
 * of these logs with a mnemonic chosen by the default flag and by whether a parent exists, then
 * calls task.cleanup. Thrown exceptions are sorted by type to decide how loudly the abort is
 * logged before they are rethrown. Stop, parent, source and destination IDs, media instance and
 * session accessors forward to the wrapped task, while listeners go through the manager's event
 * queue.
 */
package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.app.WFAppTask;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.contact.ContactInactiveException;
import com.cisco.debug.Debuggable;
import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfframework.obj.WFTask;
import com.cisco.wfframework.obj.WFTaskIDGenerator;

import java.io.PrintWriter;

/**
 * Wrapper for all WFTask subclasses that are used as
 * applications.  This class clears exception interruptions
 * automatically so that apps can't forget to do this.
 */
public class WFAppTaskWrapper
    extends WFTask
    implements WFAppTask
             , LogLevels
             , Mnemonics
{
    /**
     * Manager-side record of the task: it supplies the application, the trigger and its own tid
     * for the logs, and receives the init and cleanup calls.
     */
    private final ApplicationManagerImpl.TaskImpl task;
    /**
     * The task doing the real work; execute, stop and the parent, ID and session accessors are
     * forwarded to it.
     */
    private final com.cisco.wfapi.WFTask wftask;
    /**
     * Selects the DFLT_ variant of each lifecycle mnemonic.
     */
    private final boolean isDefault;
    /**
     * Source of the logger, the bridge and the event queue.
     */
    private final ApplicationManagerImpl mgr;

    /**
     * The super call is required before the throw; this constructor always fails.
     */
    protected WFAppTaskWrapper() {
        super(0, 0);
        throw new IllegalStateException("invalid constructor");
    }

    public WFAppTaskWrapper(ApplicationManagerImpl.TaskImpl task,
                            com.cisco.wfapi.WFTask wftask,
                            boolean isDefault,
                            ApplicationManagerImpl mgr)
    {
        // Each wrapper takes a fresh ID, later used as the tid in logs and cleanup, and records
        // its creation time as its start time.
        super(WFTaskIDGenerator.instance().next(), System.currentTimeMillis());
        this.task = task;
        this.wftask = wftask;
        this.mgr = mgr;
        this.isDefault = isDefault;
        // Only WFAbstractAppTask instances are linked to this wrapper through the manager's
        // bridge; other task types are wrapped without that link.
        if (wftask instanceof WFAbstractAppTask)
            mgr.bridge.setTask((WFAbstractAppTask)wftask, this);
    }

    public Application getApplication() {
        return task.application;
    }

    public ApplicationTrigger getTrigger() {
        return task.trigger;
    }

    public ApplicationTask getTask() {
        return task;
    }

    /**
     * Stopping state lives in the wrapped task, not in this wrapper.
     */
    public boolean isStopping() {
        return wftask.isStopping();
    }

    public void stop() {
        wftask.stop();
    }

    /**
     * Top-level versus subtask is decided by whether the wrapped task has a parent, and subtask
     * messages add the record's own tid before this wrapper's tid. The messages appear only when
     * DEBUG is enabled, while task.init always runs.
     */
    void taskStarted(Long tid) {
        if (mgr.log.isEnabled(DEBUG)) {
            if (getParent() == null)
                mgr.log.debug((isDefault) ? DFLT_TASK_INIT : TASK_INIT,
                              new Object[] {task.application,
                                            task.trigger,
                                            tid,
                                            getClass()});
            else
                mgr.log.debug((isDefault) ? DFLT_SUBTASK_INIT : SUBTASK_INIT,
                              new Object[] {task.application,
                                            task.trigger,
                                            task.tid,
                                            tid,
                                            getClass()});
        }
        // Binds the record to this wrapper and its tid between the INIT and STARTING messages.
        task.init(tid, this);
        if (mgr.log.isEnabled(DEBUG)) {
            if (getParent() == null)
                mgr.log.debug((isDefault) ? DFLT_TASK_STARTING : TASK_STARTING,
                              new Object[] {task.application,
                                            task.trigger,
                                            tid,
                                            getClass()});
            else
                mgr.log.debug((isDefault) ? DFLT_SUBTASK_STARTING : SUBTASK_STARTING,
                              new Object[] {task.application,
                                            task.trigger,
                                            task.tid,
                                            tid,
                                            getClass()});
        }
    }

    /**
     * Normal-completion path: logs the ENDED message at DEBUG and an extra trace at XDEBUG, then
     * hands the state and event to task.cleanup.
     */
    void taskEnded(Long tid,
                   ApplicationTask.State state,
                   ApplicationTaskEvent event)
    {
        if (mgr.log.isEnabled(DEBUG)) {
            if (getParent() == null)
                mgr.log.debug((isDefault) ? DFLT_TASK_ENDED : TASK_ENDED,
                              new Object[] {task.application,
                                            task.trigger,
                                            tid,
                                            getClass()});
            else
                mgr.log.debug((isDefault) ? DFLT_SUBTASK_ENDED : SUBTASK_ENDED,
                              new Object[] {task.application,
                                            task.trigger,
                                            task.tid,
                                            tid,
                                            getClass()});
        }
        if (mgr.log.isEnabled(XDEBUG)) {
            mgr.log.debug(XDEBUG,
                          "Done executing wrapped task. " +
                          "Task id="+this.getID()+","+
                          "State="+state
                          );
        }
        task.cleanup(tid, state, event);
    }
    
    /**
     * The log flag chooses the channel. False logs the ABORTED message through debug, and only
     * when DEBUG is enabled; true logs it through log.log with no level check. Either way the
     * record is cleaned up with the aborted state and event.
     */
    void taskAborted(Long tid,
                   ApplicationTask.State state,
                   ApplicationTaskEvent event,
                   Throwable e, boolean log)
    {
        if (! log) {
            if (mgr.log.isEnabled(DEBUG)) {
                if (getParent() == null)
                    mgr.log.debug((isDefault) ? DFLT_TASK_ABORTED : TASK_ABORTED,
                                  new Object[] {task.application,
                                                task.trigger,
                                                tid,
                                                getClass(),
                                                e});
                else
                    mgr.log.debug((isDefault) ? DFLT_SUBTASK_ABORTED : SUBTASK_ABORTED,
                                  new Object[] {task.application,
                                                task.trigger,
                                                task.tid,
                                                tid,
                                                getClass(),
                                                e});
            }
        } else {
            if (getParent() == null)
                mgr.log.log((isDefault) ? DFLT_TASK_ABORTED : TASK_ABORTED,
                              new Object[] {task.application,
                                            task.trigger,
                                            tid,
                                            getClass(),
                                            e});
            else
                mgr.log.log((isDefault) ? DFLT_SUBTASK_ABORTED : SUBTASK_ABORTED,
                              new Object[] {task.application,
                                            task.trigger,
                                            task.tid,
                                            tid,
                                            getClass(),
                                            e});
            
        }
        if (mgr.log.isEnabled(XDEBUG)) {
            mgr.log.debug(XDEBUG,
                          "Done executing wrapped task. " +
                          "Task id="+this.getID()+","+
                          "State="+state
                          );
        }
        // Cleanup runs whatever the log flag was.
        task.cleanup(tid, state, event);
    }

    public void execute()
        throws WFRuntimeException
    {
        // The boxed ID is created once and shared by the start, end and abort paths.
        Long tid = new Long(getID());
        try {
            taskStarted(tid);
            try {
                // An ExceptionInterruption is cleared and its carried exception is rethrown inside
                // the outer try, so that exception goes through the abort handlers below like any
                // other.
                wftask.execute();
            } catch (ExceptionInterruption i) {
                ((ApplicationInterruption)i).clear();
                if (mgr.log.isEnabled(XDEBUG))
                    mgr.log.debug(XDEBUG, "unwrapping exception interruption from execute()");
                throw i.getException();
            }
            // Reached only when the wrapped task returns normally.
            ApplicationTask.State state = ApplicationTask.ENDED;
            ApplicationTaskEvent event = new ApplicationTaskEvent(task, ApplicationTaskEvent.TASK_ENDED);
            taskEnded(tid, state, event);
        } catch (ContactInactiveException e) {
            // The contact is read from the exception and removed from the record first. How loudly
            // the abort is logged then depends on task.hasActiveContacts() after the removal:
            // false gives a DEBUG-only message, true a log.log entry.
            task.removeContact(((ChannelExecutionException)e).getContact(), e);
            ApplicationTask.State state = new ApplicationTask.AbortedImpl(e);
            ApplicationTaskEvent event = new ApplicationTaskEvent(task, e);
            taskAborted(tid, state, event, e, task.hasActiveContacts());
            throw e;
        } catch (ApplicationException e) {
            ApplicationTask.State state = new ApplicationTask.AbortedImpl(e);
            ApplicationTaskEvent event = new ApplicationTaskEvent(task, e);
            // Application errors are always logged in full before being rethrown.
            taskAborted(tid, state, event, e, true);
            throw e;
        } catch (WFRuntimeException e) {
            ApplicationTaskEvent event = new ApplicationTaskEvent(task, e);
            // The state takes its exception from the event, so both record the same exception.
            ApplicationTask.State state =
                new ApplicationTask.AbortedImpl(event.getException());
            taskAborted(tid, state, event, e, true);
            throw e;
        } catch (StackOverflowError e) {
            // These three errors pass straight through with no abort logging and no cleanup of the
            // record.
            throw e;
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable e) {
            ApplicationTaskEvent event = new ApplicationTaskEvent(task, e);
            ApplicationTask.State state =
                new ApplicationTask.AbortedImpl(event.getException());
            taskAborted(tid, state, event, e, true);
            // Rethrows the event's exception rather than e, so callers see the same exception that
            // the event and state record.
            throw event.getException();
        }
    }

    /**
     * Parent, source, destination, media instance and session flags are all held by the wrapped
     * task; getParent here also drives the top-level or subtask choice in the lifecycle logs.
     */
    public void setParent(com.cisco.wfapi.WFTask parent) {
        wftask.setParent(parent);
    }

    public com.cisco.wfapi.WFTask getParent() {
        return wftask.getParent();
    }

    public void setSourceID(java.lang.String id) {
        wftask.setSourceID(id);
    }

    public java.lang.String getSourceID() {
        return wftask.getSourceID();
    }

    public void setDestinationID(java.lang.String id) {
        wftask.setDestinationID(id);
    }

    public java.lang.String getDestinationID() {
        return wftask.getDestinationID();
    }

    public void setMediaInstanceID(java.lang.Object id) {
        wftask.setMediaInstanceID(id);
    }

    public java.lang.Object getMediaInstanceID() {
        return wftask.getMediaInstanceID();
    }

    public void setSessionHandled(boolean flag) {
        wftask.setSessionHandled(flag);
    }

    public boolean isSessionHandled() {
        return wftask.isSessionHandled();
    }

    /**
     * Listeners are registered for WFTaskEvent on the manager's event queue with this wrapper as
     * the source, not on the wrapped task; removal uses the same source key.
     */
    public void addTaskListener(WFTaskListener l) {
        mgr.services.getEventQueue().addEventListener(l, WFTaskEvent.class, this);
    }

    public boolean removeTaskListener(WFTaskListener l) {
        return mgr.services.getEventQueue().removeEventListener(l, WFTaskEvent.class, this);
    }

    /**
     * Prints wrapper-level facts first, then the wrapped task's details one indent deeper,
     * appending the wrapped task's own dump if it is Debuggable.
     */
    public void dump(PrintWriter out) {
        out.println("An object of " + getClass().getName());
        out.println("State: " + task.getState());
        out.println("Application: " + task.application);
        out.println("Trigger: " + task.trigger);
        // Reuses the caller's indenting writer so nesting accumulates, or wraps a plain writer
        // with a three-space indent.
        IndentingPrintWriter ipw = (out instanceof IndentingPrintWriter) ? (IndentingPrintWriter)
                                                                              out
                                                                         : new IndentingPrintWriter(out,
                                                                                                    "   ");
        try {
            ipw.increaseIndent();
            ipw.println("An object of " + wftask.getClass().getName());
            ipw.println("ID: " + getID());
            ipw.println("Start time (ms): " + getStartTimeMillis());
            ipw.println("Source ID: " + getSourceID());
            ipw.println("Destination ID: " + getDestinationID());
            ipw.println("Media Instance ID: " + getMediaInstanceID());
            ipw.println("Session handled: " + isSessionHandled());
            if (wftask instanceof Debuggable)
                ((Debuggable)wftask).dump(ipw);
        } finally {
            // Restores the indent even if dumping fails, so a shared writer is not left indented.
            ipw.decreaseIndent();
        }
    }

    /**
     * Delegates to the wrapped task's string form.
     */
    public String toString() {
        return wftask.toString();
    }
}
