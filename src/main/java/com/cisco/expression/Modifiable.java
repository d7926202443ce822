package com.cisco.expression;

/**
 * The result of an expression that names a place a value can be stored in, such as a variable.
 */
public interface Modifiable {

    /**
     * Throws when the place cannot take the value, e.g. a final variable.
     */
    void assign(Object value, ExpressionContext context) throws ExpressionException;

    /**
     * Adds one to the number stored.
     * @param prefix true to return the new value, false the old one
     */
    Object increment(boolean prefix, ExpressionContext context) throws ExpressionException;

    /**
     * Subtracts one from the number stored; prefix works as for increment.
     */
    Object decrement(boolean prefix, ExpressionContext context) throws ExpressionException;
}
