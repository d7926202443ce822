package com.cisco.wfframework.repository;

/**
 * The named object, configuration or profile is not in the repository.
 */
public class NoSuchObjectException extends RepositoryException {

    /**
     * Thrown without a cause; the message names the missing entry.
     */
    public NoSuchObjectException(String msg) {
        super(msg);
    }
}
