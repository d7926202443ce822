package com.cisco.grammar;

/**
 * Raised when a grammar cannot be turned into the kind asked for.
 */
public class UnsupportedGrammarException extends GrammarException {
    /**
     * Also thrown when no grammar manager is installed.
     */
    public UnsupportedGrammarException(String message) {
        super(message);
    }

    public UnsupportedGrammarException(String message, Throwable cause) {
        super(message, cause);
    }
}
