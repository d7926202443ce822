package com.cisco.app;

/**
 * Wraps an exception thrown by the workflow of an application.
 */
public class ApplicationTargetException extends ApplicationException {
    /**
     * A null target gives a null message; otherwise the message is the target's toString().
     */
    public ApplicationTargetException(Throwable target) {
        super(target == null ? null : target.toString(), target);
    }

    public Throwable getTargetException() {
        return detail;
    }
}
