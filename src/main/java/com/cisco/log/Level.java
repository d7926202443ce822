package com.cisco.log;

/**
 * A trace level: its name and its index, from 0 (EMERGENCY) to 12 (XDEBUG5).
 */
public abstract class Level {

    private final String name;

    private final int value;

    /**
     * Package-private, so levels are defined only in this package. intValue is final, so
     * subclasses keep the given index.
     */
    Level(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public final int intValue() {
        return value;
    }

    public String toString() {
        return name;
    }
}
