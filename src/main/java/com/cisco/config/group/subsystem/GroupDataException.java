package com.cisco.config.group.subsystem;

/**
 * The group configuration could not be read or is not valid.
 */
public class GroupDataException extends Exception {
    /**
     * The group manager also throws it for a missing, duplicate or null group id and for a missing
     * listener.
     */
    public GroupDataException(String message) {
        super(message);
    }
}
