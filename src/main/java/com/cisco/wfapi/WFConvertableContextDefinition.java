package com.cisco.wfapi;

import java.io.IOException;

/**
 * A context definition read in an older form that brings itself up to date through a converter.
 */
public interface WFConvertableContextDefinition
{
  /**
   * Changes go through the converter, so they apply to the workflow being read.
   */
  public void convert(WFConverter converter) throws IOException;
}
