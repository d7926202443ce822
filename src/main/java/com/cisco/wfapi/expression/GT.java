/*
 * Tests whether the left subexpression is greater than the right one and returns a Boolean.
 * typeCheck must run before evaluate, and it admits only a String pair, a Character pair, or two
 * numeric operands of any mix. evaluate then branches on the recorded operand types. Text is
 * compared with compareTo, and numbers are widened along a ladder from BigDecimal down to Integer.
 * preprocess just recurses into both operands.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.math.BigDecimal;
import java.math.BigInteger;

public class GT extends ASTNode {
    private ASTNode expr1;
    private ASTNode expr2;

    /**
     * Creates an expression Abstract Syntax tree node.
     * 
     **/
    public GT(ASTNode lexpr, ASTNode rexpr) {
	expr1 = lexpr;
	expr2 = rexpr;
    }

    /* (non-Javadoc)
     * @see com.cisco.wfapi.expression.ASTNode#evaluate(com.cisco.wfapi.WFContext)
     */
    public Object evaluate(WFContext context)
	throws WFEvaluationException {
	// typeCheck pairs a String on the left only with a String on the right, so both casts hold;
	// the comparison goes by UTF-16 code units, so "b" > "a" is true while "B" > "a" is false.
	if (expr1.getType().compareTo("java.lang.String") == 0) {
	    String str1 = (String)expr1.evaluate(context);
	    String str2 = (String)expr2.evaluate(context);
			
	    if (str1.compareTo(str2) > 0)
		return new Boolean(true);
	    else
		return new Boolean(false);
	} else if (expr1.getType().compareTo("java.lang.Character") == 0) {
	    Character char1 = (Character)expr1.evaluate(context);
	    Character char2 = (Character)expr2.evaluate(context);
			
	    // Characters are ordered by their char values, so 'z' > 'a' is true.
	    if (char1.compareTo(char2) > 0)
		return new Boolean(true);
	    else
		return new Boolean(false);
	} else {
	    boolean t1bigint = (expr1.getType().compareTo("java.math.BigInteger") == 0);
	    boolean t2bigint = (expr2.getType().compareTo("java.math.BigInteger") == 0);
	    boolean t1float = (expr1.getType().compareTo("java.lang.Float") == 0);
	    boolean t2float = (expr2.getType().compareTo("java.lang.Float") == 0);
	    boolean t1double = (expr1.getType().compareTo("java.lang.Double") == 0);
	    boolean t2double = (expr2.getType().compareTo("java.lang.Double") == 0);
	    // The widest type on either side decides the comparison, and BigDecimal takes precedence,
	    // so BigDecimal 2.5 against Integer 2 is compared as decimals and gives true.
	    if ((expr1.getType().compareTo("java.math.BigDecimal") == 0)
		|| (expr2.getType().compareTo("java.math.BigDecimal") == 0)) {
		BigDecimal n1 = FloatConstant.toBigDecimal((Number)expr1.evaluate(context));
		BigDecimal n2 = FloatConstant.toBigDecimal((Number)expr2.evaluate(context));
		return new Boolean(n1.compareTo(n2) > 0);
	    } else if (((t1bigint) && (t2float || t2double))
		       || ((t1float || t1double) && t2bigint)) {
		// A BigInteger mixed with a floating operand goes through BigDecimal, which can carry both
		// the integer's size and the other side's fraction.
		BigDecimal n1 = FloatConstant.toBigDecimal((Number)expr1.evaluate(context));
		BigDecimal n2 = FloatConstant.toBigDecimal((Number)expr2.evaluate(context));
		return new Boolean(n1.compareTo(n2) > 0);
	    } else if ((t1bigint) || (t2bigint)) {
		BigInteger n1 = IntConstant.toBigInteger((Number)expr1.evaluate(context));
		BigInteger n2 = IntConstant.toBigInteger((Number)expr2.evaluate(context));
		return new Boolean(n1.compareTo(n2) > 0);
	    } else if (t1double || t2double) {
		Number n1 = (Number)expr1.evaluate(context);
		Number n2 = (Number)expr2.evaluate(context);
		// Double outranks Float and the integer types, so Long 3 > Double 2.5 is compared as 3.0 >
		// 2.5 and gives true.
		return new Boolean(n1.doubleValue() > n2.doubleValue());
	    } else if (t1float || t2float) {
		Number n1 = (Number)expr1.evaluate(context);
		Number n2 = (Number)expr2.evaluate(context);
		return new Boolean(n1.floatValue() > n2.floatValue());
	    } else if ((expr1.getType().compareTo("java.lang.Long") == 0) ||
		       (expr2.getType().compareTo("java.lang.Long") == 0)) {
		Number n1 = (Number)expr1.evaluate(context);
		Number n2 = (Number)expr2.evaluate(context);
		return new Boolean(n1.longValue() > n2.longValue());
	    } else {
		// Only an Integer pair is left once every wider type has been ruled out, so comparing as
		// ints loses nothing.
		Number n1 = (Number)expr1.evaluate(context);
		Number n2 = (Number)expr2.evaluate(context);
		return new Boolean(n1.intValue() > n2.intValue());
	    }
	}
    }

    /* (non-Javadoc)
     * @see com.cisco.wfapi.expression.ASTNode#typeCheck(com.cisco.wfapi.WFContextDefinition)
     */
    public String typeCheck(WFContextDefinition context)
	throws WFSemanticException {
	String type1 = expr1.typeCheck(context);
	String type2 = expr2.typeCheck(context);

	// Boolean, Locale and Currency pairs, and mixed pairs such as String with Character, fall
	// through to the mismatch, because only ordered text pairs and numeric pairs are accepted.
	if (((type1.compareTo("java.lang.String") == 0) &&
	     (type2.compareTo("java.lang.String") == 0)) ||
	    ((type1.compareTo("java.lang.Character") == 0) &&
	     (type2.compareTo("java.lang.Character") == 0))) {
		type = "java.lang.Boolean";
		return type;
	    } else if (((type1.compareTo("java.lang.Integer") == 0) ||
			(type1.compareTo("java.lang.Float") == 0) ||
			(type1.compareTo("java.lang.Long") == 0) ||
			(type1.compareTo("java.lang.Double") == 0) ||
			(type1.compareTo("java.math.BigInteger") == 0) ||
			(type1.compareTo("java.math.BigDecimal") == 0)) &&
		       ((type2.compareTo("java.lang.Integer") == 0) ||
			(type2.compareTo("java.lang.Float") == 0) ||
			(type2.compareTo("java.lang.Long") == 0) ||
			(type2.compareTo("java.lang.Double") == 0) ||
			(type2.compareTo("java.math.BigInteger") == 0) ||
			(type2.compareTo("java.math.BigDecimal") == 0))) {
			   type = "java.lang.Boolean";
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
    static final long serialVersionUID = -5002633384607384762L;
}
