package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Negation of a number; the result keeps the operand's type.
 */
public class UMinus extends ASTNode {

    static final long serialVersionUID = -1280594520329315768L;

    private ASTNode expr;

    public UMinus(ASTNode expr) {
	this.expr = expr;
    }

    /**
     * Only operands with a non-negative Mul.rank pass; the result keeps the operand's type.
     */
    public String typeCheck(WFContextDefinition context) throws WFSemanticException {
	String t = expr.typeCheck(context);
	if (Mul.rank(t) < 0) {
	    throw new WFSemanticException("Type Mismatch");
	}
	type = t;
	return type;
    }

    public Object evaluate(WFContext context) throws WFEvaluationException {
	Number n = (Number) expr.evaluate(context);
	// Switches on the type set by typeCheck, which must run first.
	switch (Mul.rank(type)) {
	// Negation wraps here: -(-2147483648) stays -2147483648, and likewise for long.
	case 0: return new Integer(-n.intValue());
	case 1: return new Long(-n.longValue());
	case 2: return new Float(-n.floatValue());
	case 3: return new Double(-n.doubleValue());
	case 4: return ((BigInteger) n).negate();
	default: return ((BigDecimal) n).negate();
	}
    }

    public void preprocess(WFContextDefinition context) throws WFPreprocessException {
	expr.preprocess(context);
    }
}
