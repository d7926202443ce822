package com.cisco.wfapi.expression;

/**
 * A formula that does not type-check against the context definition.
 */
public class WFSemanticException extends WFExpressionException {

    static final long serialVersionUID = -2417350262733146302L;

    /**
     * Thrown by typeCheck; the nodes shown use the message "Type Mismatch".
     */
    public WFSemanticException(String message) {
	super(message);
    }

    public WFSemanticException(String message, Throwable cause) {
	super(message, cause);
    }
}
