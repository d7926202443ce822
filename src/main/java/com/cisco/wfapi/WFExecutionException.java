package com.cisco.wfapi;

/**
 * Raised by a step that fails; the exception handlers of the workflow may catch it.
 */
public class WFExecutionException extends WFRuntimeException
{
  /**
   * Checked like its parents; the name does not make it a RuntimeException.
   */
  public WFExecutionException(String message) { super(message); }

  public WFExecutionException(String message, Throwable cause) { super(message, cause); }
}
