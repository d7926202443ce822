package com.cisco.wfapi;

import com.cisco.wfapi.step.CompilationReport;

import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * The variables of a workflow by index: names, types, attributes and initial values. Attribute
 * bit 1 marks a configuration variable, bit 2 a parameter and bit 4 a final variable.
 */
public interface WFContextDefinition
{
  public Enumeration getNames();

  /**
   * @return the index of the variable, or -1
   */
  public int indexOf(String name);

  public boolean contains(String name);

  public String getName(int index);

  public Object getValue(String name);

  public Object getValue(int index);

  public Class getType(String name);

  public Class getType(int index);

  /**
   * The bits combine: e.g. 6 = 2 + 4 is a final parameter, and 1 alone is a configuration
   * variable.
   */
  public int getAttribute(String name);

  public int getAttribute(int index);

  public String getTypeName(String name);

  public String getTypeName(int index);

  public int getSize();

  public void compile(CompilationReport report);

  public void dump(PrintWriter out);
}
