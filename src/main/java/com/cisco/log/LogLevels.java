package com.cisco.log;

/**
 * The trace levels; a smaller index is more severe.
 */
public interface LogLevels {

    /**
     * Each value is also the level's index in LEVELS, so LEVELS must list the levels in value
     * order, 0 to 12.
     */
    LogLevel EMERGENCY = new LogLevel("EMERGENCY", 0);
    LogLevel ALERT = new LogLevel("ALERT", 1);
    LogLevel FATAL = new LogLevel("FATAL", 2);
    LogLevel ERROR = new LogLevel("ERROR", 3);
    LogLevel WARNING = new LogLevel("WARNING", 4);
    LogLevel NOTIFY = new LogLevel("NOTIFY", 5);
    LogLevel INFO = new LogLevel("INFO", 6);
    /**
     * From 7 up the levels are DebugLevels; LogImpl treats 7 to 12 as the debug range.
     */
    DebugLevel DEBUG = new DebugLevel("DEBUG", 7);
    DebugLevel XDEBUG = new DebugLevel("XDEBUG", 8);
    DebugLevel XDEBUG2 = new DebugLevel("XDEBUG2", 9);
    DebugLevel XDEBUG3 = new DebugLevel("XDEBUG3", 10);
    DebugLevel XDEBUG4 = new DebugLevel("XDEBUG4", 11);
    DebugLevel XDEBUG5 = new DebugLevel("XDEBUG5", 12);

    /**
     * All levels, indexed by their value.
     */
    Level[] LEVELS = { EMERGENCY, ALERT, FATAL, ERROR, WARNING, NOTIFY, INFO,
            DEBUG, XDEBUG, XDEBUG2, XDEBUG3, XDEBUG4, XDEBUG5 };
}
