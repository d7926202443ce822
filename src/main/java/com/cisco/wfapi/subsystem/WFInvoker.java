package com.cisco.wfapi.subsystem;

import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * Loads workflows and runs their tasks for the subsystems.
 */
public interface WFInvoker
{
  /**
   * Any failure to find or load the named workflow surfaces as WFException.
   */
  public WFWorkflow loadWorkflow(String name) throws WFException;

  /**
   * The workflow is the one returned by loadWorkflow.
   */
  public WFWorkflowTask createWorkflowTask(WFWorkflow workflow) throws WFException;

  /**
   * Runs the task on a thread of its own and returns at once.
   */
  public void invoke(WFTask task) throws WFException;

  /**
   * Runs the task on the calling thread when synch is true, else as invoke(task).
   */
  public void invoke(WFTask task, boolean synch) throws WFException;

  /**
   * @return false when the task did not complete within timeout milliseconds
   */
  public boolean invoke(WFTask task, long timeout) throws WFException;
}
