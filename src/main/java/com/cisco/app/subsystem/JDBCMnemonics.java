package com.cisco.app.subsystem;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the JDBC library.
 */
public interface JDBCMnemonics extends LogMnemonics {

    /**
     * Logged after JDBC driver logging is switched off because the JDBC log cannot be monitored.
     */
    static final String JDBC_LOG_MONITOR_FAIL = "JDBC_LOG_MONITOR_FAIL";
}
