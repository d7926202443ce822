/*
 * Builds a node for the logical AND of two child expressions. typeCheck accepts the node only when
 * both children report java.lang.Boolean, and then records that as the node's type. evaluate casts
 * each child's result to Boolean, and preprocess hands the definition to the left child and then
 * the right.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

public class AND extends ASTNode
{

  static final long serialVersionUID = 4692005279677235898L;

  private ASTNode expr1;
  private ASTNode expr2;

  public AND (ASTNode lexpr, ASTNode rexpr)
  {
    expr1 = lexpr;
    expr2 = rexpr;
  }

  public Object evaluate (WFContext Data) throws WFEvaluationException
  {
    // Both children are evaluated, even when the left one gives false, so any exception from the
    // right child still surfaces. A result that is not a Boolean fails the cast with
    // ClassCastException.
    boolean bool1 = ((Boolean) expr1.evaluate (Data)).booleanValue();
    boolean bool2 = ((Boolean) expr2.evaluate (Data)).booleanValue();
    return new Boolean (bool1 && bool2);
  }

  public String typeCheck (WFContextDefinition Data) throws WFSemanticException
  {
    String t1, t2;
    t1 = expr1.typeCheck (Data);
    t2 = expr2.typeCheck (Data);

    // Each child's type is compared as a fully qualified class name, so a mismatch on either side
    // throws and leaves type unset.
    if ((t1.compareTo (ASTNode.booleanClass) == 0) && (t2.compareTo (ASTNode.booleanClass) == 0))
    {
      type = ASTNode.booleanClass;
      return type;
    }
    else
    {
      throw new WFSemanticException ("Type Mismatch");
    }
  }

  public void preprocess (WFContextDefinition StaticData) throws WFPreprocessException
  {
    expr1.preprocess (StaticData);
    expr2.preprocess (StaticData);
  }
}
