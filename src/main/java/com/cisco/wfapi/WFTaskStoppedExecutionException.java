package com.cisco.wfapi;

/**
 * Raised when a stopped task reaches a step that does not end the workflow.
 */
public class WFTaskStoppedExecutionException extends WFExecutionException
{
  /**
   * An execution exception, so the workflow's handlers may catch it.
   */
  public WFTaskStoppedExecutionException() { super("task stopped"); }

  public WFTaskStoppedExecutionException(String message) { super(message); }
}
