package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFExecutionException;

/**
 * Base of the errors a formula can give: lexical, parse, semantic (type) and evaluation errors.
 */
public class WFExpressionException extends WFExecutionException {

    /**
     * Extends WFExecutionException, so code catching execution errors also catches every formula
     * error.
     */
    static final long serialVersionUID = 2804523473325431637L;

    public WFExpressionException(String message) {
	super(message);
    }

    public WFExpressionException(String message, Throwable cause) {
	super(message, cause);
    }
}
