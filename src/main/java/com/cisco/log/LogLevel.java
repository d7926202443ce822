package com.cisco.log;

/**
 * A level of the messages logged by mnemonic, EMERGENCY to INFO.
 */
public final class LogLevel extends Level {

    /**
     * Package-private, so new levels can only be made inside com.cisco.log.
     */
    LogLevel(String name, int value) {
        super(name, value);
    }
}
