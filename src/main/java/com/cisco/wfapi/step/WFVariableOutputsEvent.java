package com.cisco.wfapi.step;

import java.util.Enumeration;
import java.util.EventObject;

/**
 * The outputs of the source step changed. The mapping holds one Integer per new output: the index
 * of the old output it continues, or a negative number for a new output.
 */
public class WFVariableOutputsEvent extends EventObject
{
  /**
   * Transient: the mapping is not serialized, and an Enumeration can be walked only once.
   */
  private final transient Enumeration mapping;

  public WFVariableOutputsEvent(Object source, Enumeration mapping)
  {
    super(source);
    this.mapping = mapping;
  }

  public Enumeration getOutputsMapping() { return mapping; }
}
