package com.cisco.expression;

/**
 * Text that is not made of the language's tokens, such as a variable name that is not an
 * identifier.
 */
public class ExpressionLexicalException extends ExpressionException {

    /**
     * Same handling as ExpressionException, so callers may catch lexical errors alone.
     */
    public ExpressionLexicalException(String message) {
        super(message);
    }

    public ExpressionLexicalException(String message, Throwable cause) {
        super(message, cause);
    }
}
