package com.cisco.app.impl;

import EDU.oswego.cs.dl.util.concurrent.Sync;
import com.cisco.app.Application;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.app.InterruptibleObserver;
import com.cisco.app.subsystem.Constants;
import com.cisco.log.LogLevels;
import java.util.LinkedList;

/**
 * Class ApplicationManagerImpl - implements manager interface.
 * 
 */
public final class ApplicationManagerImpl extends ApplicationManager implements Constants, LogLevels, Mnemonics {
    private int state;

    /**
     * Per-task state for one running application task. The field lock is used two ways: as a Java
     * monitor (synchronized, wait) for state checks, and as a Sync (attempt, release) that marks
     * which caller holds the right to interrupt.
     */
    class TaskImpl extends ApplicationTask {
        /* 
         * The lock that guards the state of this task.
         */ 
        private final Sync lock;

        final Long tid;
        final Application application;
        private final boolean isDefault;
        private final LinkedList actions;
        private final LinkedList observers;
        
        private int disabled;
        private int readyToInterrupt;
        private boolean aborting;
        private State state;
        private ApplicationInterruption pending;
        private boolean pendingSent;
        private final LinkedList pendingExceptions;
        
        /**
         * Method interrupt.
         * @param interruption
         */
        public boolean interrupt(ApplicationInterruption interruption, long timeout, InterruptibleObserver observer) throws ApplicationTaskInactiveException, InterruptedException {
            // Counts callers inside this method. The finally at the end always decrements it,
            // whether the call returns or throws.
            readyToInterrupt++;
            try {
                ApplicationManagerImpl.this.bridge.setTask(interruption, this);
            
                // Absolute deadline; each wait recomputes what is left. For example, timeout 500
                // at time 1000 gives end 1500, so a check at 1300 waits only 200 ms more.
                long end = System.currentTimeMillis() + timeout;
                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                    ApplicationManagerImpl.this.log.debug(XDEBUG, "request to interrupt application task");
                }
                synchronized(lock) {
                    // Phase one waits while interruptions are disabled or exceptions are still
                    // pending on the task.
                    while((disabled > 0) || !pendingExceptions.isEmpty()) {
                        if (isActive()) {
                            // An aborting task or the default task can never be interrupted, so
                            // waiting longer would gain nothing.
                            if (aborting || isDefault) {
                                throw new ApplicationTaskInactiveException("task is aborting");
                            }
                            // are all currently pending interruptions cleared?
                            if (!interruption.isCleared()) {
                                // not yet
                                // check to see if we have time left to wait
                                timeout = end - System.currentTimeMillis();
                                // A non-positive remainder means the deadline has passed. The
                                // caller gets false, and the observer is remembered so it can be
                                // notified later.
                                if (timeout <= 0) {
                                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                        ApplicationManagerImpl.this.log.debug(XDEBUG, "no time left to attempt to get the right to interrupt");
                                    }
                                    if (observer != null) {
                                        observers.addLast(observer);
                                    }
                                    return false;
                                }
                                // now, tick away until that time runs out, or
                                // someone wakes me
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG)
                                        .append("interruptions are disabled so let's wait: ")
                                        .append(timeout)
                                        .append(" ms")
                                        .flush();
                                }
                                // Gives up the monitor while waiting. A notify or the timeout
                                // wakes this thread, and the loop then checks all conditions
                                // again.
                                lock.wait(timeout);
                            } else {
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "task interruption was already cleared");
                                }
                                return true;
                            }
                        } else {
                            if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                ApplicationManagerImpl.this.log.debug(XDEBUG, "task is not active so bail out");
                            }
                            // Any inactive state other than ENDED is treated as Aborted, and its
                            // exception becomes the cause.
                            throw 
                                new ApplicationTaskInactiveException(
                                    "task no longer running",
                                    (state == ENDED) 
                                    ? (Throwable)null 
                                    : ((Aborted)state)
                                        .getException()
                                );
                        }
                    }
                    // interruptions are no longer disabled
                    if (!interruption.isCleared()) {
                        // What is left of the same deadline also bounds the wait for the Sync.
                        timeout = end - System.currentTimeMillis();
                        // get synced enough to set.
                        if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                            ApplicationManagerImpl.this.log.debug(XDEBUG)
                                .append("attempting lock for ")
                                .append(timeout)
                                .append(" msecs")
                                .flush();
                        }
                        // On success this thread holds the Sync until one of the exits below
                        // releases it. Every return or throw after this point must release it.
                        if (lock.attempt(timeout)) {
                            if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                ApplicationManagerImpl.this.log.debug(XDEBUG, "lock acquired");
                            }
                            if (!isActive()) {
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer active so we cannot interrupt");
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
                                }
                                // Releases before throwing so other interrupters are not blocked
                                // by a task that has stopped.
                                lock.release();
                                throw 
                                    new ApplicationTaskInactiveException(
                                        "task no longer running",
                                        (state == ENDED) ? (Throwable)null : ((Aborted)state).getException()
                                    );
                            } else if (aborting || isDefault) {
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "task is aborting so we cannot interrupt");
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
                                }
                                lock.release();
                                throw new ApplicationTaskInactiveException("task is aborting");
                            } else {
                                // pending is set only while this thread holds the Sync. The
                                // finally block relies on this: a non-null pending means the Sync
                                // must be released.
                                pending = interruption;
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "we can interrupt so register our interrupt as the current pending one");
                                }
                                // log that this task has begun to interrupt
                                if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                                    // Logged only once this caller has taken the right to
                                    // interrupt.
                                    ApplicationManagerImpl.this.log.debug("INTERRUPTING_TASK", new Object[] { application, tid, interruption });
                                }
                            }
                        } else {
                            if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                ApplicationManagerImpl.this.log.debug(XDEBUG)
                                    .append("failed to get lock for ")
                                    .append(timeout)
                                    .append(" msecs")
                                    .flush();
                            }
                            if (!isActive()) {
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer active so we cannot interrupt");
                                }
                                // The attempt failed, and the task is gone, so this is reported as
                                // inactive rather than as a timeout.
                                throw 
                                    new ApplicationTaskInactiveException(
                                        "task no longer running",
                                        (state == ENDED) ? (Throwable)null : ((Aborted)state).getException()
                                    );
                            } else if (aborting || isDefault) {
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "task is aborting so we cannot interrupt");
                                }
                                throw new ApplicationTaskInactiveException("task is aborting");
                            } else {
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "we really have no time left to wait for");
                                }
                                // The attempt timed out on a live task. The observer is kept so it
                                // can hear about a later interruption.
                                if (observer != null) {
                                    observers.addLast(observer);
                                }
                                return false;
                            }
                        }
                    } else {
                        if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                            ApplicationManagerImpl.this.log.debug(XDEBUG, "task interruption was already cleared");
                        }
                        return true;
                    }
                }
                // interruptible by running code, so let's do it!
                try {
                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                        ApplicationManagerImpl.this.log.debug(XDEBUG, "we have the right to interrupt");
                    }
                    // whether the interruption has been sent to an action
                    boolean interrupted = false;
                    // until something  happens, let's wait and obsserve the
                    // stack
                    while(true) {
                        // Assigned only on the path that breaks out of the inner loop. Every other
                        // path returns or throws.
                        ActionImpl action;
                        synchronized(lock) {
                            while(true) {
                                if (isActive()) {
                                    if (aborting) {
                                        if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                            ApplicationManagerImpl.this.log.debug(XDEBUG, "task is aborting so we cannot interrupt");
                                            ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
                                        }
                                        // pending is cleared before releasing. Otherwise the
                                        // finally block would see it non-null and release the Sync
                                        // a second time.
                                        pending = null;
                                        pendingSent = false;
                                        lock.release();
                                        throw new ApplicationTaskInactiveException("task is aborting");
                                    } else if (interruption.isCleared()) {
                                        // someone else must have already handled
                                        // it!
                                        if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                            ApplicationManagerImpl.this.log.debug(XDEBUG, "task interruption was cleared");
                                            ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
                                        }
                                        // The same ordering applies here: pending is cleared
                                        // first, then the Sync is released exactly once.
                                        pending = null;
                                        pendingSent = false;
                                        // let go!
                                        lock.release();
                                        // declare victory!
                                        if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                                            ApplicationManagerImpl.this.log.debug(	"TASK_INTERRUPTED",
                                                                new Object[] {
                                                                    (application == null) ? null : application.getName(),
                                                                    tid,
                                                                    interruption.toString()
                                                                }
                                            );
                                        }
                                        // if there are still actions on the stack
                                        // let them be reinjected and notify the
                                        // interruption observers
                                        if (!actions.isEmpty()) {
                                            // Actions still on the stack are rescheduled, and
                                            // observers are told about the interruption, both with
                                            // no delay.
                                            scheduleReinject(0L);
                                            notifyInterruptionObservers(0L);
                                        }
                                        return true;
                                    } else if (actions.isEmpty()) {
                                        if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                            ApplicationManagerImpl.this.log.debug(XDEBUG, "currently not interruptible as there are no interruptible actions on the stack");
                                        }
                                        // Once the interruption has been handed to an action, or
                                        // marked sent, the deadline no longer applies. The method
                                        // waits without limit for an action or for the
                                        // interruption to clear.
                                        if (interrupted || pendingSent) {
                                            if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                                ApplicationManagerImpl.this.log.debug(XDEBUG, "let's wait forever for an interruptible action");
                                            }
                                            lock.wait();
                                        } else {
                                            // Before anything is delivered, the original deadline
                                            // still bounds the wait for an interruptible action to
                                            // appear.
                                            timeout = end - System.currentTimeMillis();
                                            if (timeout <= 0) {
                                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "no more time to attempt interruption");
                                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
                                                }
                                                // Gives up the right to interrupt so another caller
                                                // can take it, then reports the timeout.
                                                pending = null;
                                                pendingSent = false;
                                                lock.release();
                                                if (observer != null) {
                                                    observers.addLast(observer);
                                                }
                                                return false;
                                            } else {
                                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                                    ApplicationManagerImpl.this.log.debug(XDEBUG)
                                                        .append("let's wait for an interruptible action for: ")
                                                        .append(timeout)
                                                        .append(" ms")
                                                        .flush();
                                                }
                                                lock.wait(timeout);
                                            }
                                        }
                                    } else {
                                        // The deadline is enforced only until delivery. After
                                        // that, the loop keeps handing the interruption to actions
                                        // until it clears.
                                        if (!interrupted && !pendingSent) {
                                            timeout = end - System.currentTimeMillis();
                                            if (timeout <= 0) {
                                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "no more time to attempt interruption");
                                                    ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
                                                }
                                                pending = null;
                                                pendingSent = false;
                                                lock.release();
                                                if (observer != null) {
                                                    observers.addLast(observer);
                                                }
                                                return false;
                                            }
                                        }
                                        if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                            ApplicationManagerImpl.this.log.debug(XDEBUG, "action stack is not empty so get the first one to try to interrupt it");
                                        }
                                        // get the first action on the stack; it is
                                        // asked to interrupt outside of the monitor
                                        action = (ActionImpl)actions.getFirst();
                                        break;
                                    }
                                } else {
                                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                        ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer active so we cannot interrupt");
                                        ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
                                    }
                                    // The task stopped while this caller held the Sync, so it is
                                    // released before throwing.
                                    pending = null;
                                    pendingSent = false;
                                    lock.release();
                                    throw 
                                        new ApplicationTaskInactiveException(
                                            "task no longer running",
                                            (state == ENDED) ? (Throwable)null : ((Aborted)state).getException()
                                        );
                                }
                            }
                        }
                        // The result records whether delivery happened, which switches the wait
                        // above from the deadline to an unlimited wait. The loop then re-enters
                        // the monitor and checks the task's state again.
                        interrupted = action.interrupt(interruption);
                    }
                } finally {
                    // Covers exits not handled above, such as InterruptedException from wait or an
                    // exception from action.interrupt. A non-null pending means the Sync is still
                    // held by this thread.
                    if (pending != null) {
                        synchronized(lock) {
                            pending = null;
                            pendingSent = false;
                            if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
                            }
                            lock.release();
                        }
                    }
                }
            } finally {
                // Matches the increment at entry on every exit path.
                readyToInterrupt--;
            }
       }
    }
}
