package com.cisco.wfapi;

import com.cisco.wfapi.step.WFStep;

import java.io.IOException;

/**
 * Sets up a step that a converter inserted into a workflow being read.
 */
public interface WFConvertable
{
  /**
   * Called with the inserted step and the converter that inserted it.
   */
  public void convert(WFStep step, WFConverter converter) throws IOException;
}
