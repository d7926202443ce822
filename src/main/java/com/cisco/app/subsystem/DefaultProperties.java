package com.cisco.app.subsystem;

import com.cisco.log.impl.FileLogWriterFactory;
import com.cisco.util.ListProperties;

/**
 * Default values of the application subsystem configuration (times in milliseconds).
 */
public class DefaultProperties extends ListProperties implements Constants {

    /**
     * All values are strings and are parsed where they are read. For example, the session timeout
     * of 1800000 ms is 30 minutes, the deadlock timeouts of 300000 ms are 5 minutes, the periods
     * of 600000 ms are 10 minutes, and the contact timeout of 5000 ms is 5 seconds. The log writer
     * is named through a class literal, so renaming that class is caught at compile time. The
     * executor is a plain string and is not.
     */
    private static final Object[][] CONTENTS = {
        { CONFIG_TRACE_CONSOLE, "false" },
        { CONFIG_JAVA_TRACE_INSTRUCTIONS, "false" },
        { CONFIG_JAVA_TRACE_METHOD_CALLS, "false" },
        { CONFIG_APP_PACKAGES, DEFAULT_APP_PACKAGE },
        { CONFIG_TTS_PACKAGES, DEFAULT_TTS_PACKAGE },
        { CONFIG_SESSION_ID_BLOCK, "0" },
        { CONFIG_SESSION_TIMEOUT, "1800000" },
        { CONFIG_SESSION_DEADLOCK_TIMEOUT, "300000" },
        { CONFIG_SESSION_DEADLOCK_PERIOD, "600000" },
        { CONFIG_SESSION_DEADLOCK_COUNT, "100" },
        { CONFIG_APP_DEADLOCK_TIMEOUT, "300000" },
        { CONFIG_APP_DEADLOCK_PERIOD, "600000" },
        { CONFIG_APP_DEADLOCK_COUNT, "100" },
        { CONFIG_CONTACT_TIMEOUT, "5000" },
        { CONFIG_CONTACT_DEADLOCK_TIMEOUT, "300000" },
        { CONFIG_CONTACT_DEADLOCK_DURATION, "300000" },
        { CONFIG_CONTACT_DEADLOCK_PERIOD, "600000" },
        { CONFIG_CONTACT_DEADLOCK_COUNT, "100" },
        { CONFIG_LOG_WRITER, FileLogWriterFactory.class.getName() },
        { CONFIG_LOG_EXECUTOR, "EDU.oswego.cs.dl.util.concurrent.DirectExecutor" },
        { CONFIG_CODEC_SUPPORTED, "G711ULAW64K" },
    };

    protected Object[][] getContents() {
        // The shared array itself is returned, not a copy, so changing it changes the defaults for
        // every user of this class.
        return CONTENTS;
    }
}
