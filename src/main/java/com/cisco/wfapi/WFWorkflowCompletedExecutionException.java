package com.cisco.wfapi;

/**
 * Raised to end a workflow early; the task counts as ended normally.
 */
public class WFWorkflowCompletedExecutionException extends WFExecutionException
{
  /**
   * A normal end travels as an exception, so handlers that catch execution exceptions also see it.
   */
  public WFWorkflowCompletedExecutionException() { super("workflow completed"); }
}
