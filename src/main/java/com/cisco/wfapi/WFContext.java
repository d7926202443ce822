package com.cisco.wfapi;

/**
 * The variables of a running workflow, whose values may change.
 */
public interface WFContext extends WFContextDefinition
{
  /**
   * @exception IllegalArgumentException if the type does not match or the name is unknown
   * @exception IllegalStateException if the variable is final
   */
  public void setValue(String name, Object value);

  /**
   * Takes an index from indexOf; -1, which means an unknown name, names no variable.
   */
  public void setValue(int index, Object value);
}
