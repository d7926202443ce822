package com.cisco.app.impl;

import EDU.oswego.cs.dl.util.concurrent.Sync;
import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.app.subsystem.Constants;
import com.cisco.log.LogLevels;
import com.cisco.util.FilterIterator;
import com.cisco.util.SerializableIterator;
import com.cisco.wfapi.WFTask;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public final class ApplicationManagerImpl extends ApplicationManager implements Constants, LogLevels, Mnemonics {
private int state;
class TaskImpl extends ApplicationTask {
	private final boolean isDefault;
	private State state;
	private boolean aborting;
	private final LinkedList actions; // ActionImpl
	private final Sync lock;
	private final LinkedList pendingExceptions;
	private ApplicationInterruption pending;
	private boolean pendingSent;
	private int readyToInterrupt;
	private int disabled;
	private final Map contacts;
	final Long tid;
	final Application application;
	final ApplicationTrigger trigger;
	final WFAppTask task;
	/**
	 * Clear the pending exception if any and awakes interrupters.
	 */
	public void clear(final ApplicationInterruption exc) {
		if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
			ApplicationManagerImpl.this.log.debug(DEBUG, "Clearing interruption", exc);
		}
		synchronized(lock) {
			// Only the current pending interruption is released. A stale or queued one still wakes
			// waiters, so they can recheck isCleared().
			if (exc == pending) {
				if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
					ApplicationManagerImpl.this.log.debug(XDEBUG, "Waking up interrupters because pending interruption was cleared.");
				}
				pending = null;
			} else {
				if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
					ApplicationManagerImpl.this.log.debug(XDEBUG, "Cleared interruption is not pending!");
				}
			}
			//Wake up exception interrupter.
			lock.notifyAll();
		}
	}
	public long getId() {
		return task.getID();
	}
	public State getState() {
		return state;
	}
	public boolean isActive() {
		return state == STARTED;
	}
	public long getTime() {
		return task.getStartTimeMillis();
	}
	public Application getApplication() {
		return application;
	}
	public ApplicationTrigger getTrigger() {
		return trigger;
	}
	public WFTask getTask() {
		// A default task exposes its WFAppTask only through getDefaultTask(); the other getter
		// returns null.
		return isDefault ? null : task;
	}
	public WFTask getDefaultTask() {
		return isDefault ? task : null;
	}
	public Iterator getContacts() {
		// Builds the iterator while holding contacts. Inactive contacts are mapped to null so the
		// filter drops them.
		synchronized (contacts) {
			return new SerializableIterator(new FilterIterator(
				contacts.values().iterator(),
				new Function() {
					public Object invoke(Object o) {
						return ((ContactImpl)o).isActive ? o : null;
					}
				}
			));
		}
	}
	/**
	 * Polled by the task thread. It returns normally when nothing applies, and throws the current
	 * pending interruption or the oldest queued exception that is not cleared. Queued exception
	 * interruptions are cleared and unwrapped before they are thrown.
	 */
	public void isInterrupting() throws ApplicationException, ApplicationInterruption, InterruptedException {
		if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
			ApplicationManagerImpl.this.log.debug(XDEBUG, "checking for interruption");
		}
		int count = 0;
		try {
			nextCheck:
			for (;;) {
				if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
					ApplicationManagerImpl.this.log.debug(XDEBUG, "interruption checking #" + ++count);
				}
				// Read outside the lock as a quick exit. The check at 128 repeats it under the
				// lock.
				if (isDefault || aborting) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "task is aborting so we cannot check for interruption");
					}
					return;
				}
				synchronized (lock) {
					if (!isActive()) {
						if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
							ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer active so we cannot check for interruption");
						}
						// An ENDED task reports no cause. Any other inactive state is assumed to
						// be Aborted and carries its exception.
						throw new ApplicationTaskInactiveException(
							"task no longer running",
							state == ENDED ? null : (((Aborted)state).getException())
						);
					}
					if (disabled != 0) {
						return;
					}
					if (aborting) {
						return;
					}
					if (pending != null) {
						ApplicationManagerImpl.this.log.log("INTERRUPTING_TASK", new Object[]{application == null ? null : application.getName(), tid, pending.toString()});
						// Marks the pending interruption as delivered and wakes the injector
						// waiting on lock.
						pendingSent = true;
						lock.notifyAll();
						throw pending;
					}
					ExceptionInterruption pendingInterruption;
					do {
						if (pendingExceptions.isEmpty()) {
							// An injector has incremented readyToInterrupt but may not have set
							// pending yet. Waiting 5 ms and then checking from the top avoids
							// returning before its exception arrives.
							if (readyToInterrupt > 0) {
								// an injection is in progress: wake it up and check again shortly
								lock.notifyAll();
								lock.wait(5);
								continue nextCheck;
							}
							if (notifyInterruptionObservers(5)) {
								continue nextCheck;
							}
							return;
						}
						pendingInterruption = (ExceptionInterruption)pendingExceptions.removeFirst();
					} while (pendingInterruption == null || pendingInterruption.isCleared());
					throw pendingInterruption;
				}
			}
		} catch (ExceptionInterruption ex) {
			// Marks the interruption consumed, so an injector looping on isCleared() stops, before
			// the wrapped exception goes up to the caller.
			ex.clear();
			if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
				ApplicationManagerImpl.this.log.debug(XDEBUG, "unwrapping exception interruption from isInterrupting()");
			}
			throw ex.getException();
		}
	}
	public void inject(final ApplicationException exc)
		throws ApplicationTaskInactiveException, InterruptedException
	{
		if (exc == null) {
			return;
		}
		// Only plain application exceptions are accepted, since they are wrapped here. A null
		// argument does nothing.
		if (exc instanceof ApplicationInterruption) {
			throw new IllegalArgumentException("invalid exception class: " + exc.getClass().getName());
		}
		inject(new ApplicationExceptionInterruption(exc));
	}
	private void inject(final ExceptionInterruption exc)
		throws ApplicationTaskInactiveException, InterruptedException
	{
		// Counts injections in progress; while above zero, isInterrupting() on the task thread
		// keeps polling instead of returning, so it can pick up the exception being injected.
		// Decremented in the outer finally on every exit path.
		++readyToInterrupt;
		try {
			// The task is associated with the exception before any activity check, so it is set
			// even when injection fails.
			ApplicationManagerImpl.this.bridge.setTask(exc, this);
			if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
				ApplicationManagerImpl.this.log.debug(XDEBUG, "request to inject an exception into application task", exc.getExceptionTraceObject());
			}
			synchronized (lock) {
				if (!isActive()) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer active so we cannot inject");
					}
					throw new ApplicationTaskInactiveException(
						"task no longer running",
						state == ENDED ? null : (((Aborted)state).getException())
					);
				}
				if (isDefault || aborting) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "task is aborting so we cannot inject");
					}
					throw new ApplicationTaskInactiveException("task is aborting");
				}
				if (exc.isCleared()) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "task exception was already cleared");
					}
					return;
				}
				// Keeps order: if earlier exceptions are queued, or interruption is disabled, a
				// new one goes behind them instead of jumping ahead.
				if (!pendingExceptions.isEmpty() || disabled > 0) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "adding exception to pending list", exc.getExceptionTraceObject());
					}
					pendingExceptions.add(exc);
					return;
				}
				if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
					ApplicationManagerImpl.this.log.debug(XDEBUG, "acquiring lock");
				}
				// The monitor on lock is already held here; attempt(0) additionally takes the Sync
				// without waiting. If another injector holds it, the exception is queued rather
				// than blocking inside the monitor, which would stall the task thread.
				if (!lock.attempt(0)) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "failed to get lock for 0 msecs");
					}
					if (!isActive()) {
						if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
							ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer active so we cannot inject");
						}
						throw new ApplicationTaskInactiveException(
							"task no longer running",
							state == ENDED ? null : (((Aborted)state).getException())
						);
					}
					if (aborting || isDefault) {
						if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
							ApplicationManagerImpl.this.log.debug(XDEBUG, "task is aborting so we cannot inject");
						}
						throw new ApplicationTaskInactiveException("task is aborting");
					}
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "adding exception to pending list", exc.getExceptionTraceObject());
					}
					pendingExceptions.add(exc);
					return;
				}
				if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
					ApplicationManagerImpl.this.log.debug(XDEBUG, "lock acquired");
				}
				if (!isActive()) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer active so we cannot inject");
						ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
					}
					lock.release();
					throw new ApplicationTaskInactiveException(
						"task no longer running",
						state == ENDED ? null : (((Aborted)state).getException())
					);
				}
				if (aborting || isDefault) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG, "task is aborting so we cannot inject");
						ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
					}
					lock.release();
					throw new ApplicationTaskInactiveException("task is aborting");
				}
				// From here until release, this injector owns both the Sync and the pending slot.
				// Every exit below must clear pending and pendingSent and release the Sync, or
				// later injections would always fall into the pending list.
				pending = exc;
				if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
					ApplicationManagerImpl.this.log.debug(XDEBUG, "we can interrupt so register our exception as the current pending one");
				}
				if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
					ApplicationManagerImpl.this.log.debug("INTERRUPTING_TASK", new Object[]{application, tid, exc.getExceptionTraceObject()});
				}
			}
			try {
				for (;;) {
					ActionImpl action;
					synchronized (lock) {
						if (!isActive()) {
							if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
								ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer active so we cannot inject");
							}
							pending = null;
							pendingSent = false;
							if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
								ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
							}
							lock.release();
							throw new ApplicationTaskInactiveException(
								"task no longer running",
								state == ENDED ? null : (((Aborted)state).getException())
							);
						}
						if (aborting) {
							if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
								ApplicationManagerImpl.this.log.debug(XDEBUG, "task is aborting so we cannot inject");
							}
							pending = null;
							pendingSent = false;
							if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
								ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
							}
							lock.release();
							throw new ApplicationTaskInactiveException("task is aborting");
						}
						if (exc.isCleared()) {
							if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
								ApplicationManagerImpl.this.log.debug(XDEBUG, "task exception was cleared");
								ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
							}
							pending = null;
							pendingSent = false;
							lock.release();
							if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
								ApplicationManagerImpl.this.log.debug("TASK_INTERRUPTED", new Object[]{application == null ? null : application.getName(), tid, exc.getExceptionTraceObject().toString()});
							}
							// Once this exception is consumed, queued exceptions are handed to
							// another thread with no delay, and observers are told, but only while
							// interruptible actions remain.
							if (!actions.isEmpty()) {
								scheduleReinject(0);
								notifyInterruptionObservers(0);
							}
							return;
						}
						// With no interruptible action, the exception goes back to the pending
						// list after the Sync is released, for isInterrupting() or a later
						// reinjection to deliver.
						if (actions.isEmpty()) {
							if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
								ApplicationManagerImpl.this.log.debug(XDEBUG, "currently not interruptible as there are no interruptible actions on the stack");
								ApplicationManagerImpl.this.log.debug(XDEBUG, "releasing lock");
							}
							pending = null;
							pendingSent = false;
							lock.release();
							//Add the exception to the pending list since we cannot interrupt the task now.
							if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
								ApplicationManagerImpl.this.log.debug(XDEBUG, "adding exception to pending list", exc.getExceptionTraceObject());
							}
							pendingExceptions.add(exc);
							return;
						}
						if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
							ApplicationManagerImpl.this.log.debug(XDEBUG, "action stack is not empty so get the first one to try to inject in it");
						}
						action = (ActionImpl)actions.getFirst();
					}
					// Called outside the monitor so the task thread can enter isInterrupting() or
					// clear() while the action is being interrupted. The loop then rechecks state
					// under the lock, and ends only when the exception is cleared, the task ends
					// or aborts, or no action is left.
					action.interrupt(exc);
				}
			} finally {
				// Covers exits by exception, such as action.interrupt throwing. The normal return
				// paths above already set pending to null, so the Sync is released exactly once.
				if (pending != null) {
					synchronized (lock) {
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
			--readyToInterrupt;
		}
	}
	/**
	 * Schedules the reinjection of pending exceptions, if any, and then waits up to the given delay.
	 */
	private void scheduleReinject(final long delay) {
		synchronized(lock) {
			if (!pendingExceptions.isEmpty()) {
				if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
					ApplicationManagerImpl.this.log.debug(XDEBUG, "scheduling a request to reinject pending exceptions into application task");
				}
				try {
					ApplicationManagerImpl.this.executor.execute("EXCEPTION_REINJECT", new Runnable() {
						public void run() {
							ExceptionInterruption exc;
							synchronized (lock) {
								do {
									if (pendingExceptions.isEmpty()) {
										return;
									}
									exc = (ExceptionInterruption)pendingExceptions.removeFirst();
								} while (exc == null || exc.isCleared());
							}
							try {
								inject(exc);
							} catch (ApplicationTaskInactiveException ex) {
								if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
									ApplicationManagerImpl.this.log.debug(XDEBUG, "task no longer accepts reinjected exceptions", ex);
								}
							} catch (InterruptedException ex) {
								try {
									Thread.currentThread().interrupt();
								} catch (SecurityException unimportant) {/**/}
							}
						}
					});
				} catch (InterruptedException ex) {
					if (ApplicationManagerImpl.this.log.isEnabled(DEBUG)) {
						ApplicationManagerImpl.this.log.debug("interrupted while attempting to schedule a reinjection", ex);
					}
					try {
						Thread.currentThread().interrupt();
					} catch (SecurityException unimportant) {/**/}
					return;
				}
				if (delay > 0) {
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG).append("About to yield control for ").append(delay).append(" msecs").flush();
					}
					try {
						lock.wait(delay);
					} catch (InterruptedException ex) {
						try {
							Thread.currentThread().interrupt();
						} catch (SecurityException unimportant) {/**/}
					}
					if (ApplicationManagerImpl.this.log.isEnabled(XDEBUG)) {
						ApplicationManagerImpl.this.log.debug(XDEBUG).append("Done yielding control for ").append(delay).append(" msecs").flush();
					}
				}
			}
		}
	}
}
}
