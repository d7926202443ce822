package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;

/** A runtime application for a plain workflow task.
 *
 * A task of this application is the workflow task it was built from.
 */
class WFApplication extends Application
{
/** Construct the application of the given task. */
WFApplication(WFTask task) {
  if (task == null) throw new NullPointerException("invalid null task");
  // Every createTask call returns this one task instance, whatever the trigger.
  this.task = task;
  // Only workflow tasks have a name; any other task gives null.
  this.name = task instanceof WFWorkflowTask ? ((WFWorkflowTask)task).getWorkflowName() : null;
}

protected void initCfg() throws ApplicationException {
}

protected WFTask createTask(ApplicationTrigger trigger) throws WFException {
  return (task);
}

protected WFTask createDefaultTask(ApplicationTrigger trigger) throws WFException {
  // This application offers no default task.
  return (null);
}

/** Get the workflow name of the task, or null. */
final String getScriptName() {
  return (this.name);
}

private final String name;
private final WFTask task;
}
