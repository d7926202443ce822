package com.cisco.wfapi.expression;

/**
 * An illegal character or an unterminated literal in a formula.
 */
public class WFLexicalException extends WFExpressionException {

    static final long serialVersionUID = -5177390632817634491L;

    /**
     * The lexer's messages name the character position, counted from 0.
     */
    public WFLexicalException(String message) {
	super(message);
    }
}
