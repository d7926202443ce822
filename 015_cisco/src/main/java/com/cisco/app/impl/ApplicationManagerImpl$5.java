package com.cisco.app.impl;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTaskStoppedExecutionException;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.engine.rmi.RemoteWorkflowTaskImpl;
import com.cisco.wfframework.obj.WFStep;

import java.rmi.RemoteException;

/**
 * Remote handle for a debugged task; each callback binds the calling RMI thread to the app task
 * for its duration.
 */
class ApplicationManagerImpl$5 extends RemoteWorkflowTaskImpl {
  private final ApplicationManagerImpl.TaskImpl atask;
  private final WFWorkflowAppDebugTaskWrapper wtask;
  private final Long tid;
  private final ApplicationManagerImpl$4 hook;

  ApplicationManagerImpl$5(ApplicationManagerImpl$4 hook, ApplicationManagerImpl.TaskImpl atask, WFWorkflowAppDebugTaskWrapper wtask, Long tid, WFEngineWorkflowDebugTask task) throws RemoteException {
    super(task);
    this.hook = hook;
    this.atask = atask;
    this.wtask = wtask;
    this.tid = tid;
  }
  
  public void stop() throws RemoteException {
    // The engine is stopped first, then the app task is interrupted so a blocked script also
    // unwinds.
    super.stop();
    try {
      this.atask.interrupt(new AppTaskStopInterruption());
    } catch (InterruptedException ex) {
      if (this.hook.manager.log.isEnabled(LogLevels.DEBUG))
        this.hook.manager.log.debug("unable to interrupt debugged task", ex); 
      throw new RemoteException(ex.getMessage());
    } catch (ApplicationException ex) {
      if (this.hook.manager.log.isEnabled(LogLevels.DEBUG))
        this.hook.manager.log.debug("unable to interrupt debugged task", ex); 
      throw new RemoteException(ex.getMessage());
    } 
  }
  
  public boolean step() throws RemoteException, WFRuntimeException {
    Thread pthread = null;
    try {
      // The previous owner thread is saved so nested or overlapping calls restore it in finally,
      // and the threads map lets lookups by current thread find this task; both are guarded by the
      // tasks lock.
      synchronized (this.hook.manager.tasks) {
        pthread = this.atask.thread;
        this.atask.thread = Thread.currentThread();
        this.hook.manager.threads.put(this.atask.thread, this.atask);
      } 
      return super.step();
    } catch (AppTaskStopInterruption ex) {
      // The stop interruption raised inside a step is surfaced to the debugger as a normal
      // stopped-execution exception.
      throw new WFTaskStoppedExecutionException(ex.getMessage());
    } finally {
      synchronized (this.hook.manager.tasks) {
        this.atask.thread = pthread;
        this.hook.manager.threads.remove(Thread.currentThread());
      } 
    } 
  }
  
  public WFStep stepAndReturnConnection() throws RemoteException, WFRuntimeException {
    Thread pthread = null;
    try {
      synchronized (this.hook.manager.tasks) {
        pthread = this.atask.thread;
        this.atask.thread = Thread.currentThread();
        this.hook.manager.threads.put(this.atask.thread, this.atask);
      } 
      WFStep myStep = super.stepAndReturnConnection();
      WFStep stepToReturn;
      // unwrap steps wrapped by the exception handler
      if (myStep != null && myStep instanceof AppExceptionHandlerImpl.WFWrapperStep) {
        if (this.hook.manager.log.isEnabled(LogLevels.XDEBUG2))
          this.hook.manager.log.debug(LogLevels.XDEBUG2, " Wrapped step in stepAndReturnConnection is:" + ((AppExceptionHandlerImpl.WFWrapperStep)myStep).getDescription()); 
        stepToReturn = ((AppExceptionHandlerImpl.WFWrapperStep)myStep).getStep();
        if (this.hook.manager.log.isEnabled(LogLevels.XDEBUG2))
          this.hook.manager.log.debug(LogLevels.XDEBUG2, "After UnWrapping, step in stepAndReturnConnection is:" + stepToReturn.getDescription()); 
      } else {
        stepToReturn = myStep;
      } 
      return stepToReturn;
    } catch (AppTaskStopInterruption ex) {
      throw new WFTaskStoppedExecutionException(ex.getMessage());
    } finally {
      synchronized (this.hook.manager.tasks) {
        this.atask.thread = pthread;
        this.hook.manager.threads.remove(Thread.currentThread());
      } 
    } 
  }
  
  public void taskStarted() throws RemoteException {
    Thread pthread = null;
    try {
      synchronized (this.hook.manager.tasks) {
        pthread = this.atask.thread;
        this.atask.thread = Thread.currentThread();
        this.hook.manager.threads.put(this.atask.thread, this.atask);
      } 
      super.taskStarted();
      this.wtask.taskStarted(this.tid);
    } finally {
      synchronized (this.hook.manager.tasks) {
        this.atask.thread = pthread;
        this.hook.manager.threads.remove(Thread.currentThread());
      } 
    } 
  }
  
  public void taskAborted(WFTaskStoppedExecutionException e) throws RemoteException {
    Thread pthread = null;
    try {
      synchronized (this.hook.manager.tasks) {
        pthread = this.atask.thread;
        this.atask.thread = Thread.currentThread();
        this.hook.manager.threads.put(this.atask.thread, this.atask);
      } 
      ApplicationTaskEvent event = new ApplicationTaskEvent(this.atask, e);
      ApplicationTask.State state = new ApplicationTask.AbortedImpl(event.getException());
      // Listeners are notified of the abort before the engine finishes its own abort handling.
      this.wtask.taskAborted(this.tid, state, event, e, false);
      super.taskAborted(e);
    } finally {
      synchronized (this.hook.manager.tasks) {
        this.atask.thread = pthread;
        this.hook.manager.threads.remove(Thread.currentThread());
      } 
    } 
  }
  
  public void taskEnded() throws RemoteException {
    Thread pthread = null;
    try {
      synchronized (this.hook.manager.tasks) {
        pthread = this.atask.thread;
        this.atask.thread = Thread.currentThread();
        this.hook.manager.threads.put(this.atask.thread, this.atask);
      } 
      ApplicationTask.State state = ApplicationTask.ENDED;
      // The 2 passed here is an event code whose meaning is defined by ApplicationTaskEvent.
      ApplicationTaskEvent event = new ApplicationTaskEvent(this.atask, 2);
      this.wtask.taskEnded(this.tid, state, event);
      super.taskEnded();
    } finally {
      synchronized (this.hook.manager.tasks) {
        this.atask.thread = pthread;
        this.hook.manager.threads.remove(Thread.currentThread());
      } 
    } 
  }
}
