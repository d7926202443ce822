package com.cisco.app.impl;

import EDU.oswego.cs.dl.util.concurrent.Mutex;
import EDU.oswego.cs.dl.util.concurrent.Sync;
import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.InterruptibleAction;
import com.cisco.app.InterruptibleObserver;
import com.cisco.app.WFAppTask;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.app.subsystem.Constants;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.event.EventListener;
import com.cisco.lang.DeadlockError;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;
import com.cisco.util.Collections;
import com.cisco.util.ConfigProperties;
import com.cisco.util.SerializableIterator;
import com.cisco.util.SoftHashMap;
import com.cisco.util.WeakHashMap;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.WFStep;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * This class is the implementation of the {@link com.cisco.app.ApplicationManager}.
 **/

public final class ApplicationManagerImpl extends ApplicationManager
  implements Constants, LogLevels, Mnemonics
{
  /** associated subsystem */
  private final SubsystemApp subsystem;

  /** configuration properties */
  private final ConfigProperties config;

  /** services */
  final Services services;

  /** associated contact bridge */
  private ContactBridge contactBridge = null;

  /** log */
  final Log log;

  /** new contact handled timeout in msecs */
  private long contactTimeout = 0L;

  /** registered applications */
  final Map applications = new SoftHashMap(25);

  /** number of disabled applications */
  int numDisabled = 0;

  /** number of applications in error */
  int numError = 0;

  /** lock protecting the state */
  private final Object stateLock = new Object();

  /** current state */
  private int state;

  /** application tasks by ID */
  final Map tasks = Collections.synchronizedMap(new HashMap(25));

  /** application tasks by thread */
  final Map threads = new HashMap(25);

  /** deadlock timeout in msecs */
  long deadlockTimeout = 300000L;

  /** deadlock check period in msecs */
  long deadlockPeriod = 600000L;

  /** deadlock count */
  int deadlockCount = -1;

  /** number of deadlocks detected */
  int deadlockNum = 0;

  /** deadlock lock */
  final Object deadlockLock = new Object();

  public void sleep(long timeout)
    throws InterruptedException, ApplicationException,
    ApplicationInterruption
  {
    final long end = System.currentTimeMillis()+timeout;

    // use the task interruption actions so that the sleep can be
    // terminated early
    final TaskImpl task;
    synchronized (this.tasks) {
      task = (TaskImpl)this.threads.get(Thread.currentThread());
    }
    if (task == null)
    {
      timeout = end - System.currentTimeMillis();
      if (timeout > 0)
        Thread.sleep(timeout);
    }
    else
    {
      timeout = end - System.currentTimeMillis();
      this.sleep(task, timeout);
    }
  }

  void sleep(final TaskImpl task, long timeout)
    throws InterruptedException, ApplicationException,
    ApplicationInterruption
  {
    if (task.isDefault || task.aborting)
    {
      if (timeout > 0)
        Thread.sleep(timeout);
      return;
    }

    final long end = System.currentTimeMillis()+timeout;
    try
    {
      task.doInterruptible(new InterruptibleAction() {
        // this stores the interruption if the action is interrupted
        // and it then allows our action to terminate and handle
        // the interruption
        ApplicationInterruption i = null;

        public void interrupt(ApplicationInterruption i)
        {
          synchronized (this) {
            this.i = i;
            if (log.isEnabled(LogLevels.XDEBUG)) {
              log.debug(LogLevels.XDEBUG,"sleep interrupted");
            }
            notify();
          }
        }

        public Object run()
          throws ApplicationException
        {
          synchronized (this)
          {
            final long timeout = end - System.currentTimeMillis();
            if (timeout <= 0)
              return null;

            /* wait for someone else to interrupt us */
            try {
              this.wait(timeout);
              if (this.i != null) {
                if (log.isEnabled(LogLevels.XDEBUG)) {
                  log.debug(LogLevels.XDEBUG,"sleep was interrupted");
                }
                throw this.i;
              }
            }
            catch (InterruptedException e) {
              throw new AppInterruptedException(e);
            }
          }
          return null;
        }

        public String toString() {
	  return ("SleepAction[timeout=" + timeout + "]");
        }
      });

    }
    catch (AppInterruptedException e)
    {
      if (log.isEnabled(LogLevels.DEBUG)) {
        log.debug("TASK_INTERRUPTED", new Object[] {task.application.getName(),
                                                  new Long(task.getId()),
                                                  e.detail});
      }
      e.throwException();
    }
    catch (ApplicationException e) {
      throw e;
    }
  }

  public Iterator getTasks()
  {
    // return a copy so caller can frob it
    synchronized (this.tasks) {
      return new SerializableIterator(this.tasks.values().iterator());
    }
  }


  public ApplicationTask getTask(long id) {
    return (ApplicationTask)this.tasks.get(new Long(id));
  }

  public void addApplicationListener(EventListener l, Class clazz)
  {
    services.getEventQueue().addEventListener(l,clazz);
  }
  public void addApplicationListener(EventListener l, Class clazz,
                                     Application application)
  {
    if (application instanceof AppImpl)
      application =((AppImpl)application).application;
    services.getEventQueue().addEventListener(l,clazz,application);
  }

  public boolean removeApplicationListener(EventListener l, Class clazz) {
    return services.getEventQueue().removeEventListener(l,clazz);
  }
  public boolean removeApplicationListener(EventListener l, Class clazz,
                                           Application application)
  {
    if (application instanceof AppImpl)
      application =((AppImpl)application).application;
    return services.getEventQueue().removeEventListener(l,clazz,application);
  }

  public void addApplicationTaskListener(EventListener l, Class clazz) {
    services.getEventQueue().addEventListener(l,clazz);
  }
  public void addApplicationTaskListener(EventListener l, Class clazz,
                                         ApplicationTask task)
  {
    services.getEventQueue().addEventListener(l,clazz,task);
  }

  public boolean removeApplicationTaskListener(EventListener l, Class clazz) {
    return services.getEventQueue().removeEventListener(l,clazz);
  }
  public boolean removeApplicationTaskListener(EventListener l, Class clazz,
                                         ApplicationTask task)
  {
    return services.getEventQueue().removeEventListener(l,clazz,task);
  }

  /**
   * This method return the current state of the application manager
   * regardless of the state of the associated subsystem.
   **/

  public final int getState() {
    return this.state;
  }

  /**
   * This method associates this application manager with the specified
   * contact bridge.
   **/

  public synchronized void setBridge(ContactBridge bridge)
  {
    if (this.contactBridge == null) {
      this.contactBridge = bridge;
      this.resetState();
    }
  }

  public void initConfig()
  {
    this.contactTimeout = this.config.getLongProperty("com.cisco.contact.timeout");
    if (this.log.isEnabled(DEBUG)) {
      this.log.debug().append ("New contact handled timeout of ")
        .append(this.contactTimeout).append(" msecs").flush();
    }
    this.deadlockTimeout = this.config.getLongProperty("com.cisco.app.deadlock.timeout");
    this.deadlockPeriod = this.config.getLongProperty("com.cisco.app.deadlock.period");
    synchronized (this.deadlockLock) {
      this.deadlockLock.notifyAll();
    }
    this.deadlockCount = this.config.getIntProperty("com.cisco.app.deadlock.count");
  }

  final void resetState()
  {

    /* we are locking the state of the application manager so that if
       two threads attempt to set the new state at the same time,
       they won't sent the updated events in the wrong order */
    synchronized (this.stateLock)
    {
      final int old = this.state;

      if (this.applications.isEmpty()) {
        this.numDisabled = 0;
        this.numError = 0;
        this.state = 2;
      }
      else if ((this.numDisabled >= this.applications.size()) ||
               (this.numDisabled + this.numError >= this.applications.size()))
        this.state = 3;
      else {
        this.state = (this.numError > 0) ? 6 :
          2;
      }
      if ((this.state == 2) && (this.contactBridge == null)) {
        this.state = 6;
      }
      if ((this.state == 2) && (this.deadlockNum > 0)) {
        this.state = 6;
      }
      if (old != this.state)
      {
        if (this.log != null)
          if (this.log.isEnabled(DEBUG)) {
            this.log.debug()
              .append("Application Manager: ")
              .append(WFSubsystem.STATE.toString(old))
              .append(" -> ")
              .append(WFSubsystem.STATE.toString(this.state))
              .flush();
          }
        this.subsystem.resetState();
      }

    }
  }

  /**
   * Clear the potential interruptions for a task.
   **/

  public void clear(ApplicationTask task, ApplicationInterruption interruption)
  {
      if (task instanceof TaskImpl)
        ((TaskImpl) task).clear(interruption);
  }

  /**
   * Application stub holding its activation state and startup error.
   **/

  static class Stub
  {
    /** active or non-active */
    public int active;

    /** error during startup */
    public ApplicationException error;

    public Stub() {
      super();
      this.active = 0;
      this.error = null;
    }
  }

  /**
   * This internal class implements a {@link com.cisco.app.ApplicationTask}.
   **/
  static class TaskImpl extends ApplicationTask
  {
    /** application thread as it executes workflow */
    Thread thread = null;

    /** host application */
    final Application application;

    /** application stub */
    final Stub stub;

    /** application trigger */
    final ApplicationTrigger trigger;

    /** original workflow task */
    private final WFTask otask;

    /** wrapper around the workflow task */
    final WFAppTask task;

    /** default part of task */
    private final WFTask defaultTask;

    /** lock for the default part of task */
    private final Object defaultLock = new Object();

    /** is the default part of task done */
    private boolean defaultDone = false;

    /** application tasks */
    private final LinkedList wftasks = new LinkedList();

    /** join conditional lock */
    private final Object joinLock = new Object();

    /** is it the default task? */
    private final boolean isDefault;

    /** task state */
    private ApplicationTask.State state = null;

    /** is task aborting */
    private boolean aborting = false;

    /** interruption actions */
    private final LinkedList actions = new LinkedList();

    /** interruption observers */
    // this contains instances of InterruptibleObserver
    private final LinkedList observers = new LinkedList();

    /** synchronization lock for interruptible aspects of the task */
    private final Sync lock = new Mutex();

    /** pending app interruptions */
    private final LinkedList pendingExceptions = new LinkedList();

    /** pending app interruption */
    private ApplicationInterruption pending = null;

    /** has pending app interruption been delivered */
    private boolean pendingSent = false;

    /**
     * This is a positive, recursive counter. Values at or below zero are
     * equivalent to false.
     **/
    private int readyToInterrupt = 0;

    /** is task disabled */
    private int disabled = 0;

    /** managed contacts */
    private final Map contacts =
        Collections.synchronizedMap(new WeakHashMap(12));

    /** current application task ID */
    final Long tid;

    /** deadlock detected */
    private boolean deadlocked = false;

    /** deadlocked location */
    private String deadlockInfo = null;

    /** mutex to deadlockInfo */
    private final Object deadlockTLock = new Object();

    /** application manager */
    final ApplicationManagerImpl manager;

    /**
     * This constructor is not to be used.
     **/

    private TaskImpl(final ApplicationManagerImpl manager)
    {
      super();
      this.manager = manager;
      throw new IllegalStateException("invalid constructor");
    }
    /**
     * This constructor creates a default task.
     **/

    public TaskImpl(final ApplicationManagerImpl manager,
                    final WFTask task,
                    final ApplicationTrigger trigger,
                    final Stub stub,
                    final Application application)
    {
      super();
      this.manager = manager;
      this.application = application;
      this.stub = stub;
      this.trigger = trigger;
      this.isDefault = true;
      this.defaultDone = true;
      this.otask = task;
      this.task = this.createWrapperTask(task, true);
      this.defaultTask = null;
      this.tid = new Long(((WFTask) this.task).getID());

      if (manager.log.isEnabled(DEBUG)) {
        manager.log.debug("DFLT_TASK_CREATED",
                    new Object[] {application,
                                  trigger,
                                  this.tid,
                                  task.getClass().getName(),
                                  this.task.getClass().getName()});
      } /* end of if () */
    }

    /**
     * This constructor creates a task with the specified default task.
     **/

    public TaskImpl(final ApplicationManagerImpl manager,
                    final WFTask task,
                    final WFTask defaultTask,
                    final ApplicationTrigger trigger,
                    final Stub stub,
                    final Application application)
    {
      super();
      this.manager = manager;
      this.application = application;
      this.stub = stub;
      this.trigger = trigger;
      this.isDefault = false;
      this.defaultDone = false;
      this.otask = task;
      this.task = this.createWrapperTask(task, false);
      this.defaultTask = defaultTask;
      this.tid = new Long(((WFTask) this.task).getID());

      if (manager.log.isEnabled(DEBUG)) {
        manager.log.debug("TASK_CREATED",
                    new Object[] {application,
                                  trigger,
                                  this.tid,
                                  task.getClass().getName(),
                                  this.task.getClass().getName()});
      } /* end of if () */
    }

    final void checkForDeadlock(final long time)
    {
      synchronized (deadlockTLock)
      {
        if (deadlocked)
          return;
        if (getTime() > time)
          return;
        if (wftasks.isEmpty())
          return;

        final WFAppTask task;
        try {
          task = (WFAppTask) wftasks.getFirst();
        }
        catch (NoSuchElementException e) {
          return;
        }

        if (!(task instanceof WFWorkflowAppDebugTaskWrapper))
          return;

        final WFStep bean =  ((WFWorkflowAppDebugTaskWrapper) task).getStep();
        final long stime =  ((WFWorkflowAppDebugTaskWrapper) task).getStepTime();
        if ((stime <=0) || (stime > time))
            return;

        if (bean != null)
          deadlockInfo = "step=" + bean.getClass().getName();
        deadlocked = true;


        final Throwable throwable = new DeadlockError("potential deadlock detected");
        final Thread thread = this.thread;
        manager.log.log("DEADLOCK_DETECTED",
                    new Object[] {this.application == null?null : this.application.getName(),
                                  this.tid,
                                  thread == null?"?":thread.getName(),
                                  deadlockInfo});
        if ((++manager.deadlockNum) == 1)
        {
          manager.resetState();
        } /* end of if () */
      } /* end of synchronized() */
    } /* end of checkForDeadlock() */

    /**
     * Notify all the registered interruption observers so that they
     * retry attempting to interrupt the task again.
     *
     * @param delay give the interruption observers this amount of
     * time to try interrupting the application task before continuing
     * execution.
     **/

    private boolean notifyInterruptionObservers(final long delay)
    {
      synchronized(this.lock)
      {
        final int size = this.observers.size();
        if (size == 0)
        {
          if (manager.log.isEnabled(XDEBUG)) {
            manager.log.debug(XDEBUG,
                              "No interruption observers registered; no need to notify");
          }
          return false;
        }

        if (manager.log.isEnabled(XDEBUG)) {
          manager.log.debug(XDEBUG)
            .append("Notifying ")
            .append(size)
            .append(" registered interruption observers to retry interrupting the task")
            .flush();
        }

        boolean notified = false;
        while (!this.observers.isEmpty())
        {
          final InterruptibleObserver o = (InterruptibleObserver)
            this.observers.removeFirst();
          try
          {
            if (manager.log.isEnabled(DEBUG)) {
              manager.log.debug("NOTIFYING_OBSERVER", DEBUG,
                                new Object[] {this.application,
                                              this.tid,
                                              o});
            } /* end of if () */
            if (manager.log.isEnabled(XDEBUG)) {
              manager.log.debug(XDEBUG,"notifying interruption observer: " + o);
            } /* end of if () */
            o.retryInterrupt(this);
            notified = true;
          }
          catch (ThreadDeath e) {
            throw e;
          }
          catch (OutOfMemoryError e) {
            throw e;
          }
          catch (StackOverflowError e) {
            throw e;
          }
          catch (Throwable e)
          {
            if (manager.log.isEnabled(DEBUG)) {
              manager.log.debug("interruptible observer throws exception", e);
            }
          }
        }

        if (manager.log.isEnabled(XDEBUG)) {
          manager.log.debug(XDEBUG,"Done notifying registered interruption observers");
        } /* end of if () */

        if (notified && (delay > 0))
        {
          if (manager.log.isEnabled(XDEBUG)) {
            manager.log.debug(XDEBUG)
              .append("About to yield control for ")
              .append(delay)
              .append(" msecs")
              .flush();
          } /* end of if () */
          try {
            this.lock.wait(delay);
          }
          catch (InterruptedException e)
          {
            try
            {
              Thread.currentThread().interrupt();
            }
            catch (SecurityException ee) {
              // ignore
            }
          }
          if (manager.log.isEnabled(XDEBUG)) {
            manager.log.debug(XDEBUG)
              .append("Done yielding control for ")
              .append(delay)
              .append(" msecs")
              .flush();
          } /* end of if () */
        }
        return notified;
      }
    }

    /**
     * This method allows an application that creates a new outgoing
     * contact in this application task context to add this new
     * outgoing contact to the list of contacts to be managed by this
     * application task.
     **/

    protected void addContact(final Contact contact)
    {
      if (contact == null)
        return;

      if (!this.isActive()) {
        manager.log.log("INVALID_TASK_STATE_ERROR",
                  new Object[] {this.application == null? null: this.application.getName(),
                                this.tid,
                                new IllegalStateException("unable to add contact: "+contact.getId())});
      } else {
        if (manager.log.isEnabled(XDEBUG)) {
          manager.log.debug(XDEBUG)
            .append("Task: ")
            .append(this.getId())
            .append(" is managing ")
            .append(contact).flush();
        }
        this.contacts.put(new Integer(contact.getId()), contact);
      }
    }

    /**
     * This method returns whether active contacts exist.
     **/
    public boolean hasActiveContacts() {
      // it is safe to do this without obtaining a lock
      return !(contacts.isEmpty());
    }

    /**
     * This method allows an application to stop managing a contact
     * associated with this application task.
     **/

    protected final void removeContact(final Contact contact)
    {
      this.removeContact(contact, null, false);
    }

    void removeContact(final Contact contact,
                       final com.cisco.contact.ContactInactiveException e) {
      this.removeContact(contact, e, true);
    }

      void removeContact(final Contact contact,
                         final com.cisco.contact.ContactInactiveException cause,
                         final boolean direct)
    {
      if (contact == null) {
        return;
      } /* end of if () */
      if (this.contacts.remove(new Integer(contact.getId())) == null) {
        return;
      } /* end of if () */
      if (manager.log.isEnabled(XDEBUG)) {
        manager.log.debug(XDEBUG)
          .append("Task: ")
          .append(getId())
          .append(" is no longer managing contact: ")
          .append(contact)
          .flush();
      }
      final Contact.State state = contact.getState();
      if (!(state instanceof Contact.Terminated) ||
          !((Contact.Terminated)state).isRemote())
      {
        return;
      }
      // the contact was remotely terminated and was
      // explicitly removed from managed contacts in this
      // application task.
      if (cause == null)
      {
        final ContactInactiveInterruption i =
              new ContactInactiveInterruption(contact);
        if (direct)
        {
          // inject directly, retrying when interrupted
          while (true)
          {
            try {
              this.inject(i);
              return;
            }
            catch (ApplicationTaskInactiveException ee) {
              return;
            }
            catch (InterruptedException ee) {
              if (manager.log.isEnabled(DEBUG)) {
                manager.log.debug("Interrupted while injecting ContactInactiveInterruption", ee);
              }
            }
          }
        }
        else
        {
          // schedule the injection to run asynchronously
          boolean interrupted = false;
          do
          {
            try
            {
              if (manager.log.isEnabled(XDEBUG)) {
                manager.log.debug(XDEBUG,
                                  "schedule to inject a contact inactive interruption into application task",
                                  i.getExceptionTraceObject());
              } /* end of if () */
              manager.executor.execute("CONTACT_INACTIVE_INJECT",
                                            new Runnable()
                {
                  public void run()
                  {
                    try {
                      inject(i);
                    }
                    catch (ApplicationTaskInactiveException ee) {
                      // do nothing
                    }
                    catch (InterruptedException ee) {
                      if (manager.log.isEnabled(DEBUG)) {
                        manager.log.debug("Interrupted while injecting ContactInactiveInterruption", ee);
                      }
                    }
                  }
                });
              break;
            }
            catch (InterruptedException ee) {
              if (manager.log.isEnabled(DEBUG)) {
                manager.log.debug("interrupted while attempting to schedule an injection of the contact inactive interruption", ee);
              }
              interrupted = true;
            }
          }
          while (true);
          if (interrupted) {
            try {
              Thread.currentThread().interrupt();
            } catch (SecurityException ee) {
              // ignore
            } /* end of try-catch */
          }
        }
      }
      else if (!(cause instanceof ContactInactiveException))
      {
        // remove any pending contact inactive interruption
        // for this contact
        synchronized (this.lock)
        {
          final Iterator i = this.pendingExceptions.iterator();
          while (i.hasNext())
          {
            final ExceptionInterruption ei = (ExceptionInterruption) i.next();
            if ((ei instanceof ContactInactiveInterruption) &&
                (((ContactInactiveInterruption)ei).getContact() == contact))
            {
              ((ApplicationInterruption) ei).clear();
              i.remove();
              break;
            }
          }
        }
      }
    }

    /**
     * This method construct an application wrapper task around a
     * workflow task.
     **/

    private WFAppTask createWrapperTask(final WFTask task,
                                        final boolean isDefault)
    {
      /* create the appropriate wrapper around the task */
      final WFAppTask atask;

      if (task instanceof WFEngineWorkflowDebugTask) {
        final WFEngineWorkflowDebugTask wftask = (WFEngineWorkflowDebugTask) task;
        atask = new WFWorkflowAppDebugTaskWrapper (
                 this, (WFEngineWorkflowDebugTask) task, isDefault, manager);
      }
      else if (task instanceof WFWorkflowAppTask)
      {
        atask = new WFWorkflowAppTaskWrapper (
                  this, (WFWorkflowAppTask) task, isDefault, manager);
      }
      else if (task instanceof WFWorkflowTask)
      {
        atask = new WFWorkflowTaskWrapper (
                  this, (WFWorkflowTask) task, isDefault, manager);
      }
      else
      {
        atask = new WFAppTaskWrapper (
                  this, task, isDefault, manager);
      }

      /* set the parent task of this subtask */
      ((WFTask) atask).setParent(this.wftasks.isEmpty() ? null : (WFTask) this.wftasks.getFirst());
      return atask;
    }


  }

}
