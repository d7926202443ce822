package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationCfg;
import com.cisco.app.ApplicationCfgImpl;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.app.remote.RemoteApplicationTrigger;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.engine.rmi.RemoteDebugImpl;
import com.cisco.wfframework.engine.rmi.RemoteWorkflowTaskImpl;
import com.cisco.wfframework.obj.WFTask;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;

/** Factory to create a {@link RemoteWorkflowTask} for a debugging workflow
 * task, this methods creates any neccesarry runtime (e.g. session) for the
 * workflow task to execute within.
 *
 */
class ApplicationManagerImpl$4 implements RemoteDebugImpl.Hook
{
final ApplicationManagerImpl manager;

ApplicationManagerImpl$4(ApplicationManagerImpl manager) {
  this.manager = manager;
}

/** Factory to create a remote task to wrap a local WF task to isoloate the execution
 * of scripts between RMI layers.
 *
 * Note that this may execute in any thread, so we must ensure proper synchronization.
 */
public RemoteWorkflowTask createRemoteTask(WFEngineWorkflowDebugTask task)
   throws WFPreprocessException, RemoteException
{
  // The debug log calls are guarded by a level check so the message strings are only concatenated
  // when DEBUG output is enabled.
  if (manager.log.isEnabled(LogLevels.DEBUG)) {
    manager.log.debug("Requesting to create a debugging application task for: " + task);
  }
  try {
    // get/validate the application and trigger
    ApplicationManagerImpl.TaskImpl atask;
    if (task instanceof WFAppTask) {
      if (manager.log.isEnabled(LogLevels.DEBUG)) {
        manager.log.debug("An app task is running for the requested task");
      }
      // A task that is already an app task reuses its existing runtime; the cast assumes getTask()
      // returns this manager's TaskImpl.
      atask = (ApplicationManagerImpl.TaskImpl)((WFAppTask)task).getTask();
    }
    else {
      if (manager.log.isEnabled(LogLevels.DEBUG)) {
	manager.log.debug("No app task running for the requested task");
      }
      // create a debugging app instance
      DebugWFApplication app = new DebugWFApplication(task);
      // create a config for the app
      // name syntax: $$DEBUG$$<clientip>$$<taskid>$$
      String name = "$$DEBUG$$" + RemoteServer.getClientHost() + "$$" + ((WFTask)task).getID() + "$$";
      // prefixed with the script name when one is available
      String sname = app.getScriptName();
      // A null or empty script name leaves the bare debug name, for example
      // "$$DEBUG$$<clientip>$$42$$" for task id 42; the 1 caps the app at one session.
      ApplicationCfg cfg = new ApplicationCfgImpl((sname != null &&
						   sname.length() > 0)
						  ? sname + name
						  : name,
						  "Cisco Debugged Script Application",
						  "Debug session of the " +
						  app.getScriptName() + " script",
						  1);
      // create/install a new stub with no sessions
      ApplicationManagerImpl.Stub stub = new ApplicationManagerImpl.Stub();
      // Stub and config must be installed on the app before TaskImpl and AppImpl are built from
      // it.
      manager.bridge.setStub(app, stub);
      manager.bridge.setCfg(app, cfg);
      // create an application trigger
      ApplicationTrigger trigger = new RemoteApplicationTrigger(RemoteServer.getClientHost());
      // create a debugging task runtime
      atask = new ApplicationManagerImpl.TaskImpl(manager,task,null,trigger,stub,new ApplicationManagerImpl.AppImpl(manager,app,stub));
      // now activate the session by hand
      stub.active++;
      if (manager.log.isEnabled(LogLevels.DEBUG)) {
	manager.log.debug("APP_SESSION_ACTIVE",
			  new Object[]{app,trigger,new Long(atask.getId()),new Integer(stub.active),new Integer(((Application)app).getCfg().getMaxSessions())});
      }
      // From here task refers to the workflow held by the new TaskImpl, so the cast below applies
      // to both branches.
      task = (WFEngineWorkflowDebugTask)atask.task;// really the workflowDebug task
    }
    // debugging always uses same workflow instance, and always ensure debugging flag
    WFWorkflowAppDebugTaskWrapper wtask = (WFWorkflowAppDebugTaskWrapper)task;
    Long tid = new Long(((WFTask)wtask).getID());
    // The flag is set on both reused and new tasks so every step runs in debug mode.
    wtask.debug = true;
    RemoteWorkflowTaskImpl r = new ApplicationManagerImpl$5(this, atask, wtask, tid, wtask);
    // Clearing the deadlock state keeps setup time from counting against the task before remote
    // stepping begins.
    atask.clearDeadlock();
    return (r);
  }
  catch (RemoteException ex) {
    // RemoteException and fatal VM errors are rethrown unchanged; anything else becomes a
    // WFPreprocessException.
    throw ex;
  }
  catch (StackOverflowError ex) {
    throw ex;
  }
  catch (OutOfMemoryError ex) {
    throw ex;
  }
  catch (ThreadDeath ex) {
    throw ex;
  }
  catch (Throwable ex) {
    throw new WFPreprocessException("unable to create debugging application task",ex);
  }
}

}
