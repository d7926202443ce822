package com.cisco.wfapi.expression;

/**
 * A formula whose tokens do not form an expression.
 */
public class WFParseException extends WFExpressionException {

    static final long serialVersionUID = 3436512946290386127L;

    /**
     * The parser's messages give the position of the unexpected token, or the end.
     */
    public WFParseException(String message) {
	super(message);
    }
}
