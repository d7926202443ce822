package com.cisco.wfapi;

/**
 * What the engine offers the subsystems it runs.
 */
public interface WFSubsystemContainer
{
  public WFTracingLog addTracingService(String subFacilityName);

  /**
   * Registers a listener for the events of every task.
   */
  public void addTaskListener(WFTaskListener l);

  /**
   * Counterpart of addTaskListener; it is passed the same listener object.
   */
  public boolean removeTaskListener(WFTaskListener l);

  public int getRMIPort();
}
