package com.cisco.wfapi;

import java.lang.reflect.InvocationTargetException;

/**
 * Raised when a method or constructor called by a step throws; the cause is what it threw.
 */
public class WFClassInvocationException extends WFExecutionException
{
  public WFClassInvocationException(Throwable e)
  {
    super(String.valueOf(target(e)), target(e));
  }

  private static Throwable target(Throwable e)
  {
    // Unwraps a reflection wrapper, so the message and cause are what the called code threw; a
    // wrapper without a cause is kept as it is.
    return (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
  }
}
