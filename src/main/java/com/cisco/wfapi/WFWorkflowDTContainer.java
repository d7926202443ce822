package com.cisco.wfapi;

/**
 * The editor as the container of workflows being designed.
 */
public interface WFWorkflowDTContainer extends WFWorkflowContainer
{
  /**
   * The design-time configuration of this container of workflows.
   */
  public WFDTContainerConfig getContainerConfig();
}
