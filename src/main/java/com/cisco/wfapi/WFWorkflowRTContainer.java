package com.cisco.wfapi;

/**
 * The engine as the container of running workflows.
 */
public interface WFWorkflowRTContainer extends WFWorkflowContainer
{
  /**
   * @return the tracing log of the sub-facility, made once and then reused
   */
  public WFTracingLog addTracingService(String subFacilityName);
}
