package com.cisco.wfapi.step;

import java.util.EventObject;

/**
 * The description of the source step changed.
 */
public class WFTextValueChangedEvent extends EventObject
{
  /**
   * source is the step whose description changed; the event carries no text.
   */
  public WFTextValueChangedEvent(Object source) { super(source); }
}
