package com.cisco.expression;

import com.cisco.wfapi.WFExecutionException;

/**
 * A formula that does not parse, does not type-check against its context, or fails while it is
 * evaluated.
 */
public class ExpressionException extends WFExecutionException {

    /**
     * For formula errors that carry no underlying exception.
     */
    public ExpressionException(String message) {
        super(message);
    }

    /**
     * cause is the exception that made the formula fail.
     */
    public ExpressionException(String message, Throwable cause) {
        super(message, cause);
    }
}
