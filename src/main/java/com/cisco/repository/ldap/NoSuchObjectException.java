package com.cisco.repository.ldap;

import com.cisco.repository.RepositoryException;

/**
 * The named object is not in the directory.
 */
public class NoSuchObjectException extends RepositoryException {

    public NoSuchObjectException(String msg) {
        super(msg);
    }

    /**
     * Keeps the directory error that showed the object missing as the cause.
     */
    public NoSuchObjectException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
