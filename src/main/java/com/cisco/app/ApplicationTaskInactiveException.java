package com.cisco.app;

/**
 * Raised on a task that is no longer running.
 */
public class ApplicationTaskInactiveException extends ApplicationException {
    public ApplicationTaskInactiveException(String message) {
        super(message);
    }

    /**
     * The manager passes the abort exception as the cause, or null when the task ended normally.
     */
    public ApplicationTaskInactiveException(String message, Throwable cause) {
        super(message, cause);
    }
}
