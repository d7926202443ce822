package com.cisco.app;

/**
 * Raised when a disabled application is invoked.
 */
public class ApplicationDisabledException extends ApplicationException {
    /**
     * Only a message is kept; detail stays null.
     */
    public ApplicationDisabledException(String message) {
        super(message);
    }
}
