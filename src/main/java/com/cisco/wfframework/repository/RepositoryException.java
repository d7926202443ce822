package com.cisco.wfframework.repository;

/**
 * An operation on the repository (the LDAP directory) has failed. Unchecked: the admin beans
 * rethrow their own failures as AspException, a RepositoryException, from methods that declare
 * none.
 */
public class RepositoryException extends RuntimeException {

    public RepositoryException(String msg) {
        super(msg);
    }

    /**
     * cause keeps the underlying exception, so callers can still inspect the JNDI failure.
     */
    public RepositoryException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
