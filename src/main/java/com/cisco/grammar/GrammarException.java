package com.cisco.grammar;

/**
 * Base of every grammar failure; the second constructor keeps an I/O or parse cause.
 */
public class GrammarException extends Exception {
    public GrammarException(String message) {
        super(message);
    }

    public GrammarException(String message, Throwable cause) {
        super(message, cause);
    }
}
