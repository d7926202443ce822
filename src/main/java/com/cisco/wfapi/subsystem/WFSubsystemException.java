package com.cisco.wfapi.subsystem;

import com.cisco.wfapi.WFException;

/**
 * Thrown when a subsystem cannot be initialized or fails while it runs.
 */
public class WFSubsystemException extends WFException
{
  public WFSubsystemException() {}

  public WFSubsystemException(String message) { super(message); }

  /**
   * Passes both the message and the cause on to WFException.
   */
  public WFSubsystemException(String message, Throwable cause) { super(message, cause); }
}
