package com.cisco.wfapi.step;

import java.util.Vector;

/**
 * Keeps the listeners of a WFVariableOutputsStep.
 */
public class WFVariableOutputsStepHelper
{
  private final Vector listeners = new Vector();

  public void addVariableOutputsListener(WFVariableOutputsListener l)
  {
    // A listener added twice is kept once.
    if (!listeners.contains(l))
      listeners.addElement(l);
  }

  public boolean removeVariableOutputsListener(WFVariableOutputsListener l)
  {
    return listeners.removeElement(l);
  }

  public void fireOutputsChanged(WFVariableOutputsEvent e)
  {
    // Walks a copy, so a listener may add or remove listeners during the call.
    Object[] ls = listeners.toArray();
    for (int i = 0; i < ls.length; i++)
      ((WFVariableOutputsListener) ls[i]).outputsChanged(e);
  }
}
