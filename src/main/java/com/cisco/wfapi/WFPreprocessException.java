package com.cisco.wfapi;

/**
 * Thrown when a workflow, step or variable cannot be prepared for execution.
 */
public class WFPreprocessException extends WFException
{
  /**
   * A sibling of WFRuntimeException, so catching that does not catch this.
   */
  public WFPreprocessException(String message) { super(message); }

  public WFPreprocessException(String message, Throwable cause) { super(message, cause); }
}
