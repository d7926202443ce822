package com.cisco.expression;

import java.io.Serializable;

/**
 * Refuses some values of an expression that otherwise type-checks.
 */
public interface ExpressionVetoer extends Serializable {

    /**
     * @param expression the parsed formula
     * @param result its value when it is constant or evaluated, else null
     */
    void veto(Expression expression, Object result) throws ExpressionVetoException;
}
