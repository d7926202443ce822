package com.cisco.wf.admin;

import com.cisco.wfframework.repository.RepositoryException;

/**
 * A failure inside an admin configuration bean that is not a repository failure, passed on as
 * one.
 */
public class AspException extends RepositoryException {

    /**
     * The message is the cause's string form, so a null cause gives the message "null".
     */
    public AspException(Throwable cause) {
        super(String.valueOf(cause), cause);
    }
}
