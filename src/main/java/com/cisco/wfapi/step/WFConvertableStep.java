package com.cisco.wfapi.step;

import com.cisco.wfapi.WFConverter;

import java.io.IOException;

/**
 * A step that brings itself up to date when the workflow holding it is read.
 */
public interface WFConvertableStep
{
  /**
   * Runs while the workflow holding the step is read, through the given converter.
   */
  public void convert(WFConverter converter) throws IOException;
}
