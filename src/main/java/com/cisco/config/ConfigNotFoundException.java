package com.cisco.config;

/**
 * A configuration asked for does not exist.
 */
public class ConfigNotFoundException extends ConfigException {

    /**
     * Config.getProperties also throws it when the file exists but cannot be read, with the cause
     * in the message.
     */
    public ConfigNotFoundException(String message) {
        super(message);
    }
}
