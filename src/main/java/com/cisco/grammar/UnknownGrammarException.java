package com.cisco.grammar;

/**
 * Raised when the kind of a grammar file is not known.
 */
public class UnknownGrammarException extends GrammarException {
    /**
     * Thrown for a grammar file with no extension or one that is not recognized.
     */
    public UnknownGrammarException(String message) {
        super(message);
    }

    public UnknownGrammarException(String message, Throwable cause) {
        super(message, cause);
    }
}
