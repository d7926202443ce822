package com.cisco.manager;

/**
 * A service could not be started, kept alive or stopped.
 */
public class ManagerException extends Exception {

    public ManagerException(String message) {
        super(message);
    }

    /**
     * Keeps the cause for the caller's stack trace.
     */
    public ManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
