package com.cisco.app;

/**
 * Raised when the task is interrupted while it waits.
 */
public class ApplicationInterruptedException extends ApplicationException {
    public ApplicationInterruptedException(String message) {
        super(message);
    }

    /**
     * The cause is kept both as detail and as the superclass cause.
     */
    public ApplicationInterruptedException(String message, Throwable cause) {
        super(message, cause);
    }
}
