/*
 * Wraps a workflow task so that running it is tracked as an application task, and passes every
 * WFTask and WFWorkflowTask accessor straight through to the wrapped task. The constructor takes a
 * fresh ID and start time and, when the wrapped task is a WFAbstractAppTask, registers this
 * wrapper with the manager's bridge. execute() calls taskStarted before the wrapped task runs and
 * then taskEnded or taskAborted afterwards. Each of these logs under a top-level or subtask
 * message key, chosen by whether getParent() is null, and the last two end in task.cleanup. The
 * wrapper also provides task-listener registration through the manager's event queue and an
 * indented debug dump.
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
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfapi.WFWorkflowCompletedExecutionException;
import com.cisco.wfframework.obj.WFTaskIDGenerator;
import com.cisco.wfframework.obj.WFWorkflowTask;

import java.io.PrintWriter;

/**
 * Keeps no workflow state of its own apart from the ID and start time passed to the superclass;
 * parent, IDs, context and step counts all live in wftask.
 */
public class WFWorkflowTaskWrapper extends WFWorkflowTask 
implements WFAppTask, LogLevels, Mnemonics
{
  /**
   * The application-side record for this run; execute() initialises it, removes contacts from it
   * and cleans it up.
   */
  private final ApplicationManagerImpl.TaskImpl task;
  /**
   * The task that actually runs; most methods below simply forward to it.
   */
  protected final com.cisco.wfapi.WFWorkflowTask wftask;
  private final ApplicationManagerImpl mgr;
  /**
   * Selects the DFLT_ variants of every log message key.
   */
  private final boolean isDefault;
  
  protected WFWorkflowTaskWrapper() {
    super(0, 0);
    // This constructor completes the superclass call with ID 0 and time 0 and then always throws,
    // so an instance can only come from the four-argument constructor.
    throw new IllegalStateException("invalid constructor");
  }
  
  public WFWorkflowTaskWrapper(
    ApplicationManagerImpl.TaskImpl task, 
    com.cisco.wfapi.WFWorkflowTask wftask, 
    boolean isDefault,
    ApplicationManagerImpl mgr)
  {
    // Each wrapper draws the next ID from the shared generator; execute() later boxes that ID and
    // uses it as the task id for logging, init and cleanup.
    super(
      WFTaskIDGenerator.instance().next(), 
      System.currentTimeMillis());
    this.task = task;
    this.wftask = wftask;
    this.mgr = mgr;
    this.isDefault = isDefault;
    // Links the wrapped task back to this wrapper in the manager's bridge, so the pairing exists
    // before the task is executed.
    if (wftask instanceof WFAbstractAppTask)
      mgr.bridge.setTask((WFAbstractAppTask) wftask, this);
  }
  
  public Application getApplication() { return task.application; }
  public ApplicationTrigger getTrigger() { return task.trigger; }
  public ApplicationTask getTask() { return task; }
  
  public boolean isStopping() { return wftask.isStopping(); }
  public void stop() { wftask.stop(); }
  
  //------------------------- Start & End Task Events -----------------------
  
  void taskStarted(Long tid)
  {
    // The INIT message is logged before task.init and the STARTING message after it. A subtask's
    // messages also carry task.tid, read here before init runs.
    if (mgr.log.isEnabled(DEBUG)) {
      if (getParent() == null) {
        mgr.log.debug(
          isDefault ? "DFLT_TASK_INIT" : "TASK_INIT", 
          new Object[] {task.application,task.trigger,tid,getClass()});
      } else {
        mgr.log.debug(
          isDefault ? "DFLT_SUBTASK_INIT" : "SUBTASK_INIT", 
          new Object[] {task.application,task.trigger,task.tid,tid,getClass()});
      }
    }
    // Binds the record to this run's id and to this wrapper; the cleanup calls later pass the same
    // tid.
    task.init(tid, this);
    if (mgr.log.isEnabled(DEBUG)) {
      if (getParent() == null) {
        mgr.log.debug(
          isDefault ? "DFLT_TASK_STARTING" : "TASK_STARTING", 
          new Object[] {task.application,task.trigger,tid,getClass()});
      } else {
        mgr.log.debug(
          isDefault ? "DFLT_SUBTASK_STARTING" : "SUBTASK_STARTING", 
          new Object[] {task.application,task.trigger,task.tid,tid,getClass()});
      }
    }
  }
  
  void taskEnded(Long tid, 
    ApplicationTask.State state, ApplicationTaskEvent event)
  {
    if (mgr.log.isEnabled(DEBUG)) {
      if (getParent() == null) {
        mgr.log.debug(
          isDefault ? "DFLT_TASK_ENDED" : "TASK_ENDED", 
          new Object[] {task.application,task.trigger,tid,getClass()});
      } else {
        mgr.log.debug(
          isDefault ? "DFLT_SUBTASK_ENDED" : "SUBTASK_ENDED", 
          new Object[] {task.application,task.trigger,task.tid,tid,getClass()});
      }
    }
    // Extra trace, written only at XDEBUG, with the state the task finished in.
    if (mgr.log.isEnabled(LogLevels.XDEBUG)) {
      mgr.log.debug(LogLevels.XDEBUG, new StringBuffer()
          .append("Done executing wrapped task. Task id=")
          .append(getID())
          .append(",State=")
          .append(state)
          .toString());
    }
    // Cleanup runs after logging, so the log messages still see the record before cleanup.
    task.cleanup(tid, state, event);
  }
  
  void taskAborted(Long tid, 
    ApplicationTask.State state, ApplicationTaskEvent event, 
    Throwable e, boolean log)
  {
    // When log is false the abort appears only at DEBUG; when true it goes through mgr.log.log
    // whatever the debug level.
    if (!log) {
      if (mgr.log.isEnabled(DEBUG)) {
        if (getParent() == null) {
          mgr.log.debug(
            isDefault ? "DFLT_TASK_ABORTED" : "TASK_ABORTED", 
            new Object[] {task.application,task.trigger,tid,getClass(),e});
        } else {
          mgr.log.debug(
            isDefault ? "DFLT_SUBTASK_ABORTED" : "SUBTASK_ABORTED", 
            new Object[] {task.application,task.trigger,task.tid,tid, getClass(),e});
        }
      }
    } else {
      if (getParent() == null) {
        mgr.log.log(
          isDefault ? "DFLT_TASK_ABORTED" : "TASK_ABORTED", 
          new Object[] {task.application,task.trigger,tid,getClass(),e});
      } else {
        mgr.log.log(
          isDefault ? "DFLT_SUBTASK_ABORTED" : "SUBTASK_ABORTED", 
          new Object[] {task.application,task.trigger,task.tid,tid,getClass(),e});
      }
    }
    if (mgr.log.isEnabled(LogLevels.XDEBUG)) {
      mgr.log.debug(LogLevels.XDEBUG, new StringBuffer()
          .append("Done executing wrapped task. Task id=")
          .append(getID())
          .append(",State=")
          .append(state)
          .toString());
    }
    // Both the end path and the abort path finish in the same cleanup call, differing only in
    // state and event.
    task.cleanup(tid, state, event);
  }
  
  //-------------------------- Execution ------------------------
  
  public void execute() throws WFRuntimeException {
    // Boxed once so the same Long reaches init, the log arguments and cleanup.
    Long tid = new Long(getID());
    try {
      taskStarted(tid);
      try {
        // ExceptionInterruption is caught around this call alone, so the exception it carries is
        // rethrown into the outer catches below and classified like any other failure.
        wftask.execute();
      } catch (ExceptionInterruption i) {
        ((ApplicationInterruption) i).clear();
        // The interruption is cleared before its carried exception is thrown on.
        if (mgr.log.isEnabled(LogLevels.XDEBUG)) {
          mgr.log.debug(LogLevels.XDEBUG, 
            "unwrapping exception interruption from execute()");
        }
        
        // rethrow the exception carried by the interruption
        throw i.getException();
      }
      // Normal completion: state ENDED with an event built from code 2.
      ApplicationTask.State state = ApplicationTask.ENDED;
      ApplicationTaskEvent event = 
        new ApplicationTaskEvent(task, 2);
      taskEnded(tid, state, event);
    } 
    catch (WFWorkflowCompletedExecutionException e) {
      {
        // an early workflow completion counts as a normal end
        ApplicationTask.State state = ApplicationTask.ENDED;
        // WFWorkflowCompletedExecutionException is handled exactly like a normal return: ENDED,
        // code 2, and it is not rethrown.
        ApplicationTaskEvent event = 
          new ApplicationTaskEvent(task, 2);
        taskEnded(tid, state, event);
      }
    }
    catch (ContactInactiveException e) {
      // The inactive contact is removed first, so hasActiveContacts() below reflects what is left.
      // If other contacts remain, the abort is logged at normal level; if none remain, it is
      // logged only at DEBUG. The exception is rethrown in both cases.
      task.removeContact(((ChannelExecutionException) e).getContact(), e);
      ApplicationTask.State state = new ApplicationTask.AbortedImpl(e);
      ApplicationTaskEvent event = new ApplicationTaskEvent(task, e);
      taskAborted(tid, 
        state, 
        event, e,
        task.hasActiveContacts());
      throw e;
    }
    catch (ApplicationException e) {
      // Application failures are always logged and then rethrown unchanged.
      ApplicationTask.State state = new ApplicationTask.AbortedImpl(e);
      ApplicationTaskEvent event = new ApplicationTaskEvent(task, e);
      taskAborted(tid, state, event, e, true);
      throw e;
    }
    catch (WFRuntimeException e) {
      // Here the event is built first and the aborted state takes its exception from the event
      // rather than from e directly.
      ApplicationTaskEvent event = new ApplicationTaskEvent(task, e);
      ApplicationTask.State state = 
        new ApplicationTask.AbortedImpl(event.getException());        
      taskAborted(tid, state, event, e, true);
      throw e;
    }
    catch (StackOverflowError e) {
      // StackOverflowError, OutOfMemoryError and ThreadDeath are rethrown at once, with no logging
      // and no task.cleanup.
      throw e;
    }
    catch (OutOfMemoryError e) {
      throw e;
    }
    catch (ThreadDeath e) {
      throw e;
    }
    catch (Throwable e) {
      // Any other throwable is wrapped in an event. What is thrown is the event's exception, not
      // e, so the caller sees the same exception that the aborted state records.
      ApplicationTaskEvent event = new ApplicationTaskEvent(task, e);
      ApplicationTask.State state = 
        new ApplicationTask.AbortedImpl(event.getException());        

      taskAborted(tid, state, event, e, true);
      throw event.getException();
    }
  }

  //-------------------------- WFTask abstract methods -----------------------
  // delegate them all to the wrapped task implementation
  
  public void setParent(WFTask parent) { wftask.setParent(parent); }
  /**
   * Forwarded to the wrapped task; the start, end and abort paths rely on it to choose between
   * task and subtask messages.
   */
  public WFTask getParent() { return wftask.getParent(); }

  public void setSourceID(String id) { wftask.setSourceID(id); }
  public String getSourceID() { return wftask.getSourceID(); }
  
  public void setDestinationID(String id) { wftask.setDestinationID(id); }
  public String getDestinationID() { return wftask.getDestinationID(); }

  public void setMediaInstanceID(Object id) { wftask.setMediaInstanceID(id); }
  public Object getMediaInstanceID() { return wftask.getMediaInstanceID(); }

  public void setSessionHandled(boolean flag) { wftask.setSessionHandled(flag); }
  public boolean isSessionHandled() { return wftask.isSessionHandled(); }

  public void addTaskListener(WFTaskListener l) {
    // Listeners are registered on the shared event queue, keyed by the WFTaskEvent class with this
    // wrapper as source. The class is loaded on the first call and cached in the static field.
    mgr.services.getEventQueue()
      .addEventListener(l, 
        wfTaskEventClass == null ?
        (wfTaskEventClass = loadClass("com.cisco.wfapi.WFTaskEvent")) :
        wfTaskEventClass, 
        this);
  }
  /**
   * Needs the same class and source as addTaskListener for the removal to match; it returns what
   * the queue reports.
   */
  public boolean removeTaskListener(WFTaskListener l) {
    return mgr.services.getEventQueue()
      .removeEventListener(l, 
        wfTaskEventClass == null ?
        (wfTaskEventClass = loadClass("com.cisco.wfapi.WFTaskEvent")) :
        wfTaskEventClass, 
        this);
  }

  //-------------------------- WFWorkflowTask abstract methods -----------------------
  // delegate them all to the wrapped task implementation
  
  public String getWorkflowName() { return wftask.getWorkflowName(); }
  public int getNumExecutedSteps() { return wftask.getNumExecutedSteps(); }
  public WFContext getContext() { return wftask.getContext(); }
  public void setExceptionHandler(String clazz, String label, String variable) 
    throws WFRuntimeException { wftask.setExceptionHandler(clazz, label, variable); }
  public void clearExceptionHandler(String clazz) 
    throws WFRuntimeException { wftask.clearExceptionHandler(clazz); }
  public WFContext getContextPrivate() { return wftask.getContextPrivate(); }

  //------------------------ Debug support -------------------------
  
  public void dump(PrintWriter out) {
    //
    // We do 2 levels of indentation here:
    // First - indentation level set by "caller"
    // Second - indentation for the content of the wrapped task
    //
    out.println("An object of "+getClass().getName());
    out.println("State: "+task.getState());
    out.println("Application: "+task.application);
    out.println("Trigger: "+task.trigger);
    // An existing IndentingPrintWriter is reused so that nested dumps add to the caller's
    // indentation; otherwise the output is wrapped with a three-space indent.
    IndentingPrintWriter ipw = out instanceof IndentingPrintWriter ?
      (IndentingPrintWriter) out :
      new IndentingPrintWriter(out,"   ");
    try {
      ipw.increaseIndent();
      ipw.println("An object of "+wftask.getClass().getName());
      ipw.println("ID: "+getID());
      ipw.println("Start time (ms): "+getStartTimeMillis());
      ipw.println("Source ID: "+wftask.getSourceID());
      ipw.println("Destination ID: "+wftask.getDestinationID());
      ipw.println("Media Instance ID: "+wftask.getMediaInstanceID());
      ipw.println("Session handled: "+wftask.isSessionHandled());
      WFContext c = wftask.getContext();
      // Each context is dumped in full when it is Debuggable, printed with toString otherwise, and
      // printed as null when it is absent.
      if (c!=null) {
        if (c instanceof Debuggable) {
          ipw.println("Context:");
          ((Debuggable)c).dump(ipw);
        } else {
          ipw.println("Context: "+c);
        }
      } else {
        ipw.println("Context: null");
      }
      c = wftask.getContextPrivate();
      if (c!=null) {
        if (c instanceof Debuggable) {
          ipw.println("Private Context:");
          ((Debuggable)c).dump(ipw);
        } else {
          ipw.println("Private Context: "+c);
        }
      } else {
        ipw.println("Private Context: null");
      }
      ipw.println("Number of executed steps: "+wftask.getNumExecutedSteps());
      // The wrapped task's own dump is added only if it supports one.
      if (wftask instanceof Debuggable) {
        ((Debuggable)wftask).dump(ipw);
      }
    } finally {
      // Done in finally so an exception during the dump does not leave a shared writer indented
      // one level too deep.
      ipw.decreaseIndent();
    }
  }

  public String toString() {
    // Delegates so that log and debug output show the wrapped task, not the wrapper.
    return wftask.toString();
  }

  //-------------------------------------------------------------

  static Class wfTaskEventClass;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying the same
   * message, so the listener methods need no throws clause.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
