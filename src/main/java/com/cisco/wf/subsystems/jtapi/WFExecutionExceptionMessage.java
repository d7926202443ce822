/*
 * Wraps a WFExecutionException in a queue Message of type 13, so that a reader of the queue can
 * get it back through getException.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.util.msgq.Message;
import com.cisco.wfapi.WFExecutionException;

public class WFExecutionExceptionMessage extends Message {
  /**
   * Set only by the constructor, and null if null was passed in.
   */
  private WFExecutionException exception;

  public WFExecutionExceptionMessage(WFExecutionException exception) {
    super(13);
    this.exception = exception;
  }

  public WFExecutionException getException() {
    return exception;
  }

  public String getDescription() {
    return "WF Execution Exception";
  }
}
