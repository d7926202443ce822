package com.cisco.app.impl;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;

/** Base class for exception based application interruptions.
 *
 */
abstract class ExceptionInterruption extends ApplicationInterruption
{
/**
 * Subclasses supply the message shown for the interruption.
 */
protected ExceptionInterruption(String msg) {
  super(msg);
}

/** Get the associated exception. */
abstract ApplicationException getException();

/** Get the associated exception trace object. */
abstract Throwable getExceptionTraceObject();

}
