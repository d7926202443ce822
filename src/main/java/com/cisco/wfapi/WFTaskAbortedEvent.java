package com.cisco.wfapi;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;

/**
 * The event of a task that ended with an exception; listeners learn the task, not the exception.
 */
public class WFTaskAbortedEvent extends WFTaskEvent
{
  /**
   * The exception is dropped; id 3 marks the event as an abort.
   */
  public WFTaskAbortedEvent(WFTask task, Exception e)
  {
    super(task, 3);
  }

  protected void dispatch(EventListener listener, EventListenerMap map)
  {
    ((WFTaskListener) listener).taskAborted(this);
  }
}
