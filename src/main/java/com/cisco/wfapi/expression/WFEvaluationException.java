package com.cisco.wfapi.expression;

/**
 * An error while a formula is evaluated against a running context.
 */
public class WFEvaluationException extends WFExpressionException {

    static final long serialVersionUID = 7362170180532866290L;

    public WFEvaluationException(String message) {
	super(message);
    }

    /**
     * Keeps the underlying exception as cause, so its stack trace is not lost.
     */
    public WFEvaluationException(String message, Throwable cause) {
	super(message, cause);
    }
}
