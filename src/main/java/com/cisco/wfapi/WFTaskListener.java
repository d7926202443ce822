package com.cisco.wfapi;

import com.cisco.event.EventListener;

/**
 * Receives the events of tasks.
 */
public interface WFTaskListener extends EventListener
{
  public void taskStarted(WFTaskEvent event);

  public void taskEnded(WFTaskEvent event);

  /**
   * Receives the aborted task only; the exception is not carried.
   */
  public void taskAborted(WFTaskAbortedEvent event);

  public void taskStop(WFTaskEvent event);
}
