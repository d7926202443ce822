package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

/**
 * Multiplication of two numbers. The result type widens as in Sub: the wider of the two types,
 * and BigDecimal for a BigInteger with a Float or Double.
 */
public class Mul extends ASTNode {

    static final long serialVersionUID = 5236714040317826263L;

    /**
     * The order is the widening order. rank returns positions in this array, and typeCheck relies
     * on 2 and 3 being Float and Double, 4 BigInteger and 5 BigDecimal.
     */
    private static final String[] NUMBERS = { intClass, longClass, floatClass, doubleClass,
	bigIntegerClass, bigDecimalClass };

    private ASTNode expr1;
    private ASTNode expr2;

    public Mul(ASTNode lexpr, ASTNode rexpr) {
	expr1 = lexpr;
	expr2 = rexpr;
    }

    /**
     * @return the position of the type in NUMBERS, -1 for a type that is not a number
     */
    static int rank(String type) {
	for (int i = 0; i < NUMBERS.length; i++) {
	    if (NUMBERS[i].equals(type)) {
		return i;
	    }
	}
	return -1;
    }

    public String typeCheck(WFContextDefinition context) throws WFSemanticException {
	int r1 = rank(expr1.typeCheck(context));
	int r2 = rank(expr2.typeCheck(context));
	if (r1 < 0 || r2 < 0) {
	    throw new WFSemanticException("Type Mismatch");
	}
	int r = Math.max(r1, r2);
	int min = Math.min(r1, r2);
	// BigInteger with Float or Double has no exact common type, so the result becomes BigDecimal.
	// For example, BigInteger × Double gives BigDecimal.
	if (r == 4 && (min == 2 || min == 3)) {
	    r = 5;
	}
	type = NUMBERS[r];
	return type;
    }

    public Object evaluate(WFContext context) throws WFEvaluationException {
	Number n1 = (Number) expr1.evaluate(context);
	Number n2 = (Number) expr2.evaluate(context);
	// This dispatches on the type that typeCheck stored. A null or unknown type ranks -1 and falls
	// to the BigDecimal default.
	switch (rank(type)) {
	// int and long products wrap on overflow. For example, 65536 * 65536 as int gives 0.
	case 0: return new Integer(n1.intValue() * n2.intValue());
	case 1: return new Long(n1.longValue() * n2.longValue());
	case 2: return new Float(n1.floatValue() * n2.floatValue());
	case 3: return new Double(n1.doubleValue() * n2.doubleValue());
	case 4: return IntConstant.toBigInteger(n1).multiply(IntConstant.toBigInteger(n2));
	default: return FloatConstant.toBigDecimal(n1).multiply(FloatConstant.toBigDecimal(n2));
	}
    }

    public void preprocess(WFContextDefinition context) throws WFPreprocessException {
	expr1.preprocess(context);
	expr2.preprocess(context);
    }
}
