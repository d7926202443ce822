package com.cisco.expression;

/**
 * A value refused by an {@link ExpressionVetoer}.
 */
public class ExpressionVetoException extends ExpressionException {

    /**
     * Thrown by vetoers. ExpressionPanel.parse catches it as an ExpressionException and shows its
     * message.
     */
    public ExpressionVetoException(String message) {
        super(message);
    }
}
