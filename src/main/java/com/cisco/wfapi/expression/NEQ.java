package com.cisco.wfapi.expression;

import com.cisco.util.Currency;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;

/**
 * Binary "!=" node. Unlike the ordering nodes, it also accepts Boolean, Locale and Currency
 * operands and handles a right side whose type is null.
 */
public class NEQ extends ASTNode {

    /**
     * Keep this value fixed so that trees serialized earlier still deserialize.
     */
    static final long serialVersionUID = 1973256229102035660L;
    
    private ASTNode expr1;
    private ASTNode expr2;

    public NEQ(ASTNode lexpr, ASTNode rexpr) {
        expr1 = lexpr;
        expr2 = rexpr;
    }

    /**
     * The null checks come before any type dispatch, because every later branch dereferences the
     * left value or its type name.
     */
    public Object evaluate(WFContext context) throws WFEvaluationException {
        String type2 = expr2.getType();
        // A null right type means the right side has no static type, such as a null literal. The
        // result is then simply whether the left value is non-null.
        if (type2 == null) {
            /* Second child has indeterminate type (null value) */
            /* So just check for non-null */
            Object lobj = expr1.evaluate(context);
            return new Boolean(lobj != null);
        }
        Object lobj = expr1.evaluate(context);
        // With a null left value, the right side is evaluated only to test it for non-null, as in
        // EQ.
        if (lobj == null)
            /* First child evaluates to null */
            return new Boolean(expr2.evaluate(context) != null);


        // Unboxing a null right Boolean throws a NullPointerException.
        if (expr1.getType().compareTo("java.lang.Boolean") == 0) {
            boolean left = (Boolean)expr1.evaluate(context);
            boolean right = (Boolean)expr2.evaluate(context);
            return new Boolean(left != right);
        } else if (expr1.getType().compareTo("java.util.Locale") == 0) {
            Locale left = (Locale)expr1.evaluate(context);
            Locale right = (Locale)expr2.evaluate(context);
            // Locale and Currency use equals, so distinct instances with equal content compare as
            // equal.
            return new Boolean(!left.equals(right));
        } else if (expr1.getType().compareTo("com.cisco.util.Currency") == 0) {
            Currency left = (Currency)expr1.evaluate(context);
            Currency right = (Currency)expr2.evaluate(context);
            return new Boolean(!left.equals(right));
        } else if (expr1.getType().compareTo("java.lang.String") == 0) {
            String left = (String) expr1.evaluate(context);
            String right = (String) expr2.evaluate(context);
            if (right == null)
                return new Boolean(true);
            if (left.compareTo(right) != 0) {
                return new Boolean(true);
            } else {
                return new Boolean(false);
            }
        } else if (expr1.getType().compareTo("java.lang.Character") == 0) {
            Character left = (Character) expr1.evaluate(context);
            Character right = (Character) expr2.evaluate(context);
            if (right == null)
                return new Boolean(true);
            if (left.compareTo(right) != 0) {
                return new Boolean(true);
            } else {
                return new Boolean(false);
            }
        } else {
            // As in the ordering nodes, the widest numeric type present decides the comparison, so
            // the order of these tests matters.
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
                return new Boolean(left.compareTo(right) != 0);

                // There is no direct binary operation between
                // BigInteger and Float or Double so convert the BigInteger
                // to a BigDecimal and use BigDecimal.compareTo.
            } else if ((t1bigint && (t2float || t2double)) ||
                    ((t1float || t1double) && t2bigint)) {
                // Use BigDecimals
                BigDecimal left =
                        FloatConstant.toBigDecimal((Number) expr1.evaluate(context));
                BigDecimal right =
                        FloatConstant.toBigDecimal((Number) expr2.evaluate(context));
                return new Boolean(left.compareTo(right) != 0);

                // If either numeric type is a BigInteger (but no Floats or Doubles)
            } else if (t1bigint || t2bigint) {
                // Use BigIntegers
                BigInteger left =
                        IntConstant.toBigInteger((Number) expr1.evaluate(context));
                BigInteger right =
                        IntConstant.toBigInteger((Number) expr2.evaluate(context));
                return new Boolean(!left.equals(right));

                // If either numeric type is a Double (and not a BigInteger or BigDecimal)
            } else if (t1double || t2double) {
                // Use Double.doubleValue
                Number left = (Number) expr1.evaluate(context);
                Number right = (Number) expr2.evaluate(context);
                // NaN is never equal to anything, so NaN != NaN yields true.
                return new Boolean(left.doubleValue() != right.doubleValue());

                // If either numeric type is a Float (and not a BigInteger,
                // BigDecimal, or Double)
            } else if (t1float || t2float) {
                // Use Float.floatValue
                Number left = (Number) expr1.evaluate(context);
                Number right = (Number) expr2.evaluate(context);
                // Values are compared after conversion to float. For example, 16777217 !=
                // 16777216f is false, because both become 16777216f.
                return new Boolean(left.floatValue() != right.floatValue());

                // If either numeric type is a Long (but no floats, doubles, or
                // BigIntegers)
            } else if ((expr1.getType().compareTo("java.lang.Long") == 0) ||
                    (expr2.getType().compareTo("java.lang.Long") == 0)) {
                // Use Long.longValue
                Number left = (Number) expr1.evaluate(context);
                Number right = (Number) expr2.evaluate(context);
                // An Integer paired with a Long is widened to long without loss.
                return new Boolean(left.longValue() != right.longValue());

                // If either numeric type is an Integer (but no BigIntegers,
                // Floats, Doubles, or Longs)
            } else if ((expr1.getType().compareTo("java.lang.Integer") == 0) ||
                    (expr2.getType().compareTo("java.lang.Integer") == 0)) {
                // Use Integer.intValue
                Number left = (Number) expr1.evaluate(context);
                Number right = (Number) expr2.evaluate(context);
                // This branch is reached when either side is an Integer and no wider type is
                // present.
                return new Boolean(left.intValue() != right.intValue());
            } else {
                // Use generic equals
                Object left = expr1.evaluate(context);
                Object right = expr2.evaluate(context);
                // This is the fallback for any other pairing that typeCheck lets through. It
                // relies on the left value's equals.
                return new Boolean(!left.equals(right));
            }
        }
    }

    /**
     * Every accepted pair returns Boolean; as in EQ, two of the types evaluate compares by kind
     * that differ in kind, e.g. a number and a String, are rejected. A null child type is allowed
     * here, whereas the other comparison nodes would throw on it.
     */
    public String typeCheck(WFContextDefinition context)
            throws WFSemanticException {
        String type1 = expr1.typeCheck(context);
        String type2 = expr2.typeCheck(context);

        if ((type1 != null) && (type2 != null)) {
            if (((type1.compareTo("java.lang.String") == 0) &&
                    (type2.compareTo("java.lang.String") == 0)) ||
                (type1.compareTo("java.lang.Character") == 0) &&
                    (type2.compareTo("java.lang.Character") == 0) ||
                (type1.compareTo("java.util.Locale") == 0) &&
                    (type2.compareTo("java.util.Locale") == 0) ||
                (type1.compareTo("com.cisco.util.Currency") == 0) &&
                    (type2.compareTo("com.cisco.util.Currency") == 0) ||
                (type1.compareTo("java.lang.Boolean") == 0) &&
                    (type2.compareTo("java.lang.Boolean") == 0)) {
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
            } else if (EQ.KINDS.contains(type1) && EQ.KINDS.contains(type2)) {
                throw new WFSemanticException("Type Mismatch");
            } else {
                type = "java.lang.Boolean";
            }
        } else {
            // Reached when either child has no static type, which evaluate handles as a null test.
            type = "java.lang.Boolean";
        }

        return type;
    }

    /* (non-Javadoc)
     * @see com.cisco.wfapi.expression.ASTNode#preprocess(com.cisco.wfapi.WFContextDefinition)
     */
    public void preprocess(WFContextDefinition context)
            throws WFPreprocessException {
        // The left child is preprocessed before the right.
        expr1.preprocess(context);
        expr2.preprocess(context);
    }

}
