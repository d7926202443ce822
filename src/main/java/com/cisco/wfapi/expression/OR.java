/*
 * Logical OR node: typeCheck accepts only two Boolean operands, and evaluate returns their
 * disjunction as a Boolean.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

public class OR extends ASTNode {

    static final long serialVersionUID = -6343721264360962198L;
    
    private ASTNode expr1;
    private ASTNode expr2;

    public OR(ASTNode lexpr, ASTNode rexpr) {
        expr1 = lexpr;
        expr2 = rexpr;
    }

    /**
     * Both operands are evaluated before || is applied, so the right side runs even when the left
     * is true, with any side effects or exceptions. A null operand value throws
     * NullPointerException from booleanValue.
     */
    public Object evaluate(WFContext context) throws WFEvaluationException {
        boolean left = ((Boolean)expr1.evaluate(context)).booleanValue();
        boolean right = ((Boolean)expr2.evaluate(context)).booleanValue();

        return new Boolean(left || right);
    }

    /**
     * Either child not typed Boolean throws WFSemanticException; a null child type throws
     * NullPointerException from compareTo.
     */
    public String typeCheck(WFContextDefinition context)
            throws WFSemanticException {
        String type1 = expr1.typeCheck(context);
        String type2 = expr2.typeCheck(context);

        if ((type1.compareTo("java.lang.Boolean") == 0) &&
                (type2.compareTo("java.lang.Boolean") == 0)) {
            type = "java.lang.Boolean";
        } else {
            throw new WFSemanticException("Type Mismatch");
        }

        return type;
    }

    /* (non-Javadoc)
     * @see com.cisco.wfapi.expression.ASTNode#preprocess(com.cisco.wfapi.WFContextDefinition)
     */
    public void preprocess(WFContextDefinition context)
            throws WFPreprocessException {
        expr1.preprocess(context);
        expr2.preprocess(context);
    }

}
