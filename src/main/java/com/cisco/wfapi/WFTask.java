package com.cisco.wfapi;

/**
 * A unit of work the engine runs on its own thread, such as a workflow serving one contact.
 */
public interface WFTask
{
  public long getID();

  public long getStartTimeMillis();

  public void setParent(WFTask parent);

  public WFTask getParent();

  public void setSourceID(String id);

  public String getSourceID();

  public void setDestinationID(String id);

  public String getDestinationID();

  public void setMediaInstanceID(Object id);

  public Object getMediaInstanceID();

  public void setSessionHandled(boolean flag);

  public boolean isSessionHandled();

  /**
   * Asks the task to stop; the task ends at its next endable step.
   */
  public void stop();

  /**
   * True once stop() has been called, while the task may still be running up to its next endable
   * step.
   */
  public boolean isStopping();

  public void execute() throws WFRuntimeException;
}
