package com.cisco.app;

/**
 * Raised when no application has the name asked for.
 */
public class ApplicationNotFoundException extends ApplicationException {
    /**
     * The manager uses this form when no configuration exists for a name, or when the application
     * is removed.
     */
    public ApplicationNotFoundException() {
    }

    public ApplicationNotFoundException(String message) {
        super(message);
    }
}
