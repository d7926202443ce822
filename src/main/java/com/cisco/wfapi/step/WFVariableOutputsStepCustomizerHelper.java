package com.cisco.wfapi.step;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Follows the outputs a customizer adds and removes, to give the mapping of a
 * WFVariableOutputsEvent: for each output, the index it had when reset, or -1 if added since.
 */
public class WFVariableOutputsStepCustomizerHelper
{
  private final Vector mapping = new Vector();

  /**
   * Starts over with the given number of unchanged outputs.
   */
  public void reset(int outputs)
  {
    mapping.removeAllElements();
    for (int i = 0; i < outputs; i++)
      mapping.addElement(new Integer(i));
  }

  /**
   * With the list empty, every output added next counts as new.
   */
  public void reset()
  {
    mapping.removeAllElements();
  }

  /**
   * Positions are in the current list: reset(3), addOutput(1), removeOutput(0) give [-1, 1, 2].
   */
  public void addOutput(int index)
  {
    mapping.insertElementAt(new Integer(-1), index);
  }

  public void removeOutput(int index)
  {
    mapping.removeElementAt(index);
  }

  /**
   * @return the mapping as it is now; later changes do not show in it
   */
  public Enumeration getMapping()
  {
    return ((Vector) mapping.clone()).elements();
  }
}
