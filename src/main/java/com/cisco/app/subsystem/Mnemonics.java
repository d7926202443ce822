package com.cisco.app.subsystem;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the application subsystem.
 */
public interface Mnemonics extends LogMnemonics {

    /**
     * Each SS_ value is logged by SubsystemApp.setState on a real change into the matching state.
     * SS_INITIALIZING is also logged directly once the log exists.
     */
    static final String SS_INITIALIZING = "SS_INITIALIZING";
    static final String SS_IN_SERVICE = "SS_IN_SERVICE";
    static final String SS_OUT_OF_SERVICE = "SS_OUT_OF_SERVICE";
    static final String SS_PARTIAL_SERVICE = "SS_PARTIAL_SERVICE";
    static final String SS_SHUTTING_DOWN = "SS_SHUTTING_DOWN";
    static final String SS_SHUTDOWN = "SS_SHUTDOWN";
    static final String THREADS_DUMP = "THREADS_DUMP";
    /**
     * LICENSE_ERROR is logged at emergency level for exception entries, which then fail init.
     * Other entries are logged normally.
     */
    static final String LICENSE_ERROR = "LICENSE_ERROR";
    static final String LICENSE_INFO = "LICENSE_INFO";
    static final String INVALID_CFG_PROPERTY = "INVALID_CFG_PROPERTY";
    static final String APP_CFG_MONITOR_FAIL = "APP_CFG_MONITOR_FAIL";
    static final String CURRENCY_CFG_MONITOR_FAIL = "CURRENCY_CFG_MONITOR_FAIL";
    static final String DEFAULT_CURRENCY_UPDATE = "DEFAULT_CURRENCY_UPDATE";
    /**
     * There is one init error per service or manager. Each is followed by a ModuleRunTimeFailure
     * entry naming the failing part.
     */
    static final String APP_SVC_INIT_ERROR = "APP_SVC_INIT_ERROR";
    static final String EXECUTOR_MGR_INIT_ERROR = "EXECUTOR_MGR_INIT_ERROR";
    static final String APP_MGR_INIT_ERROR = "APP_MGR_INIT_ERROR";
    static final String PROMPT_MGR_INIT_ERROR = "PROMPT_MGR_INIT_ERROR";
    static final String GRAMMAR_MGR_INIT_ERROR = "GRAMMAR_MGR_INIT_ERROR";
    static final String RTPPORT_MGR_INIT_ERROR = "RTPPORT_MGR_INIT_ERROR";
    static final String CHANNEL_MGR_INIT_ERROR = "CHANNEL_MGR_INIT_ERROR";
    static final String CONTACT_MGR_INIT_ERROR = "CONTACT_MGR_INIT_ERROR";
    static final String SESSION_MGR_INIT_ERROR = "SESSION_MGR_INIT_ERROR";
}
