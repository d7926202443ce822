package com.cisco.wfapi;

import com.cisco.event.Event;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;

import java.util.Date;

/**
 * An event of a task, posted on the event queue to the task listeners. The id says what
 * happened: 1 started, 2 ended, 3 aborted, 4 asked to stop.
 */
public class WFTaskEvent extends Event
{
  private final int id;
  /**
   * Stamped when the event is made, not when the queue dispatches it.
   */
  private final Date time = new Date();

  public WFTaskEvent(WFTask task, int id)
  {
    super(task);
    this.id = id;
  }

  public WFTask getTask()
  {
    return (WFTask) getSource();
  }

  public int getID()
  {
    return id;
  }

  /**
   * @return when the event was made
   */
  public Date getTime()
  {
    return time;
  }

  protected void dispatch(EventListener listener, EventListenerMap map)
  {
    WFTaskListener l = (WFTaskListener) listener;
    // Id 3 is not handled here; WFTaskAbortedEvent overrides dispatch for it. Any other id reaches
    // no listener method.
    if (id == 1)
      l.taskStarted(this);
    else if (id == 2)
      l.taskEnded(this);
    else if (id == 4)
      l.taskStop(this);
  }
}
