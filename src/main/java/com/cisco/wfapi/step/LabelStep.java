package com.cisco.wfapi.step;

/**
 * A step that names a place in the workflow that goto steps jump to.
 */
public interface LabelStep
{
  /**
   * Goto steps whose label equals this one continue at this step.
   */
  public String getLabel();

  public void setLabel(String label);
}
