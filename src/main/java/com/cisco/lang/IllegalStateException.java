package com.cisco.lang;

/**
 * An illegal state, with its cause.
 */
public class IllegalStateException extends java.lang.IllegalStateException {

    public IllegalStateException(String msg, Throwable cause) {
        // Adds the cause; catch blocks for the java.lang type still catch it.
        super(msg, cause);
    }
}
