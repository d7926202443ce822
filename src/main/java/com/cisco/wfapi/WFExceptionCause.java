package com.cisco.wfapi;

/**
 * An exception that carries the exception which caused it.
 */
public interface WFExceptionCause
{
  /**
   * The exception wrapped as the cause of this one.
   */
  public Throwable getRootCause();
}
