package com.cisco.wfapi.step;

/**
 * A step whose number of outputs changes as it is edited.
 */
public interface WFVariableOutputsStep
{
  /**
   * Register to follow output changes; WFVariableOutputsStepHelper keeps such a list.
   */
  public void addVariableOutputsListener(WFVariableOutputsListener l);

  /**
   * @return true if the listener was registered
   */
  public boolean removeVariableOutputsListener(WFVariableOutputsListener l);
}
