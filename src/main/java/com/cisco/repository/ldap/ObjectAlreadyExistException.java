package com.cisco.repository.ldap;

import com.cisco.repository.RepositoryException;

/**
 * An object of that name is already in the directory.
 */
public class ObjectAlreadyExistException extends RepositoryException {

    /**
     * Carries only a message; no cause is kept for this failure.
     */
    public ObjectAlreadyExistException(String msg) {
        super(msg);
    }
}
