package com.cisco.app;

/**
 * Raised when an application cannot be loaded or validated.
 */
public class InvalidApplicationException extends ApplicationException {
    public InvalidApplicationException(String message) {
        super(message);
    }

    /**
     * The cause holds the underlying load, instantiation or initialization failure.
     */
    public InvalidApplicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
