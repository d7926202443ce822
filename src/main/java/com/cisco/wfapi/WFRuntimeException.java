package com.cisco.wfapi;

/**
 * Raised while a task runs; checked like every exception of the workflow API.
 */
public class WFRuntimeException extends WFException
{
  /**
   * Extends WFException, not RuntimeException, so callers must declare or catch it.
   */
  public WFRuntimeException(String message) { super(message); }

  public WFRuntimeException(String message, Throwable cause) { super(message, cause); }
}
