package com.cisco.wfapi.step;

/**
 * A step that continues the workflow at the label step of the same name.
 */
public interface GotoStep
{
  /**
   * Goto steps are matched by this name against the labels of label steps.
   */
  public String getLabel();

  public void setLabel(String label);
}
