package com.cisco.config;

/**
 * A configuration could not be read or written.
 */
public class ConfigException extends Exception {

    /**
     * The base of the configuration exceptions, so one catch covers a missing file too.
     */
    public ConfigException(String message) {
        super(message);
    }
}
