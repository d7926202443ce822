package com.cisco.wfapi;

/**
 * A context to which variables can be added and from which they can be removed.
 */
public interface WFModifiableContext extends WFContext
{
  /**
   * @return the index of the new variable
   */
  public int add(String name, String type, Object value);

  public boolean remove(String name);
}
