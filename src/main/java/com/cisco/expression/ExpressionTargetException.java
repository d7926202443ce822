package com.cisco.expression;

/**
 * An exception thrown by the code a formula called while it was evaluated; detail holds it.
 */
public class ExpressionTargetException extends ExpressionException {

    public final Throwable detail;

    public ExpressionTargetException(String message, Throwable detail) {
        super(message, detail);
        // detail is also the cause, so getCause and detail give the same throwable.
        this.detail = detail;
    }
}
