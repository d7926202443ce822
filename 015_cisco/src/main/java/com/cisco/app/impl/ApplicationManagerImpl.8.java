package com.cisco.app.impl;
import EDU.oswego.cs.dl.util.concurrent.Sync;
import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.InterruptibleAction;
import com.cisco.app.UninterruptibleAction;
import com.cisco.app.subsystem.Constants;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.ArrayIterator;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Manages application tasks and wraps applications; all nested classes reach the shared log and
 * bridge through the enclosing instance.
 */
public final class ApplicationManagerImpl extends ApplicationManager implements Constants, LogLevels, Mnemonics {

    final Log log;
    final ApplicationBridge bridge;

    /**
     * A running task that keeps a stack of interruptible actions, newest first, guarded by lock.
     */
    class TaskImpl extends ApplicationTask {

        final Long tid;
        final Application application;
        private final boolean isDefault;
        private final LinkedList actions;
        private final Sync lock;
        private final Object joinLock;
        /**
         * Once aborting is set, actions run directly and are never pushed, so they cannot be
         * interrupted.
         */
        private boolean aborting;
        /**
         * Nesting count of uninterruptible sections, raised and lowered through
         * disableInterruptions() and enableInterruptions().
         */
        private int disabled;

        /**
         * Runs the action so that it can be interrupted. The default task and an aborting task
         * skip the stack and simply run it.
         */
        public Object doInterruptible(InterruptibleAction action) throws ApplicationException, ApplicationInterruption, InterruptedException {
            // Read without the lock as a fast path; aborting is checked again under the lock
            // before anything is pushed.
            if (isDefault||aborting) return action.run();
            Object ret;
            ActionImpl a;
            synchronized(lock) {
                if (aborting) return action.run();
                // Any interruption already pending is delivered here, before the action is pushed.
                isInterrupting();
                if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                    ApplicationManagerImpl.this.log.debug("PUSHING_ACTION",DEBUG,new Object[]{application,tid,action,"Interruptible action"});
                }
                // addFirst keeps the innermost action at the head, so it is the one found first;
                // notifyAll wakes threads waiting on lock for an action to appear.
                actions.addFirst(a=new ActionImpl(action));
                lock.notifyAll();
            }
            boolean success = false;
            try {
                ret = a.run();
                success = true;
            } catch (ExceptionInterruption ei) {
                ei.clear();
                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                    ApplicationManagerImpl.this.log.debug(XDEBUG,"unwrapping exception interruption from doInterruptible()");
                }
                throw ei.getException();
            } finally {
                // On failure the action must still be popped and marked done, or a thread blocked
                // in ActionImpl.interrupt() would never wake.
                if (!success) {
                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                        ApplicationManagerImpl.this.log.debug(XDEBUG,"action terminated with an exception");
                    }
                    synchronized(lock) {
                        if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                            ApplicationManagerImpl.this.log.debug("POPING_ACTION",DEBUG,new Object[]{application,tid,action,"Interruptible action"});
                        }
                        actions.remove(a);
                        a.done();
                    }
                }
            }
            // Second phase: the action succeeded, so pop it and then check for interruptions that
            // arrived while it ran.
            success = false;
            try {
                try {
                    synchronized(lock) {
                        if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                            ApplicationManagerImpl.this.log.debug(XDEBUG,"action terminated sucessfully");
                        }
                        if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                            ApplicationManagerImpl.this.log.debug("POPING_ACTION",DEBUG,new Object[]{application,tid,action,"Interruptible action"});
                        }
                        actions.remove(a);
                        a.done();
                        // Cleared after done() so the finally block below does not pop the action
                        // a second time when isInterrupting() throws.
                        a = null;
                        isInterrupting();
                        success = true;
                    }
                    return ret;
                } catch (ExceptionInterruption ei) {
                    ei.clear();
                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                        ApplicationManagerImpl.this.log.debug(XDEBUG,"unwrapping exception interruption from doInterruptible()");
                    }
                    throw ei.getException();
                }
            } finally {
                // Only reached when the pop itself did not finish; a is then still the pushed
                // action.
                if (!success&&a!=null) {
                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                        ApplicationManagerImpl.this.log.debug(XDEBUG,"action terminated with an exception");
                    }
                    synchronized(lock) {
                        if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                            ApplicationManagerImpl.this.log.debug("POPING_ACTION",DEBUG,new Object[]{application,tid,action,"Interruptible action"});
                        }
                        actions.remove(a);
                        a.done();
                    }
                }
            }
        }

        /**
         * Runs the action with interruptions disabled. It is never pushed, so interrupt() cannot
         * reach it.
         */
        public Object doUninterruptible(UninterruptibleAction action) throws ApplicationException, ApplicationInterruption, InterruptedException {
            if (isDefault||aborting) return action.run();
            boolean interruptionsDisabled = false;
            try {
                if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                    ApplicationManagerImpl.this.log.debug("PUSHING_ACTION",DEBUG,new Object[]{application,tid,action,"Uninterruptible action"});
                }
                disableInterruptions();
                interruptionsDisabled = true;
                final Object ret = action.run();
                if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                    ApplicationManagerImpl.this.log.debug("POPING_ACTION",DEBUG,new Object[]{application,tid,action,"Uninterrutible action"});
                }
                // Interruptions are re-enabled and checked under the lock, so one that was held
                // back during the action is raised here rather than lost.
                synchronized(lock) {
                    enableInterruptions();
                    interruptionsDisabled = false;
                    isInterrupting();
                    return ret;
                }
            } finally {
                // Set only between disableInterruptions() and the re-enable, so the count is
                // lowered exactly once, even when the action throws.
                if (interruptionsDisabled) {
                    if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                        ApplicationManagerImpl.this.log.debug("POPING_ACTION",DEBUG,new Object[]{application,tid,action,"Uninterrutible action"});
                    }
                    enableInterruptions();
                }
            }
        }

        /**
         * Waits at most timeout ms, and only while the task is active. It can also return early,
         * so callers check isActive() again. A timeout of 0 waits until notified.
         */
        public void join(long timeout) throws InterruptedException {
            synchronized (joinLock) {
                if (isActive()) {
                    joinLock.wait(timeout);
                }
            }
        }

        /**
         * Wraps one pushed InterruptibleAction and lets an interrupting thread wait until the
         * action is done or the interruption is cleared.
         */
        private class ActionImpl {

            private final InterruptibleAction a;
            /**
             * The interruption that run() threw. interrupt() compares against it to learn whether
             * its own interruption took effect.
             */
            private ApplicationInterruption i;
            private boolean done;

            private ActionImpl() {
                throw new IllegalStateException("invalid constructor");
            }

            public ActionImpl(InterruptibleAction a) {
                this.a = a;
                done = false;
                i = null;
            }

            /**
             * Any ApplicationInterruption is recorded before it is rethrown.
             */
            public Object run() throws ApplicationException, ApplicationInterruption {
                try {
                    return a.run();
                } catch (ApplicationInterruption ei) {
                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                        ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible action is throwing back an interruption from run()",ei);
                    }
                    throw this.i = ei;
                }
            }

            /**
             * Idempotent. The check is repeated inside the monitor so only one caller sets done
             * and notifies the waiting interrupter.
             */
            public void done() {
                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                    ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible action is entering done()");
                }
                if (!done) {
                    synchronized (this) {
                        if (!done) {
                            if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible action is marking itself has done");
                            }
                            done = true;
                            notify();
                        }
                    }
                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                        ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible action is exiting done()");
                    }
                }
            }

            /**
             * Returns true when the interruption was cleared or was thrown by this action, and
             * false when the action was already done.
             */
            public boolean interrupt(ApplicationInterruption i) throws InterruptedException {
                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                    ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible action is entering interrupt()",i);
                }
                if (!done) {
                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                        ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible action is not yet done so interrupting");
                    }
                    boolean success;
                    try {
                        // Registers this action with the interruption so that clearing it can wake
                        // the wait below. The finally block always unregisters it.
                        ApplicationManagerImpl.this.bridge.setLock(i,this);
                        synchronized (this) {
                            // Checked inside the monitor so that done() or clearing cannot slip in
                            // between the check and the wait.
                            if (!i.isCleared()&&!done) {
                                try {
                                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                        ApplicationManagerImpl.this.log.debug(XDEBUG,"interrupting real action");
                                    }
                                    ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible action is:"+a.toString());
                                    a.interrupt(i);
                                } catch (ThreadDeath td) {
                                    throw td;
                                } catch (OutOfMemoryError oome) {
                                    throw oome;
                                } catch (StackOverflowError soe) {
                                    throw soe;
                                } catch (Throwable t) {
                                    if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
                                        ApplicationManagerImpl.this.log.debug("interruptible action throws exception",t);
                                    }
                                } finally {
                                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                        ApplicationManagerImpl.this.log.debug(XDEBUG,"done interrupting real action");
                                    }
                                }
                            } else {
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible is already cleared or action is already done");
                                }
                                success = i.isCleared()||this.i==i;
                                return success;
                            }
                            // wait until done() or the clearing of the interruption wakes us up
                            while (true) {
                                if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                    ApplicationManagerImpl.this.log.debug(XDEBUG,"waiting for the task to be done or the interruption to be cleared");
                                }
                                wait();
                                // The loop guards against spurious wake-ups; only done or a
                                // cleared interruption ends it.
                                if (i.isCleared()||this.done) break;
                            }
                            if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                                ApplicationManagerImpl.this.log.debug(XDEBUG,"action is now done or interruption is now cleared");
                            }
                            success = i.isCleared()||this.i==i;
                            return success;
                        }
                    } finally {
                        ApplicationManagerImpl.this.bridge.clearLock(i);
                    }
                } else {
                    if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
                        ApplicationManagerImpl.this.log.debug(XDEBUG,"interruptible action is already done so cannot interrupt");
                    }
                    return false;
                }
            }

        }

    }

    /**
     * Wrapper around an application. The constructor copies its settings into the bridge and keeps
     * a snapshot of its workflows.
     */
    class AppImpl extends Application {

        final Application application;
        private final Object[] workflows;
        private final String toString;

        protected AppImpl() {
            throw new IllegalStateException("invalid constructor");
        }

        /**
         * The workflow iterator is read once here; later changes to the wrapped application's
         * workflows are not seen.
         */
        public AppImpl(Application application, Stub stub) {
            this.application = application;
            ApplicationManagerImpl.this.bridge.setCfg(this,application.getCfg());
            ApplicationManagerImpl.this.bridge.setApplicationClass(this,application.getApplicationClass());
            ApplicationManagerImpl.this.bridge.setStub(this,stub);
            final Iterator i = application.getWorkflows();
            if (i!=null&&i.hasNext()) {
                final ArrayList when = new ArrayList(5);
                while (i.hasNext()) {
                    when.add(i.next());
                }
                workflows = when.toArray();
            } else {
                // Left null when there are no workflows, rather than set to an empty array.
                workflows = null;
            }
            toString = application.toString();
        }

        /**
         * The wrapper must not create tasks itself; these entry points always fail.
         */
        protected final WFTask createTask(ApplicationTrigger trigger) throws WFException {
            throw new WFException("invalid call to createTask()");
        }

        protected final WFTask createDefaultTask(ApplicationTrigger trigger) throws WFException {
            throw new WFException("invalid call to createDefaultTask()");
        }

        protected final void initCfg() throws ApplicationException {
            throw new ApplicationException("invalid call to initCfg()");
        }

        protected void initDefaultTask(WFTask defaultTask, WFTask task) throws WFException {
            ApplicationManagerImpl.this.bridge.initDefaultTask(application,defaultTask,task);
        }

        protected long getContactTimeout() {
            return ApplicationManagerImpl.this.bridge.getContactTimeout(application);
        }

        /**
         * Equality and hashing delegate to the wrapped application, so the wrapper and the wrapped
         * object hash alike.
         */
        public final boolean equals(Object obj) {
            return application.equals(obj);
        }

        public final Iterator getWorkflows() {
            return new ArrayIterator(workflows);
        }

        public final int hashCode() {
            return application.hashCode();
        }

        /**
         * The wrapped application's text is captured at construction and never refreshed.
         */
        public String toString() {
            return toString;
        }

    }

    /**
     * Shared mutable holder passed to the bridge; the fields are public and carry no
     * synchronization of their own.
     */
    static class Stub {

        public int active;
        public ApplicationException error;

        public Stub() {
            active = 0;
            error = null;
        }

    }

}
