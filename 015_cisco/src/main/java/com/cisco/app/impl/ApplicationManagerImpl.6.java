package com.cisco.app.impl;

import EDU.oswego.cs.dl.util.concurrent.Sync;
import com.cisco.app.Application;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.app.subsystem.Constants;
import com.cisco.log.LogLevels;
import java.util.LinkedList;

/**
 * Manager for application tasks. All per-task state lives in TaskImpl and is guarded by that
 * task's lock object.
 */
public final class ApplicationManagerImpl extends ApplicationManager implements Constants, LogLevels, Mnemonics {

  private int state;

  /**
   * Internal structure containing the information about a running
   * task.
   */
  static class TaskImpl extends ApplicationTask {
    
    /** The application to which this task belongs.*/
    final Application application;
    /** True if this task is the default task in an application.*/
    private final boolean isDefault;
    /** The current state of this task.*/
    private State state;
    /**
     * True if this task is being aborted.
     */
    private boolean aborting;
    /**
     * Reset to false together with pending on every path that drops the current pending exception.
     */
    private boolean pendingSent;
    /**
     * While greater than zero, interrupt() waits instead of injecting.
     */
    private int disabled;
    /** The list of actions in progress that can be interrupted.*/
    private final LinkedList actions;
    /** The lock object for access synchronization.*/
    private final Sync lock;
    /** The list of exceptions pending for injection.*/
    private final LinkedList pendingExceptions;
    /** The exception pending for injection.*/
    private ApplicationInterruption pending;
    /** The number of threads currently trying to interrupt this task.*/
    private int readyToInterrupt;
    /** The id of the task.*/
    final Long tid;
    /** The manager that owns this task.*/
    final ApplicationManagerImpl manager;

    /**
     * Delivers the queued exceptions one at a time, oldest first. Two kinds of locking are used:
     * the lock's monitor guards the task fields for short checks, and the Sync lock
     * (acquire/release) is held for the whole time an exception is being driven into the action
     * stack. The Sync lock stays held from one queued exception to the next, so other injectors
     * cannot slip in between them.
     */
    final void reinject() throws InterruptedException {
        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
            manager.log.debug(
                    LogLevels.XDEBUG,
                    "request to reinject pending exceptions into application task");
        }
        // Tracks whether this call holds the Sync lock. Every return path must release it only
        // when this is true.
        boolean locked = false;
        while (true) {
            ExceptionInterruption pendingException = null;
            synchronized (lock) {
                // Queue drained: give up the Sync lock, then notify observers again if
                // interruptible actions are still on the stack.
                if (pendingExceptions.isEmpty()) {
                    if (locked) {
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                        }
                        lock.release();
                    }
                    // if there are still actions on the stack then try to schedule another notification
                    if (!actions.isEmpty()) {
                        notifyInterruptionObservers(0L);
                    }
                    return;
                }
                else if (!isActive()) {
                    if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                        manager.log.debug(
                                LogLevels.XDEBUG,
                                "task no longer active so we cannot inject");
                    }
                    if (locked) {
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                        }
                        lock.release();
                    }
                    return;
                }
                else if (isDefault || aborting) {
                    if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                        manager.log.debug(
                                LogLevels.XDEBUG,
                                "task is aborting so we cannot inject");
                    }
                    if (locked) {
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                        }
                        lock.release();
                    }
                    return;
                }
                else {
                    // Acquired only once, on the first exception that can really be injected.
                    // Later passes of the outer loop reuse it.
                    if (!locked) {
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(LogLevels.XDEBUG, "acquiring lock");
                        }
                        lock.acquire();
                        locked = true;
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(LogLevels.XDEBUG, "lock acquired");
                        }
                    }
                    // skip the exceptions that were already cleared
                    while (!pendingExceptions.isEmpty()) {
                        pendingException = (ExceptionInterruption) pendingExceptions.removeFirst();
                        if (!pendingException.isCleared()) {
                            break;
                        }
                    }
                    if (pendingException == null) {
                        if (locked) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                            }
                            lock.release();
                        }
                        // wake up the threads waiting for the pending list to drain
                        lock.notifyAll();
                        if (!actions.isEmpty()) {
                            notifyInterruptionObservers(0L);
                        }
                        return;
                    }
                    // Marks the exception currently being delivered. The finally block below
                    // checks this field to know whether cleanup is still needed.
                    pending = pendingException;
                    if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                        manager.log.debug(
                                LogLevels.XDEBUG,
                                "we can interrupt so register our exception as the current pending one");
                    }
                    if (manager.log.isEnabled(LogLevels.DEBUG)) {
                        manager.log.debug(
                                "INTERRUPTING_TASK",
                                new Object[] { application, tid, pendingException.getExceptionTraceObject() });
                    }
                }
            }
            // Each pass hands the exception to the first action on the stack, until the exception
            // is cleared or delivery can no longer continue.
            try {
                while (true) {
                    ActionImpl act;
                    synchronized (lock) {
                        if (!isActive()) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "task no longer active so we cannot inject");
                            }
                            // Every exit from this loop clears pending and pendingSent before
                            // releasing the Sync lock, so the finally block does no second
                            // release.
                            this.pending = null;
                            pendingSent = false;
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                            }
                            lock.release();
                            return;
                        }
                        else if (aborting) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "task is aborting so we cannot inject");
                            }
                            this.pending = null;
                            pendingSent = false;
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                            }
                            lock.release();
                            return;
                        }
                        else if (pendingException.isCleared()) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(LogLevels.XDEBUG, "task exception was cleared");
                            }
                            this.pending = null;
                            pendingSent = false;
                            if (manager.log.isEnabled(LogLevels.DEBUG)) {
                                manager.log.debug(
                                        "TASK_INTERRUPTED",
                                        new Object[] { (application==null)?null:application.getName(), tid, pendingException.getExceptionTraceObject().toString()});
                            }
                            // don't requeue this one as it has been cleared
                            break;
                        }
                        else if (actions.isEmpty()) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "currently not interruptible as there are no interruptible actions on the stack");
                                manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                            }
                            this.pending = null;
                            pendingSent = false;
                            lock.release();
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "re-adding exception to top of pending list",
                                        pendingException.getExceptionTraceObject());
                            }
                            pendingExceptions.addFirst(pendingException);
                            return;
                        }
                        else if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(
                                    LogLevels.XDEBUG,
                                    "action stack is not empty so get the first one to try to inject in it");
                        }
                        // The action is read under the monitor, but act.interrupt runs outside it.
                        // This keeps the monitor free while the action reacts.
                        act = (ActionImpl) actions.getFirst();
                    }
                    act.interrupt(pendingException);
                }
            }
            finally {
                // pending is still set only when act.interrupt threw. The Sync lock is released
                // here and the exception propagates.
                if (pending != null) {
                    synchronized (lock) {
                        pending = null;
                        pendingSent = false;
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                        }
                        lock.release();
                        locked = false;
                    }
                }
            }
        }
    }

    /**
     * Interrupts the task with one exception and returns only when that exception is cleared.
     * Throws ApplicationTaskInactiveException if the task ends, is aborting, or is the default
     * task. readyToInterrupt counts the callers inside this method and is always decremented in
     * the outer finally.
     */
    public void interrupt(ApplicationInterruption pendingException)
            throws ApplicationTaskInactiveException, InterruptedException {
        readyToInterrupt++;
        try {
            manager.bridge.setTask(pendingException,this);
            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                manager.log.debug(
                        LogLevels.XDEBUG,
                        "request to interrupt application task");
            }
            synchronized (lock) {
                // New interrupts wait behind queued exceptions and behind a disabled task. This
                // keeps earlier exceptions ahead of this one. wait() releases the monitor, and
                // reinject's notifyAll wakes the waiters.
                while (disabled>0 || !pendingExceptions.isEmpty()) {
                    if (!isActive()) {
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(
                                    LogLevels.XDEBUG,
                                    "task no longer active so we cannot interrupt");
                        }
                        // An ENDED task reports no cause. Any other inactive state is cast to
                        // Aborted, and its exception becomes the cause.
                        throw new ApplicationTaskInactiveException(
                                "task no longer running",
                                (state==ApplicationTask.ENDED)?null:((Aborted)state).getException());
                    }
                    else if (isDefault || aborting){
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(
                                    LogLevels.XDEBUG,
                                    "task is aborting so we cannot interrupt");
                        }
                        throw new ApplicationTaskInactiveException(
                                "task is aborting");
                    }
                    else if (pendingException.isCleared()) {
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(
                                    LogLevels.XDEBUG,
                                    "task interruption was already cleared");
                        }
                        return;
                    }
                    else {
                        lock.wait();
                    }
                }
                // Checked again because the loop may end without reaching the check above, when
                // nothing was queued and the task was not disabled.
                if (pendingException.isCleared()) {
                    if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                        manager.log.debug(
                                LogLevels.XDEBUG,
                                "task interruption was already cleared");
                    }
                    return;
                }
                if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                    manager.log.debug(LogLevels.XDEBUG, "acquiring lock");
                }
                // Held from here until the exception is cleared or delivery fails. Every exit
                // below must release it exactly once.
                lock.acquire();
                if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                    manager.log.debug(LogLevels.XDEBUG, "lock acquired");
                }
                // The state is checked again after acquiring, because it may have changed while
                // this call was blocked in acquire().
                if (!isActive()) {
                    if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                        manager.log.debug(
                                LogLevels.XDEBUG,
                                "task no longer active so we cannot interrupt");
                        manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                    }
                    lock.release();
                    throw new ApplicationTaskInactiveException(
                            "task no longer running",
                            (state==ApplicationTask.ENDED)?null:((Aborted)state).getException());
                }
                else if (aborting || isDefault) {
                    if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                        manager.log.debug(
                                LogLevels.XDEBUG,
                                "task is aborting so we cannot interrupt");
                        manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                    }
                    lock.release();
                    throw new ApplicationTaskInactiveException(
                            "task is aborting");
                }
                // Becomes the current pending exception. The finally block releases the Sync lock
                // only while this is still set.
                this.pending = pendingException;
                if (manager.log.isEnabled(LogLevels.DEBUG)) {
                    manager.log.debug(
                            "INTERRUPTING_TASK",
                            new Object[] { application, tid, pendingException });
                }
            }

            try {
                while (true) {
                    ActionImpl act;
                    synchronized (lock) {
                        if (!isActive()) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "task no longer active so we cannot interrupt");
                                manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                            }
                            this.pending = null;
                            pendingSent = false;
                            lock.release();
                            throw new ApplicationTaskInactiveException(
                                    "task no longer running",
                                (state==ApplicationTask.ENDED)?null:((Aborted)state).getException());
                        }
                        else if (aborting) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "task is aborting so we cannot interrupt");
                                manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                            }
                            this.pending = null;
                            pendingSent = false;
                            lock.release();
                            throw new ApplicationTaskInactiveException(
                                    "task is aborting");
                        }
                        else if (pendingException.isCleared()) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "task interruption was cleared");
                                manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                            }
                            this.pending = null;
                            pendingSent = false;
                            lock.release();
                            if (manager.log.isEnabled(LogLevels.DEBUG)) {
                                manager.log.debug(
                                        "TASK_INTERRUPTED",
                                        new Object[] { (application==null)?null:application.getName(), tid, pendingException.toString()});
                            }
                            // Other actions are still stacked, so queued exceptions get another
                            // chance to be delivered, and observers are told again.
                            if (!actions.isEmpty()) {
                                scheduleReinject(0L);
                                notifyInterruptionObservers(0L);
                            }
                            break;
                        }
                        else if (actions.isEmpty()) {
                            if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "currently not interruptible as there are no interruptible actions on the stack");
                                manager.log.debug(
                                        LogLevels.XDEBUG,
                                        "let's wait forever for an interruptible action");
                            }
                            lock.wait();
                            continue;
                        }
                        else if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(
                                    LogLevels.XDEBUG,
                                    "action stack is not empty so get the first one to try to interrupt it");
                        }
                        act = (ActionImpl) actions.getFirst();
                    }
                    // Called outside the monitor. The loop repeats until one of the checks above
                    // ends it.
                    act.interrupt(pendingException);
                }
            }
            finally {
                // Reached with pending set only when act.interrupt or wait threw. Paths that
                // already released the Sync lock cleared pending first, so the lock is never
                // released twice.
                if (pending != null) {
                    synchronized (lock) {
                        pending = null;
                        pendingSent = false;
                        if (manager.log.isEnabled(LogLevels.XDEBUG)) {
                            manager.log.debug(LogLevels.XDEBUG, "releasing lock");
                        }
                        lock.release();
                    }
                }
            }
        }
        finally {
            // Runs on every exit, including the early returns and the thrown exceptions.
            readyToInterrupt--;
        }
    }

  }
}
