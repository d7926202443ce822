package com.cisco.wfapi;

import com.cisco.wfapi.step.WFStep;

import java.io.IOException;

/**
 * Changes a workflow while it is read in an older form: adds and removes variables, removes,
 * replaces or inserts steps next to the step being read.
 */
public interface WFConverter
{
  /**
   * Adds a variable holding the default value of its type.
   */
  public void addVarExpr(String name, String type) throws IOException;

  /**
   * Adds a variable whose initial value is the expression.
   */
  public void addVarExpr(String name, String type, String expr) throws IOException;

  /**
   * Adds a variable whose initial value is the value (written as a formula); null gives the default
   * value of the type.
   */
  public default void addVar(String name, String type, Object value) throws IOException
  {
    // Null has no formula, so the type's default is used; any other value is written as a formula
    // by Expression.stringOf.
    if (value == null)
      addVarExpr(name, type);
    else
      addVarExpr(name, type, com.cisco.expression.Expression.stringOf(value));
  }

  public void removeVar(String name) throws IOException;

  /**
   * Removes the step being read.
   */
  public void remove() throws IOException;

  /**
   * Replaces the step being read with a new step of the bean info class.
   */
  public WFStep replace(String beanInfoClassName) throws IOException;

  /**
   * Inserts a new step before the step being read and returns it for set-up.
   */
  public WFStep insertBefore(String beanInfoClassName) throws IOException;

  /**
   * Inserts a new step on the numbered exit connection of the step being read.
   */
  public WFStep insertAt(int connection, String beanInfoClassName) throws IOException;
}
