package com.cisco.wfapi.step;

import java.util.EventListener;

/**
 * Told when the description of a step changes.
 */
public interface WFTextListener extends EventListener
{
  /**
   * Called on each change; read the new text with getDescription() on the source.
   */
  public void valueChanged(WFTextValueChangedEvent e);
}
