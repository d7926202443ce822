package com.cisco.wf.media;

/**
 * This is an interface of listener of the stop event raised by playback or record.
 */
public interface StopEventListener
{

  /**
   * This is called when the stop event is raised. 
   */
  public void stopped();
  
}
