package com.cisco.wfapi.util;

import java.io.Serializable;

/**
 * A configuration variable of an application: its name, the name of its type and its value.
 */
public class WFNameValuePair implements Serializable
{
  private String name;
  private String typeName;
  private Object value;

  public WFNameValuePair(String name, String typeName, Object value)
  {
    this.name = name;
    this.typeName = typeName;
    this.value = value;
  }

  public String getName() { return name; }

  public String getTypeName() { return typeName; }

  public Object getValue() { return value; }

  public void setValue(Object value) { this.value = value; }
}
