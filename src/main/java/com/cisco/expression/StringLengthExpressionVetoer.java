package com.cisco.expression;

/**
 * Refuses a constant string whose length is outside [min, max].
 */
public class StringLengthExpressionVetoer implements ExpressionVetoer {

    private final int min;
    private final int max;

    public StringLengthExpressionVetoer(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public void veto(Expression expression, Object result) throws ExpressionVetoException {
        // Anything that is not a String, null included, passes. Both bounds are inclusive: with
        // min 1 and max 3, "a" and "abc" pass.
        if (result instanceof String) {
            int n = ((String) result).length();
            if (n < min || n > max) {
                throw new ExpressionVetoException(n < min ? "String must have at least " + min + " characters"
                        : "String must have at most " + max + " characters");
            }
        }
    }
}
