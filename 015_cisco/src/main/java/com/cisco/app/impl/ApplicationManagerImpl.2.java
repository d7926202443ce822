package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationCfg;
import com.cisco.app.ApplicationDisabledException;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationMaxSessionsException;
import com.cisco.app.ApplicationTargetException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTimeoutException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.subsystem.Constants;
import com.cisco.executor.Executor;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.Collections;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.subsystem.WFInvoker;
import java.util.HashMap;
import java.util.Map;

public
final class ApplicationManagerImpl
extends ApplicationManager
implements Constants,
           LogLevels,
           Mnemonics {


    private final Executor executor;
    final ApplicationBridge bridge;
    final Log log;
    private long contactTimeout = 0L;

    /**
     * Synchronized map of tasks. Its monitor also guards the plain threads map.
     */
    final Map tasks = Collections.synchronizedMap(new HashMap(25));


    /**
     * Maps each thread to the task it is running. It is not synchronized itself and must be
     * accessed under the tasks lock.
     */
    final Map threads = new HashMap(25);

    final WFInvoker invoker;


/**
 * Per-application state returned by the bridge. Its monitor guards both fields, and waiters for a
 * free session or a state change wait on it.
 */
static class Stub {

    /**
     * Number of sessions currently counted against the configured maximum. New invocations are
     * refused or made to wait while it is at or above the maximum.
     */
    public int active = 0;


    /**
     * When not null, every new invocation of the application fails with this exception.
     */
    public ApplicationException error = null;
}

    public void subinvoke(Application application, WFTask task)
        throws WFException, InterruptedException {
        // Only a thread registered in the threads map as running an application task may
        // subinvoke, and only for that task's own application. An AppImpl wrapper is unwrapped
        // before the identity comparison.
        TaskImpl apptask = (TaskImpl)currentTask();
        if(apptask == null)
            throw new IllegalStateException("not invoked from within a running application task");
        Application tapp = apptask.getApplication();
        if(tapp instanceof AppImpl)
            tapp = ((AppImpl)tapp).application;
        if(tapp != application)
            throw new IllegalStateException("not invoked from within an application task running the specified application");
        apptask.subinvoke(task, apptask.isDefault);
    }

    public void invokeDefault(Application application)
        throws WFException, InterruptedException {
        TaskImpl apptask = (TaskImpl)currentTask();
        if(apptask == null)
            throw new IllegalStateException("not invoked from within a running application task");
        Application tapp = apptask.getApplication();
        if(tapp instanceof AppImpl)
            tapp = ((AppImpl)tapp).application;
        if(tapp != application)
            throw new IllegalStateException("not invoked from within an application task running the specified application");

        // The default task runs at most once per application task. The flag is tested and set
        // under defaultLock, so two concurrent callers cannot both run it. The unlocked pre-check
        // only skips taking the lock in the common case.
        if((apptask.defaultTask != null) && !apptask.defaultDone) {
            boolean done = false;
            synchronized(apptask.defaultLock) {
                done = apptask.defaultDone;
                apptask.defaultDone = true;
            }
            // The flag stays set even if initialization or the subinvoke throws, so a failed
            // default task is never retried.
            if(!done) {
        	try {

		    if(log.isEnabled(LogLevels.XDEBUG))
			log.debug(LogLevels.XDEBUG, "Invoking default task. Task id=" + apptask.tid);

        	    bridge.initDefaultTask(apptask.application,
        	                           apptask.defaultTask,
        	                           apptask.otask);
        	    apptask.subinvoke(apptask.defaultTask,true);
        	} finally {

		    if(log.isEnabled(LogLevels.XDEBUG))
			log.debug(LogLevels.XDEBUG, "Default task invocation done. Task id=" + apptask.tid);

        	}
            }
        }
    }

    /**
     * Returns the task wrapper once the engine has accepted it, or after it has run when synch is
     * true. A timeout of 0 fails immediately if no session is free. A negative timeout is
     * rejected.
     */
    public ApplicationTask invoke(Application application,
                                  ApplicationTrigger trigger,
                                  long timeout,
                                  boolean synch)
        throws InterruptedException, WFException {

        if(application instanceof AppImpl)
            application = ((AppImpl)application).application;

        if(timeout < 0)
            throw new IllegalArgumentException("invalid negative timeout");

        // The absolute deadline is fixed before any waiting, so all later waits and the engine
        // timeout share a single budget.
        long end = System.currentTimeMillis() + timeout;

        Stub stub = (Stub)bridge.getStub(application);

        // The original timeout is kept only for reporting in the timeout log.
        long otimeout = timeout;

        ApplicationTask atask = null;

        WFTask task = null;

        synchronized(stub) {

            ApplicationCfg cfg = application.getCfg();

            // Loop until invocation is possible. A zero timeout, or a deadline that has passed,
            // sends control to the else branch, which throws the specific reason (error, disabled,
            // or max sessions) or breaks out. Example: timeout 500 with the limit reached waits up
            // to 500 ms in total across wakeups, and re-checks each condition after every notify.
            while((timeout <= 0) ||
                  (stub.error != null) ||
                  !application.isEnabled() ||
                  (stub.active >= cfg.getMaxSessions())) {


                if(timeout > 0) {
                    // Recompute the time left from the fixed deadline, so spurious or repeated
                    // wakeups never extend the total wait beyond the original timeout.
                    timeout = end - System.currentTimeMillis();
                    if(timeout > 0) {
                        try {
                            stub.wait(timeout);
                        } catch(InterruptedException e) {
                            if(log.isEnabled(LogLevels.DEBUG))
                                log.debug("UNABLE_INVOKE_APP",DEBUG,new Object[]{application,e});
                            log.log("UNABLE_INVOKE_APP",new Object[]{application.getName(),e});
                            throw e;
                        }
                    }
                } else {
                    if(stub.error != null) {

                        if(log.isEnabled(LogLevels.DEBUG))
                            log.debug("UNABLE_INVOKE_APP",LogLevels.DEBUG,new Object[]{application,stub.error});

                        log.log("UNABLE_INVOKE_APP",new Object[]{application.getName(),stub.error});

                        throw stub.error;
                    }

                    if(!application.isEnabled()) {

                        ApplicationDisabledException e = new ApplicationDisabledException("application '" +
                                                                 application.getName() + "' is disabled");

                        if(log.isEnabled(LogLevels.DEBUG))
                            log.debug("UNABLE_INVOKE_APP",LogLevels.DEBUG,new Object[]{application,e});

                        log.log("UNABLE_INVOKE_APP",new Object[]{application.getName(),e});

                        throw e;
                    }

                    // Reached when no wait remains. The error and disabled checks have already
                    // passed, so a free session slot is the only way through without an exception.
                    if(stub.active < cfg.getMaxSessions())
                        break;

                    ApplicationMaxSessionsException e = new ApplicationMaxSessionsException("max of " +
                                                                  cfg.getMaxSessions() +
                                                                  " reached for application '" +
                                                                  application.getName() + "'");

                    if(log.isEnabled(LogLevels.DEBUG))
                        log.debug("UNABLE_INVOKE_APP",LogLevels.DEBUG,new Object[]{application,e});

                    log.log("UNABLE_INVOKE_APP",new Object[]{application.getName(),e});

                    throw e;
                }
            }


            // Task creation runs while holding the stub lock, so callers of the same application
            // serialize on it. Errors are logged and rethrown, with non-WF throwables wrapped.
            // Fatal VM errors pass through unlogged.
            try {
                task = bridge.createTask(application, trigger);
                if(task == null)
                    throw new ApplicationException("invalid null task");
            } catch(WFException e) {

                if(log.isEnabled(LogLevels.DEBUG))
                    log.debug("UNABLE_CREATE_TASK",LogLevels.DEBUG,new Object[]{application,trigger,e});

                log.log("UNABLE_CREATE_TASK",new Object[]{application.getName(),trigger.getClass().getName(),e});

                throw e;
            } catch(ThreadDeath e) {
                throw e;
            } catch(OutOfMemoryError e) {
                throw e;
            } catch(StackOverflowError e) {
                throw e;
            } catch(Throwable e) {

                if(log.isEnabled(LogLevels.DEBUG))
                    log.debug("UNABLE_CREATE_TASK",LogLevels.DEBUG,new Object[]{application,trigger,e});

                log.log("UNABLE_CREATE_TASK",new Object[]{application.getName(),trigger.getClass().getName(),e});

                throw new ApplicationTargetException(e);
            }

            WFTask defaultTask = null;

            try {
                defaultTask = bridge.createDefaultTask(application, trigger);
            } catch(WFException e) {
                if(log.isEnabled(LogLevels.DEBUG))
                    log.debug("UNABLE_CREATE_DFLT_TASK",LogLevels.DEBUG,new Object[]{application,trigger,e});

                log.log("UNABLE_CREATE_DFLT_TASK",new Object[]{application.getName(),trigger.getClass().getName(),e});
            } catch(ThreadDeath e) {
                throw e;
            } catch(OutOfMemoryError e) {
                throw e;
            } catch(StackOverflowError e) {
                throw e;
            } catch(Throwable e) {

                if(log.isEnabled(LogLevels.DEBUG))
                    log.debug("UNABLE_CREATE_DFLT_TASK",LogLevels.DEBUG,new Object[]{application,trigger,e});

                log.log("UNABLE_CREATE_DFLT_TASK",new Object[]{application.getName(),trigger.getClass().getName(),e});
            }

            // adjust timeout

            if(timeout > 0)
                timeout = end - System.currentTimeMillis();

            // The default task may be null here if creating it failed. That failure is only
            // logged, so the main invocation still proceeds.
            atask = new TaskImpl(this, task, defaultTask, trigger, stub,
                                 new AppImpl(this, application, stub));

            // From here on, task is the wrapper's task, not the one created by the bridge. The
            // engine runs that wrapper.
            task = atask.getTask();

            // The session count rises only after the task wrapper is built, still under the stub
            // lock. Every path below that fails to hand the task to the engine must decrement it
            // and notify waiters, or the slot is lost for good.
            stub.active++;

            if(log.isEnabled(LogLevels.DEBUG))
                log.debug("APP_SESSION_ACTIVE",
                          new Object[]{application,
                                       trigger,
                                       new Long(atask.getId()),
                                       new Integer(stub.active),
                                       new Integer(application.getCfg().getMaxSessions()) });
        }

        try {

            if(log.isEnabled(LogLevels.XDEBUG))
        	log.debug(LogLevels.XDEBUG).append("Asking engine to invoke wrapper task: Application=")
        	                    .append(application)
        	                    .append(",Task id=").append(atask.getId())
        	                    .flush();

            // In the synchronous case no decrement happens here on failure. Releasing the slot is
            // left to the task wrapper and the stub it holds.
            if(synch)
                invoker.invoke(task,synch);
            else {
                try {
                    // A false return means the engine did not accept the task within the remaining
                    // time. It is reported as a timeout after the session slot is released.
                    if(!invoker.invoke(task, timeout)) {

                        synchronized(stub) {
                            stub.active--;

                            if(log.isEnabled(LogLevels.DEBUG))
                                log.debug("APP_SESSION_IDLE",
                                          new Object[]{application,
                                                       trigger,
                                                       new Long(atask.getId()),
                                                       new Integer(stub.active),
                                                       new Integer(application.getCfg().getMaxSessions()) });


                            stub.notifyAll();
                        }

                        ApplicationTimeoutException e = new ApplicationTimeoutException("invocation timeout");
                        Long ot = new Long(otimeout);

                        if(log.isEnabled(LogLevels.DEBUG))
                            log.debug("INVOKE_APP_TIMEOUT",LogLevels.DEBUG,new Object[]{application,ot,e});

                        log.log("INVOKE_APP_TIMEOUT",new Object[]{application.getName(),ot,e});

                        throw e;
                    }
                } catch(ApplicationTimeoutException e) {
                    throw e;
                } catch(ThreadDeath e) {
                    throw e;
                } catch(OutOfMemoryError e) {
                    throw e;
                } catch(StackOverflowError e) {
                    throw e;
                } catch(Throwable e) {

                    // Any other failure to hand over the task also releases the slot and wakes
                    // callers blocked in the wait loop above.
                    synchronized(stub) {
                        stub.active--;

                        if(log.isEnabled(LogLevels.DEBUG))
                            log.debug("APP_SESSION_IDLE",
                                      new Object[]{application,
                                                   trigger,
                                                   new Long(atask.getId()),
                                                   new Integer(stub.active),
                                                   new Integer(application.getCfg().getMaxSessions()) });


                        stub.notifyAll();
                    }

                    if(log.isEnabled(LogLevels.DEBUG))
                        log.debug("UNABLE_INVOKE_APP",LogLevels.DEBUG,new Object[]{application,e});

                    log.log("UNABLE_INVOKE_APP",new Object[]{application.getName(),e});

                    throw new ApplicationTargetException(e);
                }
            }

            // report an interrupt that arrived during the invocation
            if(Thread.interrupted())
                throw new InterruptedException();
        } catch(InterruptedException e) {
            if(log.isEnabled(LogLevels.XDEBUG))
                log.debug(LogLevels.XDEBUG).append("Interrupted while asking engine to invoke wrapper task. Application Name=")
                                .append(application)
                                .append(",Task id=").append(atask.getId())
                                .append(",Reason=").append(e)
                                .flush();
            throw e;
        } catch(ApplicationInterruptedException e) {
            if(log.isEnabled(LogLevels.XDEBUG))
                log.debug(LogLevels.XDEBUG).append("Interrupted while asking engine to invoke wrapper task. Application Name=")
                                .append(application)
                                .append(",Task id=").append(atask.getId())
                                .append(",Reason=").append(e)
                                .flush();
            // The detail carried by an ApplicationInterruptedException is assumed to be an
            // InterruptedException, so callers see a plain interrupt.
            throw (InterruptedException)e.detail;
        } catch(WFException e) {
            throw e;
        } catch(ThreadDeath e) {
            throw e;
        } catch(OutOfMemoryError e) {
            throw e;
        } catch(StackOverflowError e) {
            throw e;
        } catch(Throwable e) {
            throw new ApplicationTargetException(e);
        } finally {

            if(log.isEnabled(LogLevels.XDEBUG))
        	log.debug(LogLevels.XDEBUG).append("Done asking engine to invoke wrapper task. Application Name=")
        	                    .append(application)
        	                    .append(",Task id=").append(atask.getId())
        	                    .flush();

        }

        return atask;
    }

    public ApplicationTask invokeDefault(Application application,
                                         ApplicationTrigger trigger,
                                         boolean synch)
        throws InterruptedException, WFException {

        if(application instanceof AppImpl)
            application = ((AppImpl)application).application;

        Stub stub = (Stub)bridge.getStub(application);

        ApplicationTask atask = null;

        WFTask task = null;

        WFException error = null;

        // Only creating the default task runs under the stub lock. This path never checks
        // enablement or max sessions, and it never increments the active count.
        synchronized(stub) {

            try {
                task = bridge.createDefaultTask(application, trigger);
                if(task != null) {
                    atask = new TaskImpl(this, task, trigger, stub, new AppImpl(this, application, stub));
                    task = atask.getDefaultTask();
                }
            } catch(WFException e) {

                if(log.isEnabled(LogLevels.DEBUG))
                    log.debug("UNABLE_CREATE_DFLT_TASK",LogLevels.DEBUG,new Object[]{application,trigger,e});

                log.log("UNABLE_CREATE_DFLT_TASK",new Object[]{application.getName(),trigger.getClass().getName(),e});

                // The creation error is recorded, but control still falls through to the system
                // default when no task was produced.
                error = e;
            } catch(ThreadDeath e) {
                throw e;
            } catch(OutOfMemoryError e) {
                throw e;
            } catch(StackOverflowError e) {
                throw e;
            } catch(Throwable e) {

                if(log.isEnabled(LogLevels.DEBUG))
                    log.debug("UNABLE_CREATE_DFLT_TASK",LogLevels.DEBUG,new Object[]{application,trigger,e});

                log.log("UNABLE_CREATE_DFLT_TASK",new Object[]{application.getName(),trigger.getClass().getName(),e});

                error = new ApplicationTargetException(e);
            }
        }

	// If there is no application default task, because creation returned null or failed, the
	// system default no-op task is used instead.
	if(task == null)
            return invokeSystemDefault(application, trigger, synch);

        try {

            if(log.isEnabled(LogLevels.XDEBUG))
        	log.debug(LogLevels.XDEBUG).append("Asking engine to invoke wrapper default task: Application=")
        	                    .append(application)
        	                    .append(",Task id=").append(atask.getId())
        	                    .flush();

            if(synch)
                invoker.invoke(task,synch);
            else {
        	boolean invoked = false;
        	try {
        	    // A timeout of 0 means try once without waiting for an engine session.
        	    invoked = invoker.invoke(task, 0);
        	    if(!invoked)
        	        throw new WFException("no sessions available");
        	} catch(ThreadDeath e) {
                    throw e;
                } catch(OutOfMemoryError e) {
                    throw e;
                } catch(StackOverflowError e) {
                    throw e;
                } catch(Throwable e) {
                    Long tid = new Long(atask.getId());

                    if(log.isEnabled(LogLevels.DEBUG))
                	log.debug("UNABLE_INVOKE_DFLT_TASK",LogLevels.DEBUG,new Object[]{application,tid,e});

                    log.log("UNABLE_INVOKE_APP",new Object[]{application.getName(),tid,e});
        	}

        	// If the engine could not take the task right away, a synchronous invocation is queued
        	// on the executor. The default handling still happens later, and the caller returns at
        	// once. Errors from that background run are dropped.
        	if(!invoked) {

        	    final WFTask t = task;

        	    executor.execute("DFLT_TASK", new Runnable() {
                	public void run() {
        	    	    try {
        	    		invoker.invoke(t, true);
        	    	    } catch(WFException e) { /* ignore*/ }
        		}
        	    });
        	}
            }

            // report an interrupt that arrived during the invocation
            if(Thread.interrupted())
                throw new InterruptedException();
        } catch(InterruptedException e) {
            if(log.isEnabled(LogLevels.XDEBUG))
                log.debug(LogLevels.XDEBUG).append("Interrupted while asking engine to invoke wrapper default task. Application Name=")
                                .append(application)
                                .append(",Task id=").append(atask.getId())
                                .append(",Reason=").append(e)
                                .flush();
            throw e;
        } catch(ApplicationInterruptedException e) {
            if(log.isEnabled(LogLevels.XDEBUG))
                log.debug(LogLevels.XDEBUG).append("Interrupted while asking engine to invoke wrapper default task. Application Name=")
                                .append(application)
                                .append(",Task id=").append(atask.getId())
                                .append(",Reason=").append(e)
                                .flush();
            throw (InterruptedException)e.detail;
        } catch(WFException e) {
            throw e;
        } catch(ThreadDeath e) {
            throw e;
        } catch(OutOfMemoryError e) {
            throw e;
        } catch(StackOverflowError e) {
            throw e;
        } catch(Throwable e) {
            throw new ApplicationTargetException(e);
        } finally {

            if(log.isEnabled(LogLevels.XDEBUG))
        	log.debug(LogLevels.XDEBUG).append("Done asking engine to invoke wrapper default task. Application Name=")
        	                    .append(application)
        	                    .append(",Task id=").append(atask.getId())
        	                    .flush();

        }

        return atask;
    }

    public ApplicationTask invokeSystemDefault(ApplicationTrigger trigger,
                                               boolean synch)
        throws InterruptedException, WFException {
        return invokeSystemDefault(null, trigger, synch);
    }

    /**
     * Wraps a task that does nothing, so that only the default-task handling around it in the
     * wrapper runs. With a null application, the wrapper gets no stub and no AppImpl.
     */
    private ApplicationTask invokeSystemDefault(Application application,
                                                ApplicationTrigger trigger,
                                                boolean synch)
        throws InterruptedException, WFException {

        if(application instanceof AppImpl)
            application = ((AppImpl)application).application;

        WFTask task = new WFTask() {
            public void run() {
            }
        };

        ApplicationTask atask;
        if(application != null) {

            Stub stub = (Stub)bridge.getStub(application);
            atask = new TaskImpl(this, task, trigger, stub, new AppImpl(this, application, stub));
        } else {
            atask = new TaskImpl(this, task, trigger, null, null);
        }

        task = atask.getDefaultTask();

        try {

            if(log.isEnabled(LogLevels.XDEBUG))
        	log.debug(LogLevels.XDEBUG).append("Asking engine to invoke wrapper system default task: Application=")
        	                    .append(application)
        	                    .append(",Task id=").append(atask.getId())
        	                    .flush();

            if(synch)
                invoker.invoke(task,synch);
            else {
        	boolean invoked = false;
        	try {
        	    invoked = invoker.invoke(task, 0);
        	    if(!invoked)
        	        throw new WFException("no sessions available");
        	} catch(ThreadDeath e) {
                    throw e;
                } catch(OutOfMemoryError e) {
                    throw e;
                } catch(StackOverflowError e) {
                    throw e;
                } catch(Throwable e) {
                    Long tid = new Long(atask.getId());

                    if(log.isEnabled(LogLevels.DEBUG))
                	log.debug("UNABLE_INVOKE_DFLT_TASK",LogLevels.DEBUG,new Object[]{application,tid,e});

                    log.log("UNABLE_INVOKE_APP",new Object[]{application,tid,e});
        	}

        	if(!invoked) {

        	    final WFTask t = task;

        	    // As with the application default, a task the engine refused is retried
        	    // synchronously on an executor thread. Its WFException is ignored.
        	    executor.execute("SYS_DFLT_TASK", new Runnable() {
                	public void run() {
        	    	    try {
        	    		invoker.invoke(t, true);
        	    	    } catch(WFException e) { /* ignore */}
        		}
        	    });
        	}
            }

            // report an interrupt that arrived during the invocation
            if(Thread.interrupted())
                throw new InterruptedException();
        } catch(InterruptedException e) {
            if(log.isEnabled(LogLevels.XDEBUG))
                log.debug(LogLevels.XDEBUG).append("Interrupted while asking engine to invoke wrapper system default task. Application=")
                                .append(application)
                                .append(",Task id=").append(atask.getId())
                                .append(",Reason=").append(e)
                                .flush();
            throw e;
        } catch(ApplicationInterruptedException e) {
            if(log.isEnabled(LogLevels.XDEBUG))
                log.debug(LogLevels.XDEBUG).append("Interrupted while asking engine to invoke wrapper system default task. Application=")
                                .append(application)
                                .append(",Task id=").append(atask.getId())
                                .append(",Reason=").append(e)
                                .flush();
            throw (InterruptedException)e.detail;
        } catch(WFException e) {
            throw e;
        } catch(ThreadDeath e) {
            throw e;
        } catch(OutOfMemoryError e) {
            throw e;
        } catch(StackOverflowError e) {
            throw e;
        } catch(Throwable e) {
            throw new ApplicationTargetException(e);
        } finally {

            if(log.isEnabled(LogLevels.XDEBUG))
        	log.debug(LogLevels.XDEBUG).append("Done asking engine to invoke wrapper system default task. Application=")
        	                    .append(application)
        	                    .append(",Task id=").append(atask.getId())
        	                    .flush();

        }

        return atask;
    }

    /**
     * Returns the default contact timeout.
     *
     * @return the default contact timeout in milliseconds
     */
    public long getDefaultContactTimeout() {
	return contactTimeout;
    }


    /**
     * Takes the tasks map lock to read threads, so threads is expected to be changed only while
     * holding that same lock.
     */
    public ApplicationTask currentTask() {
        synchronized(tasks) {
            return (ApplicationTask)threads.get(Thread.currentThread());
        }
    }

}
