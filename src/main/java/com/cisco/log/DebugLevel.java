package com.cisco.log;

/**
 * A debugging level, DEBUG to XDEBUG5.
 */
public final class DebugLevel extends Level {

    /**
     * Package-private, so only this package makes debugging levels.
     */
    DebugLevel(String name, int value) {
        super(name, value);
    }
}
