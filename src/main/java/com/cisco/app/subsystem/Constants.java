package com.cisco.app.subsystem;

import java.io.File;

/**
 * Application Subsystem Constants.
 */
public interface Constants {

    /*
     * Application Subsystem Log Facility and Sub-Facilities.
     */
    /**
     * Log Facility for the Application Subsystem.
     */
    static final String TRACE_FACILITY_NAME = "MIVR";

    /**
     * Trace Sub-Facility for the Application Subsystem.
     */
    static final String TRACE_SUB_FACILITY_NAME = "SS_APP";

    /**
     * Trace Sub-Facility for the Application Manager.
     */
    static final String TRACE_APP_MGR_SUB_FACILITY_NAME = "APP_MGR";

    /**
     * Trace Sub-Facility for the Application Subsystem Service.
     */
    static final String TRACE_APP_SVC_SUB_FACILITY_NAME = "APP_SVC";

    /**
     * Trace Sub-Facility for the Log Manager.
     */
    static final String TRACE_LOG_MGR_SUB_FACILITY_NAME = "LOG_MGR";

    /**
     * Trace Sub-Facility for the application server RMI library.
     */
    static final String TRACE_RMI_SUB_FACILITY_NAME = "LIB_RMI";

    /**
     * Trace Sub-Facility for the application server JDBC library.
     */
    static final String TRACE_JDBC_SUB_FACILITY_NAME = "LIB_JDBC";

    /**
     * Trace Sub-Facility for the application server event library.
     */
    static final String TRACE_EVENT_SUB_FACILITY_NAME = "LIB_EVENT";

    /**
     * Trace Sub-Facility for the application server prompt manager.
     */
    static final String TRACE_PROMPT_MGR_SUB_FACILITY_NAME = "PROMPT_MGR";

    /**
     * Trace Sub-Facility for the application server RTP port manager.
     */
    static final String TRACE_RTPPORT_MGR_SUB_FACILITY_NAME = "RTPPORT_MGR";

    /**
     * Trace Sub-Facility for the application server grammar manager.
     */
    static final String TRACE_GRAMMAR_MGR_SUB_FACILITY_NAME = "GRAMMAR_MGR";

    /**
     * Trace Sub-Facility for the application server contact manager.
     */
    static final String TRACE_CONTACT_MGR_SUB_FACILITY_NAME = "CONTACT_MGR";

    /**
     * Trace Sub-Facility for the application server channel manager.
     */
    static final String TRACE_CHANNEL_MGR_SUB_FACILITY_NAME = "CHANNEL_MGR";

    /**
     * Trace Sub-Facility for the application server session manager.
     */
    static final String TRACE_SESSION_MGR_SUB_FACILITY_NAME = "SESSION_MGR";

    /**
     * Trace Sub-Facility for the application server executor manager.
     */
    static final String TRACE_EXECUTOR_MGR_SUB_FACILITY_NAME = "EXECUTOR_MGR";

    /*
     * Configuration Properties.
     */
    /**
     * Application Custom Configuration File Name.
     */
    static final String CONFIG_FILENAME = "application.properties";

    /**
     * Currency Custom Configuration File Name.
     */
    static final String CURRENCY_CONFIG_FILENAME = "currency.properties";

    /**
     * Default Currency Configuration Property Name.
     */
    static final String CONFIG_DEFAULT_CURRENCY = "default.currency";

    /**
     * Java Runtime Trace Instructions Configuration Property.
     */
    static final String CONFIG_JAVA_TRACE_INSTRUCTIONS =
        "java.runtime.trace.instructions";

    /**
     * Java Runtime Trace Method Calls Configuration Property.
     */
    static final String CONFIG_JAVA_TRACE_METHOD_CALLS =
        "java.runtime.trace.method.calls";

    /**
     * Trace with console Configuration Property.
     */
    static final String CONFIG_TRACE_CONSOLE =
        "trace.console";

    /**
     * Java Package to load application from Configuration Property.
     */
    static final String CONFIG_APP_PACKAGES =
        "com.cisco.app.pkgs";

    /**
     * Java Package to load TTS providers from Configuration Property.
     */
    static final String CONFIG_TTS_PACKAGES =
        "com.cisco.prompt.tts.pkgs";

    /**
     * Text-to-Speech Provider Configuration Property.
     */
    static final String CONFIG_TTS_PROVIDER =
        "com.cisco.prompt.tts.provider";

    /**
     * Text-to-Speech Fall Back Provider Configuration Property.
     */
    static final String CONFIG_TTS_FALLBACK =
        "com.cisco.prompt.tts.fallback";

    /**
     * Session Id Generator ID Block Configuration Property.
     */
    static final String CONFIG_SESSION_ID_BLOCK =
        "com.cisco.session.id.block";

    /**
     * Session Timeout Configuration Property.
     */
    static final String CONFIG_SESSION_TIMEOUT =
        "com.cisco.session.timeout";

    /**
     * Session Deadlock Timeout Configuration Property.
     */
    static final String CONFIG_SESSION_DEADLOCK_TIMEOUT =
        "com.cisco.session.deadlock.timeout";

    /**
     * Session Deadlock Period Configuration Property.
     */
    static final String CONFIG_SESSION_DEADLOCK_PERIOD =
        "com.cisco.session.deadlock.period";

    /**
     * Session Deadlock Count Configuration Property.
     */
    static final String CONFIG_SESSION_DEADLOCK_COUNT =
        "com.cisco.session.deadlock.count";

    /**
     * Application Deadlock Timeout Configuration Property.
     */
    static final String CONFIG_APP_DEADLOCK_TIMEOUT =
        "com.cisco.app.deadlock.timeout";

    /**
     * Application Deadlock Period Configuration Property.
     */
    static final String CONFIG_APP_DEADLOCK_PERIOD =
        "com.cisco.app.deadlock.period";

    /**
     * Application Deadlock Count Configuration Property.
     */
    static final String CONFIG_APP_DEADLOCK_COUNT =
        "com.cisco.app.deadlock.count";

    /**
     * Contact Timeout Configuration Property.
     */
    static final String CONFIG_CONTACT_TIMEOUT =
        "com.cisco.contact.timeout";

    /**
     * Contact Deadlock Timeout Configuration Property.
     */
    static final String CONFIG_CONTACT_DEADLOCK_TIMEOUT =
        "com.cisco.contact.deadlock.timeout";

    /**
     * Contact Deadlock Duration Configuration Property.
     */
    static final String CONFIG_CONTACT_DEADLOCK_DURATION =
        "com.cisco.contact.deadlock.duration";

    /**
     * Contact Deadlock Period Configuration Property.
     */
    static final String CONFIG_CONTACT_DEADLOCK_PERIOD =
        "com.cisco.contact.deadlock.period";

    /**
     * Contact Deadlock Count Configuration Property.
     */
    static final String CONFIG_CONTACT_DEADLOCK_COUNT =
        "com.cisco.contact.deadlock.count";

    /**
     * Log Manager Log Writer Configuration Property.
     */
    static final String CONFIG_LOG_WRITER =
        "com.cisco.log.writer";

    /**
     * Default Location of the Applications.
     */
    static final String DEFAULT_APP_PACKAGE = "com.cisco.app.impl|com.cisco.wf.subsystems.ged125";

    /**
     * Default location of the TTS providers.
     */
    static final String DEFAULT_TTS_PACKAGE = "com.cisco.prompt.tts.impl";

    /**
     * Log Manager Log XML Parser Configuration Property.
     */
    static final String CONFIG_LOG_PARSER =
        "com.cisco.log.xml.parser";

    /**
     * Log Manager Log Executor Configuration Property.
     */
    static final String CONFIG_LOG_EXECUTOR =
        "com.cisco.log.executor";

    /**
     * Application Master Configuration Property.
     */
    static final String CONFIG_APP_MASTER = "com.cisco.app.master";

    /**
     * Default area prompts are found in.
     */
    static final String DEFAULT_PROMPT_DIR = "default";

    /**
     * Default area grammars are found in.
     */
    static final String DEFAULT_GRAMMAR_DIR = "default";

    /**
     * Codec supported by the dialog.
     */
    static final String CONFIG_CODEC_SUPPORTED = "com.cisco.dialog.codec";

    /**
     * Array of acceptable grammar/config file extensions.
     */
    static final String[] GRAMMAR_EXTS = {
        ".gsl", ".digit"
    };

    /**
     * Name of the silence prompt prefix.
     */
    static final String SILENCE_PROMPT_PREFIX =
            DEFAULT_PROMPT_DIR + File.separatorChar +
            "silence" + File.separatorChar +
            "silence" + "_";

    /**
     * Application Library Pre-Allocation Thread Count
     */
    static final int PRE_ALLOCATED_THREADS = 5;
}
