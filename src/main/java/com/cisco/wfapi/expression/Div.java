/*
 * Divides two numeric subexpressions and picks the result's width from the operand types that
 * typeCheck records. A pair of BigInteger/BigDecimal operands gives a BigDecimal, a Long/Double
 * pair gives a Double, and an Integer/Float pair gives a Float. typeCheck must run first, because
 * evaluate branches on each child's getType and never inspects the runtime values to choose a
 * path. A zero divisor raises WFEvaluationException on every path, and preprocess only passes the
 * context down to both children.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.math.BigDecimal;
import java.math.MathContext;

public class Div extends ASTNode {
    private ASTNode expr1;
    private ASTNode expr2;

    /**
     * Creates an expression Abstract Syntax tree node.
     * 
     **/
    public Div(ASTNode lexpr, ASTNode rexpr) {
	expr1 = lexpr;
	expr2 = rexpr;
    }

    /* (non-Javadoc)
     * @see com.cisco.wfapi.expression.ASTNode#evaluate(com.cisco.wfapi.WFContext)
     */
    public Object evaluate(WFContext context)
	throws WFEvaluationException {
	// If the left or right operand is a BigInteger or a BigDecimal,
	// then the other must also be a BigInteger or a BigDecimal.
	if (((expr1.getType().compareTo("java.math.BigInteger") == 0)
	     || (expr1.getType().compareTo("java.math.BigDecimal") == 0))
	    && ((expr2.getType().compareTo("java.math.BigInteger") == 0)
		|| (expr2.getType().compareTo("java.math.BigDecimal") == 0))) {
	    BigDecimal n1 = FloatConstant.toBigDecimal((Number)expr1.evaluate(context));
	    BigDecimal n2 = FloatConstant.toBigDecimal((Number)expr2.evaluate(context));
	    // This check must come before any divide call, so the catch below only ever sees a
	    // quotient that does not terminate; a zero divisor would make both divide calls throw
	    // ArithmeticException.
	    if (n2.signum() == 0) {
		throw new WFEvaluationException("Division by zero error in expression");
	    }
	    // An exact quotient is returned whole, so 7 / 2 gives 3.5 as a Long pair does; one that does
	    // not terminate, such as 1 / 3, is rounded to 34 significant digits.
	    try {
		return n1.divide(n2);
	    } catch (ArithmeticException e) {
		return n1.divide(n2, MathContext.DECIMAL128);
	    }
	} else if (((expr1.getType().compareTo("java.lang.Long") == 0)
		    || (expr1.getType().compareTo("java.lang.Double") == 0))
		   && ((expr2.getType().compareTo("java.lang.Long") == 0)
		       || (expr2.getType().compareTo("java.lang.Double") == 0))) {
	    Number n1 = (Number)expr1.evaluate(context);
	    Number n2 = (Number)expr2.evaluate(context);
	    // Without this check a Double division by zero would give Infinity or NaN instead of an
	    // error; both 0.0 and -0.0 compare equal to 0 here.
	    if (n2.doubleValue() == 0) {
		throw new WFEvaluationException("Division by zero error in expression");
	    }
	    return new Double(n1.doubleValue() / n2.doubleValue());
	} else {
	    // typeCheck lets only an Integer/Float pair reach this branch, so Integer 1 / Integer 3
	    // gives the Float 0.33333334 rather than an integer quotient of 0.
	    Number n1 = (Number)expr1.evaluate(context);
	    Number n2 = (Number)expr2.evaluate(context);
	    if (n2.floatValue() == 0) {
		throw new WFEvaluationException("Division by zero error in expression");
	    }
	    return new Float(n1.floatValue() / n2.floatValue());
	}
    }

    /* (non-Javadoc)
     * @see com.cisco.wfapi.expression.ASTNode#typeCheck(com.cisco.wfapi.WFContextDefinition)
     */
    public String typeCheck(WFContextDefinition context)
	throws WFSemanticException {
	String type1 = expr1.typeCheck(context);
	String type2 = expr2.typeCheck(context);

	// A pair of mixed widths, such as Integer with Long, matches none of the three groups and is a
	// Type Mismatch; the chosen type is also stored in the inherited type field, where later
	// getType calls find it.
	if (((type1.compareTo("java.math.BigInteger") == 0) ||
	     (type1.compareTo("java.math.BigDecimal") == 0)) &&
	    ((type2.compareTo("java.math.BigInteger") == 0) ||
	     (type2.compareTo("java.math.BigDecimal") == 0))) {
		type = "java.math.BigDecimal";
		return type;
	    } else
	if (((type1.compareTo("java.lang.Long") == 0) ||
	     (type1.compareTo("java.lang.Double") == 0)) &&
	    ((type2.compareTo("java.lang.Long") == 0) ||
	     (type2.compareTo("java.lang.Double") == 0))) {
		type = "java.lang.Double";
		return type;
	    } else
	if (((type1.compareTo("java.lang.Integer") == 0) ||
	     (type1.compareTo("java.lang.Float") == 0)) &&
	    ((type2.compareTo("java.lang.Integer") == 0) ||
	     (type2.compareTo("java.lang.Float") == 0))) {
		type = "java.lang.Float";
		return type;
	    } else {
		throw new WFSemanticException("Type Mismatch");
	    }

    }

    /* (non-Javadoc)
     * @see com.cisco.wfapi.expression.ASTNode#preprocess(com.cisco.wfapi.WFContextDefinition)
     */
    public void preprocess(WFContextDefinition context)
	throws WFPreprocessException {
	expr1.preprocess(context);
	expr2.preprocess(context);
    }

    /**
     * Fixes the serialization identity, so compatible changes to the class do not alter the
     * identity that serialized trees carry.
     */
    static final long serialVersionUID = -7534466388099598782L;
}
