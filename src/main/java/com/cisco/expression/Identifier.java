package com.cisco.expression;

import com.cisco.wfapi.expression.FloatConstant;
import com.cisco.wfapi.expression.IntConstant;
import java.math.BigDecimal;

/**
 * A formula that names a variable: its value is the variable's, and it can be assigned,
 * incremented and decremented unless the variable is final.
 */
public class Identifier extends Expression implements Modifiable {

    static final long serialVersionUID = 2315496071744394227L;

    private final String key;
    /**
     * Set by check from the context last checked; -1 until the first check.
     */
    private transient int index = -1;
    private transient boolean isFinal;

    public Identifier(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** @return the position of the variable in the context last checked, -1 before */
    public int getIndex() {
        return index;
    }

    public Class check(ExpressionContext context) throws ExpressionException {
        if (!context.containsKey(key)) {
            throw new ExpressionException("Undefined variable: " + key);
        }
        // The position and finality are cached from this context. They stay as they were until
        // check runs against another context.
        index = context.indexOf(key);
        isFinal = context.isFinal(key);
        return context.getType(key);
    }

    /** @return true when the variable was final in the context last checked */
    public boolean isFinal() {
        return isFinal;
    }

    public void preprocess(ExpressionContext context) throws ExpressionException {
        check(context);
    }

    public Object evaluate(ExpressionContext context) throws ExpressionException {
        // The test is repeated here, apart from check, because evaluation can run in a context
        // other than the one checked.
        if (!context.containsKey(key)) {
            throw new ExpressionException("Undefined variable: " + key);
        }
        return context.get(key);
    }

    public boolean isConstant() {
        return false;
    }

    /** Stores the value, a number converted to the variable's number class. */
    public void assign(Object value, ExpressionContext context) throws ExpressionException {
        // check runs again so that the type and finality come from this context and not from the
        // cached fields.
        Class type = check(context);
        if (context.isFinal(key)) {
            throw new ExpressionException("Cannot assign the final variable " + key);
        }
        // A value the conversion cannot bring to the variable's class is caught by the isInstance
        // test. Null passes both steps.
        value = ExpressionEncoder.convert(value, type);
        if (value != null && type != null && !type.isInstance(value)) {
            throw new ExpressionException("Cannot assign " + context.compressType(value.getClass()) + " to " + key
                    + " of type " + context.compressType(type));
        }
        try {
            // A context that refuses the store, such as a WFExpressionContext at design time,
            // throws a runtime exception. It is rethrown with its cause kept.
            context.put(key, value);
        } catch (RuntimeException e) {
            throw new ExpressionException("Cannot assign " + key + ": " + e.getMessage(), e);
        }
    }

    public Object increment(boolean prefix, ExpressionContext context) throws ExpressionException {
        return add(1, prefix, context);
    }

    public Object decrement(boolean prefix, ExpressionContext context) throws ExpressionException {
        return add(-1, prefix, context);
    }

    private Object add(int d, boolean prefix, ExpressionContext context) throws ExpressionException {
        Object old = evaluate(context);
        if (!(old instanceof Number)) {
            throw new ExpressionException("Variable " + key + " does not hold a number: " + old);
        }
        Number n = (Number) old;
        // Double and Float add in double and BigDecimal adds exactly. Every other Number goes
        // through BigInteger, so the sum does not wrap before conversion. For example, Integer 5
        // with d = -1 gives BigInteger 4.
        Object sum = (n instanceof Double || n instanceof Float) ? (Object) new Double(n.doubleValue() + d)
                : n instanceof BigDecimal ? (Object) FloatConstant.toBigDecimal(n).add(BigDecimal.valueOf(d))
                : IntConstant.toBigInteger(n).add(java.math.BigInteger.valueOf(d));
        // The sum takes the old value's class again, so the Integer 4 above is stored as an
        // Integer.
        Object now = ExpressionEncoder.convert(sum, old.getClass());
        assign(now, context);
        // A postfix operation returns the value read before the store.
        return prefix ? now : old;
    }

    public String toString() {
        return key;
    }
}
