/*
 * Wraps an InterruptedException as an ApplicationException; throwException rethrows the stored
 * detail as an InterruptedException.
 */
package com.cisco.app.impl;

import com.cisco.app.ApplicationException;

class AppInterruptedException extends ApplicationException
{
  public AppInterruptedException(InterruptedException e) { super(null,e); }
  public void throwException() throws InterruptedException { throw(InterruptedException)detail; }
}
