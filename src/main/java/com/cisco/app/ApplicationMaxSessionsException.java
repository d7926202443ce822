package com.cisco.app;

/**
 * Raised when an application already runs its maximum of sessions.
 */
public class ApplicationMaxSessionsException extends ApplicationException {
    /**
     * Thrown by invoke when no wait time remains and the session count is still at the configured
     * maximum.
     */
    public ApplicationMaxSessionsException(String message) {
        super(message);
    }
}
