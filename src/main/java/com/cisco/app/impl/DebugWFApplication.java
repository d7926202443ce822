package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.util.SingletonIterator;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.obj.WFWorkflowTask;

import java.util.Iterator;

/** A runtime application for the debugging workflow task.
 *
 * A task of this application is the debugging task it was built from.
 */
public class DebugWFApplication extends Application
{
/** Cannot construct without arguments. */
private DebugWFApplication() {
  // Guards against use of the no-argument constructor, which leaves the final fields unset.
  throw new IllegalStateException("invalid constructor");
}

/** Construct the application of the given task. */
public DebugWFApplication(WFEngineWorkflowDebugTask task) {
  // Fails early on null because the workflow and name are read from the task immediately.
  if (task == null) throw new NullPointerException("invalid null task");
  this.task = task;
  this.workflow = ((WFWorkflowTask)task).getWorkflow();
  this.name = ((WFWorkflowTask)task).getWorkflowName();
}

/** Required to initialize the configuration.
 *
 * When this method is called the configuration is available.
 */
protected void initCfg() throws ApplicationException {
}

/** Callback to create a task for the current application instance;
 * this method gets called with the trigger which created the task instance.
 */
protected WFTask createTask(ApplicationTrigger trigger) throws WFException {
  // Every trigger gets the same debugging task, so the app runs only that one workflow instance.
  return (task);
}

/** Callback to create a default task for the current application instance;
 * this method gets called when no trigger creates a task instance.
 */
protected WFTask createDefaultTask(ApplicationTrigger trigger) throws WFException {
  // No default task exists; the app can only run through its debugging task.
  return (null);
}

/**
 * Return a list of workflows associated with this application.
 */
public final Iterator getWorkflows() {
  // The single workflow of the debugged task is the only one listed.
  return (new SingletonIterator(this.workflow));
}

/** Get the specified workflow that this application runs.
 */
public final WFWorkflow getScript() throws WFException {
  return (this.workflow);
}

/** Get the specified workflow name that this application runs.
 */
public final String getScriptName() {
  return (this.name);
}

/** Get the default workflow that this application runs.
 */
public final WFWorkflow getDefaultScript() throws WFException {
  // There is no default script, so both default accessors return null.
  return (null);
}
/** Get the default workflow name that this application runs.
 */
public final String getDefaultScriptName() {
  return (null);
}


private final WFWorkflow workflow;
private final String name;
private final WFEngineWorkflowDebugTask task;
}
