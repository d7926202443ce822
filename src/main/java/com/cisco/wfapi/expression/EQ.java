/*
 * Tests two subexpressions for equality and returns a Boolean. typeCheck runs first: it records
 * Boolean as this node's type and rejects pairs of different kinds. evaluate then chooses a
 * comparison from the operands' recorded types, and it deals with null values before any
 * type-specific step. Non-numeric values of the same kind are compared with equals or compareTo.
 * Numeric pairs of any mix are widened along a fixed ladder from BigDecimal down to Integer, so
 * Integer 5 equals Long 5.
 */
package com.cisco.wfapi.expression;

import com.cisco.util.Currency;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Equality node; typeCheck rejects two of the KINDS that differ in kind, e.g. a number and a
 * String, and accepts every other pair, including a null type, so evaluate must cope with those.
 */
public class EQ extends ASTNode {
    /** The types evaluate compares by kind (all numbers are one kind); NEQ uses them too. */
    static final List KINDS = Arrays.asList(new String[] {
	stringClass, charClass, localeClass, currencyClass, booleanClass,
	intClass, floatClass, longClass, doubleClass, bigIntegerClass, bigDecimalClass });

    private ASTNode expr1;
    private ASTNode expr2;

    /**
     * Creates an expression Abstract Syntax tree node.
     * 
     **/
    public EQ(ASTNode lexpr, ASTNode rexpr) {
	expr1 = lexpr;
	expr2 = rexpr;
    }

    /* (non-Javadoc)
     * @see com.cisco.wfapi.expression.ASTNode#evaluate(com.cisco.wfapi.WFContext)
     */
    public Object evaluate(WFContext context)
	throws WFEvaluationException {
	// When the right operand's recorded type is null, the result is true exactly when the left
	// value is null, and the right side is never evaluated on this path.
	String type2 = expr2.getType();
	if (type2 == null) {
  Object leftValue = expr1.evaluate(context);
	    return new Boolean (leftValue == null);
	} else {
  // The left operand is evaluated here for the null test and again inside the branch chosen below,
  // so a non-null left side is evaluated twice.
  Object leftValue = expr1.evaluate(context);
	    // A null on the left equals only a null on the right, so null against null gives true and
	    // null against "a" gives false.
	    if (leftValue == null) {
		if (expr2.evaluate(context) == null)
		    return new Boolean(true);
		else
		    return new Boolean(false);
	    } else {
		// The left operand's type chooses the branch; typeCheck has already rejected a right
		// operand of a different kind from KINDS.
		if (expr1.getType().compareTo("java.lang.Boolean") == 0) {
		    boolean bool1 = ((Boolean)expr1.evaluate(context)).booleanValue();
		    boolean bool2 = ((Boolean)expr2.evaluate(context)).booleanValue();
		    return new Boolean(bool1 == bool2);
		} else if (expr1.getType().compareTo("java.util.Locale") == 0) {
		    Locale locale1 = (Locale)expr1.evaluate(context);
		    Locale locale2 = (Locale)expr2.evaluate(context);
		    return new Boolean(locale1.equals(locale2));
		} else if (expr1.getType().compareTo("com.cisco.util.Currency") == 0) {
		    Currency currency1 = (Currency)expr1.evaluate(context);
		    Currency currency2 = (Currency)expr2.evaluate(context);
		    return new Boolean(currency1.equals(currency2));
		} else if (expr1.getType().compareTo("java.lang.String") == 0) {
		    String str1 = (String)expr1.evaluate(context);
		    String str2 = (String)expr2.evaluate(context);

		    // A null right String counts as unequal rather than as an error; compareTo returns 0
		    // only when both strings hold the same characters, so "a" and "A" differ.
		    if (str2 == null)
			return new Boolean(false);
		    if (str1.compareTo(str2) == 0)
		    	return new Boolean(true);
		    else
			return new Boolean(false);
		} else if (expr1.getType().compareTo("java.lang.Character") == 0) {
		    Character char1 = (Character)expr1.evaluate(context);
		    Character char2 = (Character)expr2.evaluate(context);

		    if (char2 == null)
			return new Boolean(false);
		    if (char1.compareTo(char2) == 0)
		    	return new Boolean(true);
		    else
			return new Boolean(false);
		} else {
		    // These flags feed the ladder below, which picks the widest type present on either
		    // side: BigDecimal first, then BigInteger mixed with a floating type, BigInteger
		    // alone, Double, Float, Long and finally Integer.
		    boolean t1bigint = (expr1.getType().compareTo("java.math.BigInteger") == 0);
		    boolean t2bigint = (expr2.getType().compareTo("java.math.BigInteger") == 0);
		    boolean t1float = (expr1.getType().compareTo("java.lang.Float") == 0);
		    boolean t2float = (expr2.getType().compareTo("java.lang.Float") == 0);
		    boolean t1double = (expr1.getType().compareTo("java.lang.Double") == 0);
		    boolean t2double = (expr2.getType().compareTo("java.lang.Double") == 0);
		    // BigDecimal.compareTo ignores scale, so 1.0 and 1.00 count as equal on this path.
		    if ((expr1.getType().compareTo("java.math.BigDecimal") == 0)
			|| (expr2.getType().compareTo("java.math.BigDecimal") == 0)) {
			BigDecimal n1 = FloatConstant.toBigDecimal((Number)expr1.evaluate(context));
			BigDecimal n2 = FloatConstant.toBigDecimal((Number)expr2.evaluate(context));
			return new Boolean(n1.compareTo(n2) == 0);
		    } else if (((t1bigint) && (t2float || t2double))
			       || ((t1float || t1double) && t2bigint)) {
			// A BigInteger mixed with a Float or Double goes through BigDecimal, the one type on
			// the ladder that can hold both an unbounded integer and a fraction.
			BigDecimal n1 = FloatConstant.toBigDecimal((Number)expr1.evaluate(context));
			BigDecimal n2 = FloatConstant.toBigDecimal((Number)expr2.evaluate(context));
			return new Boolean(n1.compareTo(n2) == 0);
		    } else if ((t1bigint) || (t2bigint)) {
			BigInteger n1 = IntConstant.toBigInteger((Number)expr1.evaluate(context));
			BigInteger n2 = IntConstant.toBigInteger((Number)expr2.evaluate(context));
			return new Boolean(n1.equals(n2));
		    } else if (t1double || t2double) {
			Number n1 = (Number)expr1.evaluate(context);
			Number n2 = (Number)expr2.evaluate(context);
			// Double outranks Float and the integer types, so Long 3 against Double 3.0 compares
			// as 3.0 == 3.0 and gives true.
			return new Boolean(n1.doubleValue() == n2.doubleValue());
		    } else if (t1float || t2float) {
			Number n1 = (Number)expr1.evaluate(context);
			Number n2 = (Number)expr2.evaluate(context);
			return new Boolean(n1.floatValue() == n2.floatValue());
		    } else if ((expr1.getType().compareTo("java.lang.Long") == 0) ||
			       (expr2.getType().compareTo("java.lang.Long") == 0)) {
			Number n1 = (Number)expr1.evaluate(context);
			Number n2 = (Number)expr2.evaluate(context);
			// This branch is reached only when neither side is BigDecimal, BigInteger, Double or
			// Float, so Integer 5 against Long 5 compares as longs and gives true.
			return new Boolean(n1.longValue() == n2.longValue());
		    } else if ((expr1.getType().compareTo("java.lang.Integer") == 0) ||
			       (expr2.getType().compareTo("java.lang.Integer") == 0)) {
			Number n1 = (Number)expr1.evaluate(context);
			Number n2 = (Number)expr2.evaluate(context);
			return new Boolean(n1.intValue() == n2.intValue());
		    } else {
			// Neither operand is numeric; fall back to equals()
			Object n1 = expr1.evaluate(context);
			Object n2 = expr2.evaluate(context);
			// This branch is reached when neither type is numeric and the left type is none of
			// those handled above, for example a type outside KINDS; the left value's equals
			// decides the result.
			return new Boolean(n1.equals(n2));
		    }
		}
	    }
	}
    }

    /* (non-Javadoc)
     * @see com.cisco.wfapi.expression.ASTNode#typeCheck(com.cisco.wfapi.WFContextDefinition)
     */
    public String typeCheck(WFContextDefinition context)
	throws WFSemanticException {
	// Both children are type-checked first, so their own types are recorded before this node's
	// type is chosen.
	String type1 = expr1.typeCheck(context);
	String type2 = expr2.typeCheck(context);
	// A null type on either side is accepted against anything, which is how a comparison with null
	// passes the type check.
	if ((type1 == null) || (type2 == null)) {
	    type = "java.lang.Boolean";
	    return type;
	}
	// Same-type non-numeric pairs and numeric pairs of any mix get Boolean; two kinds that differ,
	// e.g. a number and a String, are a mismatch; every other pair gets Boolean too.
	if (((type1.compareTo("java.lang.String") == 0) &&
	     (type2.compareTo("java.lang.String") == 0)) ||
	    ((type1.compareTo("java.lang.Character") == 0) &&
	     (type2.compareTo("java.lang.Character") == 0)) ||
	    ((type1.compareTo("java.util.Locale") == 0) &&
	     (type2.compareTo("java.util.Locale") == 0)) ||
	    ((type1.compareTo("com.cisco.util.Currency") == 0) &&
	     (type2.compareTo("com.cisco.util.Currency") == 0)) ||
	    ((type1.compareTo("java.lang.Boolean") == 0) &&
	     (type2.compareTo("java.lang.Boolean") == 0))) {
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
			} else if (KINDS.contains(type1) && KINDS.contains(type2)) {
			    // Both types are known kinds from different groups, such as String against
			    // Character or Boolean against Integer, so the comparison is rejected.
			    throw new WFSemanticException("Type Mismatch");
			} else {
			    // any other pair of types is accepted as well
			    type = "java.lang.Boolean";
			    return type;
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

    static final long serialVersionUID = 6193256313442241088L;
}
