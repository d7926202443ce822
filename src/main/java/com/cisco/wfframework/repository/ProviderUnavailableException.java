package com.cisco.wfframework.repository;

/**
 * None of the configured directory servers can be reached.
 */
public class ProviderUnavailableException extends RepositoryException {

    /**
     * cause is the NamingException that showed the directory unreachable.
     */
    public ProviderUnavailableException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
