/*
 * Represents one ApplicationException as an interruption and passes the exception's message to the
 * superclass. It matches, and equals, only another such interruption whose wrapped exception is
 * equal to this one's, so a handler built from it reacts to that exception alone.
 */
package com.cisco.app.impl;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;

class ApplicationExceptionInterruption extends com.cisco.app.impl.ExceptionInterruption
{
  private final ApplicationException e;
  public ApplicationExceptionInterruption(ApplicationException e) { super(e.getMessage()); this.e = e; }
  ApplicationException getException() { return e; }
  Throwable getExceptionTraceObject() { return e; }
  public boolean matches(ApplicationInterruption interruption) { return this.equals(interruption); }
  public boolean equals(Object o)
  {
    if(o instanceof ApplicationExceptionInterruption)
      return e.equals(((ApplicationExceptionInterruption)o).e);
    return false;
  }
}
