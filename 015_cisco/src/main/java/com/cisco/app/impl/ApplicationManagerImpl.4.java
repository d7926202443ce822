package com.cisco.app.impl;

import EDU.oswego.cs.dl.util.concurrent.Sync;
import com.cisco.app.Application;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTargetException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.app.subsystem.Constants;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.log.LogLevels;
import com.cisco.util.SerializableIterator;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * A class implementing the <tt>ApplicationManager</tt> API.
 */
public final class ApplicationManagerImpl extends ApplicationManager implements Constants, LogLevels, Mnemonics
{


    /**
     * Runtime state of one application session: its workflow task stack, owned contacts, optional
     * default task and the interruption and deadlock bookkeeping. The main workflow task shares
     * this object's tid; nested sub-tasks have other ids.
     */
    static class TaskImpl extends ApplicationTask
    {
	private final Object defaultLock;
	private State state;
	final Long tid;
	final Application application;
	final ApplicationTrigger trigger;
	private final LinkedList wftasks;
	private final LinkedList actions;
	private final LinkedList pendingExceptions;
	private final WFTask defaultTask;
	private final WFTask otask;
	private final Object joinLock;
	private boolean defaultDone;
	private final Sync lock;
	private int disabled;
	Thread thread;
	private boolean aborting;
	final Stub stub;
	final ApplicationManagerImpl manager;
	private final Map contacts;
	private final boolean isDefault;
	private boolean deadlocked;
	private final Object deadlockTLock;
	private String deadlockInfo;


	/** Sub-invokes the given task through a wrapper task.
	 * 
	 * @param task the task being invoked
	 * @param isDefault true if this is the default task, false otherwise
	 * @exception WFException if the task couldn't be invoked properly
	 * @exception InterruptedException if the thread was interrupted
	 */
	public void subinvoke(WFTask task,boolean isDefault) throws WFException,InterruptedException
	{
	    WFAppTask atask=createWrapperTask(task,isDefault);
	    if(manager.log.isEnabled(LogLevels.DEBUG)) {
		manager.log.debug(isDefault ? "DFLT_SUBTASK_CREATED" : "SUBTASK_CREATED",new Object[] {
			                  application,trigger,tid,new Long(atask.getID()),task.getClass().getName(),atask.getClass().getName()});
	    }
	    try {
		if(manager.log.isEnabled(LogLevels.XDEBUG)) {
		    manager.log.debug(LogLevels.XDEBUG).append("Asking engine to invoke wrapper sub-task: Application=").
			append(application).append(",Task id=").append(atask.getID()).flush();
		}
		manager.invoker.invoke(atask,true);
		// The engine call can return normally while the thread's interrupt flag is set; this
		// converts that flag into an InterruptedException and clears it, so the caller never
		// misses the interruption.
		if(Thread.interrupted()) throw new InterruptedException();
	    }
	    catch(InterruptedException e) {
		if(manager.log.isEnabled(LogLevels.XDEBUG)) {
		    manager.log.debug(LogLevels.XDEBUG).append("Interrupted while asking engine to invoke wrapper sub-task. Application Name=").
			append(application).append(",Task id=").append(atask.getID()).append(",Reason=").append(e).flush();
		}
		throw e;
	    }
	    catch(ApplicationInterruptedException e) {
		if(manager.log.isEnabled(LogLevels.XDEBUG)) {
		    manager.log.debug(LogLevels.XDEBUG).append("Interrupted while asking engine to invoke wrapper sub-task. Application Name=").
			append(application).append(",Task id=").append(atask.getID()).append(",Reason=").append(e).flush();
		}
		// The engine reports interruption through its own exception type; its detail is unwrapped
		// so callers always see a plain InterruptedException. This assumes the detail holds an
		// InterruptedException; any other detail type fails the cast.
		throw (InterruptedException) e.detail;
	    }
	    catch(WFException wfe) {
		throw wfe;
	    }
	    catch(ThreadDeath e) {
		throw e;
	    }
	    catch(OutOfMemoryError e) {
		throw e;
	    }
	    catch(StackOverflowError e) {
		// Fatal VM errors are rethrown untouched so the catch-all below only wraps ordinary
		// failures from the engine or the task.
		throw e;
	    }
	    catch(Throwable e) {
		// Any other failure from the sub-task is wrapped, so callers only ever see WFException,
		// InterruptedException, ApplicationTargetException or a fatal VM error.
		throw new ApplicationTargetException(e);
	    }
	    finally {
		if(manager.log.isEnabled(LogLevels.XDEBUG)) {
		    manager.log.debug(LogLevels.XDEBUG).append("Done asking engine to invoke wrapper sub-task. Application Name=").
			append(application).append(",Task id=").append(atask.getID()).flush();
		}
	    }
	}



	/**
	 * Calls nest: each call must be matched by one enableInterruptions. Interruptions are held
	 * back while the count is above zero.
	 */
	void disableInterruptions()
	{
	    synchronized(lock) {
		if(manager.log.isEnabled(LogLevels.XDEBUG)) {
		    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("disabling interruptions. Task id=").
				      append(tid).toString());
		}
		disabled++;
		if(manager.log.isEnabled(LogLevels.DEBUG)) {
		    manager.log.debug("DISABLING_INTERRUPT",LogLevels.DEBUG,new Object[] {application,tid,new Integer(disabled)});
		}
	    }
	}

	void enableInterruptions()
	{
	    synchronized(lock) {
		if(manager.log.isEnabled(LogLevels.XDEBUG)) {
		    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("enabling interruptions. Task id=").
				      append(tid).toString());
		}
		disabled--;
		if(manager.log.isEnabled(LogLevels.DEBUG)) {
		    manager.log.debug("ENABLING_INTERRUPT",LogLevels.DEBUG,new Object[] {application,tid,new Integer(disabled)});
		}
		// Only the call that brings the count back to zero wakes waiters and replays deferred
		// actions. A nested enable that leaves the count positive does nothing further.
		if(disabled==0) {
		    lock.notifyAll();
		    if(!actions.isEmpty()) {
			scheduleReinject(0);
			notifyInterruptionObservers(0);
		    }
		}
	    }
	}
	
	/**
	 * Checks the flag again under deadlockTLock, so that two concurrent callers clear the deadlock
	 * and decrement the manager's deadlock count only once. The manager state is reset when the
	 * last deadlocked task clears.
	 */
	void clearDeadlock()
	{
	    if(deadlocked) {
		synchronized(deadlockTLock) {
		    if(deadlocked) {
			if(--manager.deadlockNum<=0) manager.resetState();
			Thread t=thread;
			manager.log.log("DEADLOCK_AVOIDED",new Object[] {
					    application==null ? null : application.getName(),tid,t==null ? "?" : t.getName(),deadlockInfo});
			deadlocked=false;
			deadlockInfo=null;
		    }
		}
	    }
	}

	/**
	 * Called for every workflow task started on this session, including nested sub-tasks. Only the
	 * task whose id equals this.tid registers the session, its thread and its trigger contact.
	 */
	void init(Long tid,WFAppTask task)
	{
	    if(manager.log.isEnabled(LogLevels.XDEBUG)) {
		manager.log.debug(LogLevels.XDEBUG).append("Initializing up app task. Task id=").append(tid).append(" for AppTask id=").
		    append(this.tid).flush();
	    }
	    clearDeadlock();
	    // The task stack grows at the front; cleanup pops with removeFirst, so init and cleanup
	    // must pair in nested order.
	    wftasks.addFirst(task);
	    if(tid.equals(this.tid)) {
		state=ApplicationTask.STARTED;
		// Task and thread maps are updated together under manager.tasks so lookups by id or by
		// thread see a consistent pair.
		synchronized(manager.tasks) {
		    manager.tasks.put(tid,this);
		    thread=Thread.currentThread();
		    manager.threads.put(thread,this);
		}
		manager.services.getEventQueue().postEvent(new ApplicationTaskEvent(this,1));
                
                if (trigger instanceof ContactApplicationTrigger)
                {
                    Contact contact=((ContactApplicationTrigger)trigger).getContact();
                    addContact(contact);
                    manager.contactBridge.getStub(contact).setTask(this);
                }
	    }
	}

	/**
	 * Counterpart of init for the task with the given id. The extra abort work, the contact
	 * teardown and the trigger teardown happen only for the main task. Failures are logged, never
	 * thrown, except fatal VM errors.
	 */
	void cleanup(Long tid,State state,ApplicationTaskEvent event)
	{
	    if(manager.log.isEnabled(LogLevels.XDEBUG)) {
		manager.log.debug(LogLevels.XDEBUG).append("Cleaning up app task. Task id=").append(tid).append(" for AppTask id=").
		    append(this.tid).flush();
	    }
	    try {
		boolean main=tid.equals(this.tid);
		// Built once and handed to every contact and to the trigger on abort. It carries the abort
		// cause only for an Aborted state; an ENDED state gives it no cause.
		ApplicationTaskInactiveException atie=new ApplicationTaskInactiveException("task no longer running",state==ApplicationTask.ENDED ? null : ((ApplicationTask.Aborted) state).getException());
		// First pass, used only when a non-default session ends abnormally. Contacts are only
		// warned here through aborting(); removal happens in the second pass below.
		if(main && !isDefault && state!=ApplicationTask.ENDED) {
		    if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Marking app task as aborting. Task id=").
					  append(tid).toString());
		    }
		    aborting=true;
		    if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Notifying task contacts that they are being aborted. Task id=").
					  append(tid).toString());
		    }
		    Iterator i;
		    // The iterator is built from a snapshot taken under the map's lock. The loop then runs
		    // unlocked, so bridge callbacks may change the contacts map.
		    synchronized(contacts) {
			i=new SerializableIterator(contacts.values().iterator());
		    }
		    while(i.hasNext()) {
			Contact contact=(Contact)i.next();
			if(contact!=null && contact.isActive()) {
			    Integer cid=new Integer(contact.getId());
			    if(contact.getContext().isHandled()) {
				if(manager.log.isEnabled(LogLevels.DEBUG)) {
				    manager.log.debug("TERMINATING_CONTACT",LogLevels.DEBUG,new Object[] {
						      application,tid,cid,contact.getImplId(),contact.getContactClass().getName(),
							  contact.getType(),state==ApplicationTask.ENDED ? null : ((ApplicationTask.Aborted) state).getException()});
				}
				try {
				    manager.contactBridge.terminate(contact,this);
				}
				catch(ThreadDeath ee) {
				    throw ee;
				}
				catch(OutOfMemoryError ee) {
				    throw ee;
				}
				catch(StackOverflowError ee) {
				    throw ee;
				}
				catch(Throwable ee) {
				    manager.log.log("TERMINATING_CONTACT_FAILURE",new Object[] {
							application==null ? null : application.getName(),tid
							,cid,contact.getImplId(),contact.getContactClass().getName(),contact.getType(),ee});
				}
				// A handled contact is terminated rather than aborted and skips the abort notice.
				continue;
			    }
			    if(manager.log.isEnabled(LogLevels.DEBUG)) {
				manager.log.debug("ABORTING_CONTACT",LogLevels.DEBUG,new Object[] {
						      application,tid,cid,contact.getImplId(),contact.getContactClass().getName(),
						      contact.getType(),state==ApplicationTask.ENDED ? null : ((ApplicationTask.Aborted) state).getException()});
			    }

			    manager.log.log("ABORTING_CONTACT",new Object[] {
						application==null ? null : application.getName(),tid
						,cid,contact.getImplId(),contact.getContactClass().getName(),contact.getType(),String.valueOf(state==ApplicationTask.ENDED ? null : ((ApplicationTask.Aborted) state).getException())});
			    try {
				manager.contactBridge.aborting(contact,this,atie);
			    }
			    catch(ThreadDeath ee) {
				throw ee;
			    }
			    catch(OutOfMemoryError ee) {
				throw ee;
			    }
			    catch(StackOverflowError ee) {
				throw ee;
			    }
			    catch(Throwable ee) {
				manager.log.log("ABORTING_CONTACT_FAILURE",new Object[] {
						    application==null ? null : application.getName(),tid
						    ,cid,contact.getImplId(),contact.getContactClass().getName(),contact.getType(),ee});
			    }
			}
		    }

		    if(defaultTask!=null) {
			synchronized(lock) {
			    if(manager.log.isEnabled(LogLevels.XDEBUG)) {
				manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Waking up task interruptors. Task id=").
						  append(tid).toString());
			    }
			    // Queued interruptions are dropped before the default task runs, so it does not
			    // receive exceptions meant for the aborted flow.
			    pendingExceptions.clear();
			    lock.notifyAll();
			}
			if(!defaultDone) {
			    boolean done=false;
			    // defaultDone is tested and set under defaultLock so the default task is started
			    // at most once, even if cleanup races with another path.
			    synchronized(defaultLock) {
				done=defaultDone;
				defaultDone=true;
			    }
			    if(!done) {
				if(manager.log.isEnabled(LogLevels.XDEBUG)) {
				    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Invoking default task. Task id=").
						      append(tid).toString());
				}
				try {
				    manager.bridge.initDefaultTask(application,defaultTask,otask);
				    subinvoke(defaultTask,true);
				}
				catch(ThreadDeath e) {
				    throw e;
				}
				catch(OutOfMemoryError e) {
				    throw e;
				}
				catch(StackOverflowError e) {
				    throw e;
				}
				catch(Throwable e) {
				    // A failing default task must not stop the rest of cleanup, so its error is
				    // only logged.
				    if(manager.log.isEnabled(LogLevels.DEBUG)) {
					manager.log.debug("default task invoke failed",e);
				    }
				}
				if(manager.log.isEnabled(LogLevels.XDEBUG)) {
				    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Default task invocation done. Task id=").
						      append(tid).toString());
				}
			    }
			}
		    }
		}

		// Pops the task that init pushed for this id. The empty check keeps an unpaired cleanup
		// from throwing.
		if(!wftasks.isEmpty()) {
		    wftasks.removeFirst();
		}
		if(main) {
		    if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Notifying task contacts. Task id=").
					  append(tid).toString());
		    }		    
		    // Repeats until the map is empty, because contacts may be added while a pass runs.
		    // Each visited contact is removed, even an inactive or null entry, so every pass
		    // shrinks the map.
		    while(!contacts.isEmpty()) {
			Iterator i;
			synchronized(contacts) {
			    i=new SerializableIterator(contacts.values().iterator());
			}
			while(i.hasNext()) {
			    Contact contact=(Contact)i.next();
			    if(contact!=null && contact.isActive()) {
				Integer cid=new Integer(contact.getId());
				if(contact.getContext().isHandled()) {
				    if(manager.log.isEnabled(LogLevels.DEBUG)) {
					manager.log.debug("TERMINATING_CONTACT",LogLevels.DEBUG,new Object[] {
							      application,tid,cid,contact.getImplId(),contact.getContactClass().getName(),
								  contact.getType(),state==ApplicationTask.ENDED ? null : ((ApplicationTask.Aborted) state).getException()});
				    }
				    try {
					manager.contactBridge.terminate(contact,this);
				    }
				    catch(ThreadDeath ee) {
					throw ee;
				    }
				    catch(OutOfMemoryError ee) {
					throw ee;
				    }
				    catch(StackOverflowError ee) {
					throw ee;
				    }
				    catch(Throwable ee) {
					manager.log.log("TERMINATING_CONTACT_FAILURE",new Object[] {
							    application==null ? null : application.getName(),tid
							    ,cid,contact.getImplId(),contact.getContactClass().getName(),contact.getType(),ee});
				    }
				}
				else {
				    // The abort is only logged when the first pass has not already marked the
				    // contact aborting, so the log entry is not duplicated. abort() itself is
				    // still called.
				    if(!contact.isAborting()) {
					if(manager.log.isEnabled(LogLevels.DEBUG)) {
					    manager.log.debug("ABORTING_CONTACT",LogLevels.DEBUG,new Object[] {
								  application,tid,cid,contact.getImplId(),contact.getContactClass().getName(),
								  contact.getType(),state==ApplicationTask.ENDED ? null : ((ApplicationTask.Aborted) state).getException()});
					}

					manager.log.log("ABORTING_CONTACT",new Object[] {
							    application==null ? null : application.getName(),tid
							    ,cid,contact.getImplId(),contact.getContactClass().getName(),contact.getType(),String.valueOf(state==ApplicationTask.ENDED ? null : ((ApplicationTask.Aborted) state).getException())});
				    }
				    try {
					manager.contactBridge.abort(contact,this,atie);
				    }
				    catch(ThreadDeath ee) {
					throw ee;
				    }
				    catch(OutOfMemoryError ee) {
					throw ee;
				    }
				    catch(StackOverflowError ee) {
					throw ee;
				    }
				    catch(Throwable ee) {
					manager.log.log("ABORTING_CONTACT_FAILURE",new Object[] {
							    application==null ? null : application.getName(),tid
							    ,cid,contact.getImplId(),contact.getContactClass().getName(),contact.getType(),ee});
				    }
				}
			    }
			    removeContact(contact,null);
			}
		    }

		    if(state==ApplicationTask.ENDED) {
			if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Terminating trigger. Task id=").
					      append(tid).toString());
			}
			try {
			    manager.bridge.terminate(trigger,this);
			}
			catch(ThreadDeath e) {
			    throw e;
			}
			catch(OutOfMemoryError e) {
			    throw e;
			}
			catch(StackOverflowError e) {
			    throw e;
			}
			catch(Throwable e) {
			    if(manager.log.isEnabled(LogLevels.DEBUG)) {
				manager.log.debug("Trigger termination failed",e);
			    }
			}
			if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Done terminating trigger. Task id=").
					      append(tid).toString());
			}
		    }
		    else {
			if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Aborting trigger. Task id=").
					      append(tid).toString());
			}
			try {
			    manager.bridge.abort(trigger,this,atie);
			}
			catch(ThreadDeath e) {
			    throw e;
			}
			catch(OutOfMemoryError e) {
			    throw e;
			}
			catch(StackOverflowError e) {
			    throw e;
			}
			catch(Throwable e) {
			    if(manager.log.isEnabled(LogLevels.DEBUG)) {
				manager.log.debug("Trigger abort failed",e);
			    }
			}
			if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Done aborting trigger. Task id=").
					      append(tid).toString());
			}
		    }
		    // Guards against posting the end event or unregistering twice. Only the first cleanup
		    // of a STARTED session records the final state.
		    if(this.state==ApplicationTask.STARTED) {
			this.state=state;
			manager.services.getEventQueue().postEvent(event);
			synchronized(manager.tasks) {
			    if(manager.log.isEnabled(LogLevels.XDEBUG)) {
				manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Removing task thread from list. Task id=").
						  append(tid).toString());
			    }
			    manager.tasks.remove(tid);
			    manager.threads.remove(Thread.currentThread());
			}
		    }

		    clearDeadlock();
		    synchronized(lock) {
			if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Waking up task interruptors. Task id=").
					      append(tid).toString());
			}
			// Wakes threads waiting on the interrupt lock, so they can see the session is over.
			lock.notifyAll();
		    }
		    synchronized(joinLock) {
			if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Waking up task joiners. Task id=").
					      append(tid).toString());
			}
			joinLock.notifyAll();
		    }

		    // The default session does not count against the application's session limit.
		    // Decrementing stub.active and calling notifyAll frees a slot for waiters on the stub.
		    if(!isDefault) {
			if(manager.log.isEnabled(LogLevels.XDEBUG)) {
			    manager.log.debug(LogLevels.XDEBUG,new StringBuffer().append("Decrementing active sessions. Task id=").
					      append(tid).toString());
			}
			synchronized(stub) {
			    stub.active--;
			    if(manager.log.isEnabled(LogLevels.DEBUG)) {
				manager.log.debug("APP_SESSION_IDLE",new Object[] {
						      application,trigger,tid,new Integer(stub.active),application==null ? null :
						      new Integer(application.getCfg().getMaxSessions())});
			    }
			    stub.notifyAll();
			}
		    }
		}
	    }
	    catch(ThreadDeath e) {
		throw e;
	    }
	    catch(OutOfMemoryError e) {
		throw e;
	    }
	    catch(StackOverflowError e) {
		throw e;
	    }
	    catch(Throwable t) {
		manager.log.log("TASK_CLEANING_FAILURE",new Object[] { application==null ? null : application.getName(),tid,t });
	    }
	}
    }
		
    private int state;


}
