package com.cisco.log.impl;

import com.cisco.util.ObservableProperties;

/**
 * Makes the writers of the logs; named by the configuration property com.cisco.log.writer.
 */
public interface LogWriterFactory {

    /**
     * The manager calls this once, before its first getWriter.
     */
    public void setConfig(ObservableProperties sys, LogProperties config);

    /**
     * The manager asks once per facility and subfacility pair and keeps the log.
     */
    public LogWriter getWriter(String facility, String subfacility);
}

// End of file
