package com.cisco.grammar;

/**
 * Raised when no grammar of the name exists for the locales.
 */
public class UndefinedGrammarException extends GrammarException {
    /**
     * Thrown when no file for the name is found in any context locale.
     */
    public UndefinedGrammarException(String message) {
        super(message);
    }

    public UndefinedGrammarException(String message, Throwable cause) {
        super(message, cause);
    }
}
