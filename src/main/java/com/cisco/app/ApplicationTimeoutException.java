package com.cisco.app;

/**
 * Raised when an application is not invoked in time.
 */
public class ApplicationTimeoutException extends ApplicationException {
    /**
     * Thrown when the engine does not accept the task before the invocation deadline passes.
     */
    public ApplicationTimeoutException(String message) {
        super(message);
    }
}
