/*
 * Evaluates left <= right for a String pair, a Character pair or two numeric operands. typeCheck
 * accepts only those groups and records Boolean as this node's type, and preprocess only passes
 * down to both operands. evaluate picks its comparison from the types the operands report through
 * getType, not from the runtime classes of their values. Mixed numbers are compared in the first
 * kind either side has, in the order BigDecimal, BigInteger, Double, Float, Long, int, except that
 * BigInteger against Float or Double goes through BigDecimal.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.math.BigDecimal;
import java.math.BigInteger;

public class LTE extends ASTNode {

    static final long serialVersionUID = -4964819335777878768L;
    
    /**
     * Left operand, set once by the constructor; every method visits it before expr2.
     */
    private ASTNode expr1;
    private ASTNode expr2;

    public LTE(ASTNode lexpr, ASTNode rexpr) {
        expr1 = lexpr;
        expr2 = rexpr;
    }

    /**
     * Only expr1's type selects the String and Character branches, which works because typeCheck
     * accepts those only in matching pairs. No branch handles a null value: the compareTo or
     * Number call then throws NullPointerException.
     */
    public Object evaluate(WFContext context) throws WFEvaluationException {
        if (expr1.getType().compareTo("java.lang.String") == 0) {
            String left = (String) expr1.evaluate(context);
            String right = (String) expr2.evaluate(context);
            // Lexicographic by UTF-16 code units, so "apple" <= "app" is false: a string that is a
            // proper prefix of another sorts before it.
            if (left.compareTo(right) <= 0) {
                return new Boolean(true);
            } else {
                return new Boolean(false);
            }
        } else if (expr1.getType().compareTo("java.lang.Character") == 0) {
            Character left = (Character) expr1.evaluate(context);
            Character right = (Character) expr2.evaluate(context);
            if (left.compareTo(right) <= 0) {
                return new Boolean(true);
            } else {
                return new Boolean(false);
            }
        } else {
            boolean t1bigint = (expr1.getType().compareTo("java.math.BigInteger") == 0);
            boolean t2bigint = (expr2.getType().compareTo("java.math.BigInteger") == 0);

            boolean t1float = (expr1.getType().compareTo("java.lang.Float") == 0);
            boolean t2float = (expr2.getType().compareTo("java.lang.Float") == 0);

            boolean t1double = (expr1.getType().compareTo("java.lang.Double") == 0);
            boolean t2double = (expr2.getType().compareTo("java.lang.Double") == 0);


            // If either numeric type is a BigDecimal
            if ((expr1.getType().compareTo("java.math.BigDecimal") == 0) ||
                    (expr2.getType().compareTo("java.math.BigDecimal") == 0)) {
                // Use BigDecimals
                BigDecimal left =
                        FloatConstant.toBigDecimal((Number) expr1.evaluate(context));
                BigDecimal right =
                        FloatConstant.toBigDecimal((Number) expr2.evaluate(context));
                // compareTo gives 0 for 2.0 against 2.00 despite their different scales, so the
                // result is true.
                return new Boolean(left.compareTo(right) <= 0);

                // There is no direct binary operation between
                // BigInteger and Float or Double so convert the BigInteger
                // to a BigDecimal and use BigDecimal.compareTo.
            } else if ((t1bigint && (t2float || t2double)) ||
                    ((t1float || t1double) && t2bigint)) {
                // Use BigDecimals
                BigDecimal left =
                        FloatConstant.toBigDecimal((Number) expr1.evaluate(context));
                // This pair is caught ahead of the plain BigInteger branch, which would otherwise
                // pass a fractional Float or Double to IntConstant.toBigInteger.
                BigDecimal right =
                        FloatConstant.toBigDecimal((Number) expr2.evaluate(context));
                return new Boolean(left.compareTo(right) <= 0);

                // If either numeric type is a BigInteger (but no Floats or Doubles)
            } else if (t1bigint || t2bigint) {
                // Use BigIntegers
                BigInteger left =
                        IntConstant.toBigInteger((Number) expr1.evaluate(context));
                BigInteger right =
                        IntConstant.toBigInteger((Number) expr2.evaluate(context));
                return new Boolean(left.compareTo(right) <= 0);

                // If either numeric type is a Double (and not a BigInteger or BigDecimal)
            } else if (t1double || t2double) {
                // Use Double.doubleValue
                Number left = (Number) expr1.evaluate(context);
                Number right = (Number) expr2.evaluate(context);
                // Double is tested before Float so the Float side is widened. Float 0.1f against
                // Double 0.1 compares about 0.10000000149 with 0.1 and gives false, where a float
                // comparison would find them equal and give true.
                return new Boolean(left.doubleValue() <= right.doubleValue());

                // If either numeric type is a Float (and not a BigInteger,
                // BigDecimal, or Double)
            } else if (t1float || t2float) {
                // Use Float.floatValue
                Number left = (Number) expr1.evaluate(context);
                Number right = (Number) expr2.evaluate(context);
                return new Boolean(left.floatValue() <= right.floatValue());

                // If either numeric type is a Long (but no floats, doubles, or
                // BigIntegers)
            } else if ((expr1.getType().compareTo("java.lang.Long") == 0) ||
                    (expr2.getType().compareTo("java.lang.Long") == 0)) {
                // Use Long.longValue
                Number left = (Number) expr1.evaluate(context);
                Number right = (Number) expr2.evaluate(context);
                // Must precede the int fallback: Long 3000000000 against Integer 1 gives false
                // here, while intValue would wrap the left to -1294967296 and give true.
                return new Boolean(left.longValue() <= right.longValue());

                // If neither numeric type is a BigInteger, Float, Double,
                // or Long then both are Integers, Characters, or Bytes
            } else {
                // Use Integer.intValue
                Number left = (Number) expr1.evaluate(context);
                Number right = (Number) expr2.evaluate(context);
                // Of the types typeCheck accepts, only Integer against Integer reaches this
                // branch, so intValue loses nothing.
                return new Boolean(left.intValue() <= right.intValue());
            }
        }
    }

    /**
     * Both children are checked first, so an error inside either operand is reported before this
     * node's own check. Any pair outside the three accepted groups throws WFSemanticException; a
     * null child type throws NullPointerException from compareTo instead.
     */
    public String typeCheck(WFContextDefinition context)
            throws WFSemanticException {
        String type1 = expr1.typeCheck(context);
        String type2 = expr2.typeCheck(context);

        if ((type1.compareTo("java.lang.String") == 0) &&
                (type2.compareTo("java.lang.String") == 0)) {
            type = "java.lang.Boolean";
        } else if ((type1.compareTo("java.lang.Character") == 0) &&
                (type2.compareTo("java.lang.Character") == 0)) {
            type = "java.lang.Boolean";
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
        // Nothing to do at this node; it forwards the context to the left and then the right
        // operand.
        expr1.preprocess(context);
        expr2.preprocess(context);
    }

}
