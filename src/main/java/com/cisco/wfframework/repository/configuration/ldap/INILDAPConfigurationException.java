package com.cisco.wfframework.repository.configuration.ldap;

/**
 * The directory ini file cannot be found or read.
 */
public class INILDAPConfigurationException extends Exception {

    /**
     * msg names the missing variable or the path that was not found.
     */
    public INILDAPConfigurationException(String msg) {
        super(msg);
    }
}
