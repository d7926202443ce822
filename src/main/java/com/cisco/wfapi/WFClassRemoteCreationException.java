package com.cisco.wfapi;

/**
 * Raised when a step cannot obtain a remote object.
 */
public class WFClassRemoteCreationException extends WFExecutionException
{
  /**
   * The message is the cause's toString, or "null" when the cause is null.
   */
  public WFClassRemoteCreationException(Throwable e) { super(String.valueOf(e), e); }
}
