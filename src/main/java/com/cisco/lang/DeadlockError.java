package com.cisco.lang;

/**
 * A potential deadlock was detected.
 */
public class DeadlockError extends Error {

    /**
     * An Error rather than an Exception, so catch (Exception) blocks don't swallow it.
     */
    public DeadlockError(String msg) {
        super(msg);
    }
}
