package com.cisco.wfapi;

/**
 * Thrown when a workflow does not validate and so cannot run.
 */
public class WFInvalidWorkflowException extends WFPreprocessException
{
  /**
   * A preprocess failure, so it is caught as a WFPreprocessException.
   */
  public WFInvalidWorkflowException(String message) { super(message); }

  public WFInvalidWorkflowException(String message, Throwable cause) { super(message, cause); }
}
