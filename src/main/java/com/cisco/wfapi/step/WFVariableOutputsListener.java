package com.cisco.wfapi.step;

import java.util.EventListener;

/**
 * Told when a step with a variable number of outputs changes them.
 */
public interface WFVariableOutputsListener extends EventListener
{
  /**
   * Called after the outputs change; e's mapping relates new outputs to old ones.
   */
  public void outputsChanged(WFVariableOutputsEvent e);
}
