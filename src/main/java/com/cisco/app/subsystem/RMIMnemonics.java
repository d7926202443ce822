package com.cisco.app.subsystem;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the RMI library.
 */
public interface RMIMnemonics extends LogMnemonics {

    /**
     * Logged after RMI call logging is switched off because the RMI log cannot be monitored.
     */
    static final String RMI_LOG_MONITOR_FAIL = "RMI_LOG_MONITOR_FAIL";
}
