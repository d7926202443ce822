/*
 * Base of the configuration records, holding an integer ID and a name shared by CSQ, resource
 * group and skill data.
 */
package com.cisco.wf.admin.iaq;

import java.io.Serializable;

abstract public class GenericIAQData implements Serializable
{
  public int getID ()
  {
    return ID;
  }

  public void setID (int ID)
  {
    this.ID = ID;
  }

  protected int ID;

  /**
   * Starts with ID -1 and an empty name rather than null.
   */
  public GenericIAQData ()
  {
    ID = -1;
    descName = "";
  }

  public GenericIAQData (int ID)
  {
    this.ID = ID;
    descName = "";
  }

  public GenericIAQData (int ID, String descName)
  {
    this.ID = ID;
    this.descName = descName;
  }

  public String getDescName ()
  {
    return descName;
  }

  public void setDescName (String descName)
  {
    this.descName = descName;
  }

  protected String descName;
}
