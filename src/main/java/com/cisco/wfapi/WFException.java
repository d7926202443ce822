package com.cisco.wfapi;

/**
 * Checked exception of the workflow API.
 */
public class WFException extends Exception
{
  /**
   * No message, so getMessage() returns null.
   */
  public WFException() {}

  public WFException(String message) { super(message); }

  public WFException(String message, Throwable cause) { super(message, cause); }
}
