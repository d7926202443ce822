package com.cisco.app.subsystem;

import com.cisco.log.Log;
import com.cisco.util.Properties;

/**
 * The configuration of the application subsystem: the custom properties over the defaults.
 * Malformed values are reported to the subsystem log once it is set.
 */
public class ConfigProperties extends com.cisco.util.ConfigProperties {

    private Log log;

    public ConfigProperties(Properties props, Properties defaults) {
        super(props, defaults);
    }

    /**
     * Malformed values are reported only after this is called.
     */
    public void setLog(Log log) {
        this.log = log;
    }

    protected void log(Object key, String msg, Throwable t) {
        // Until setLog is called, reports of malformed values are dropped silently.
        if (log != null)
            log.log("INVALID_CFG_PROPERTY", new Object[] { key, msg, t });
    }
}
