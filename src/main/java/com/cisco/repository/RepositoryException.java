package com.cisco.repository;

/**
 * The older package's name for a failed repository operation; it is a
 * com.cisco.wfframework.repository.RepositoryException, so callers may catch either.
 */
public class RepositoryException extends com.cisco.wfframework.repository.RepositoryException {

    public RepositoryException(String msg) {
        super(msg);
    }

    /**
     * The cause is passed on, so the underlying directory error stays reachable.
     */
    public RepositoryException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
