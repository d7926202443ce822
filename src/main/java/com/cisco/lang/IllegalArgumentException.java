package com.cisco.lang;

/**
 * An illegal argument, with its cause.
 */
public class IllegalArgumentException extends java.lang.IllegalArgumentException {

    public IllegalArgumentException(String msg, Throwable cause) {
        // Adds the cause; catch blocks for the java.lang type still catch it.
        super(msg, cause);
    }
}
