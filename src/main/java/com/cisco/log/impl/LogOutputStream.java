package com.cisco.log.impl;

import com.cisco.log.DebugLevel;
import com.cisco.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Logs each line written to it as a debugging message of the log.
 */
public class LogOutputStream extends OutputStream {

    private final Log log;

    private final DebugLevel level;

    private final ByteArrayOutputStream line = new ByteArrayOutputStream();

    public LogOutputStream(Log log, DebugLevel level) {
        this.log = log;
        this.level = level;
    }

    /**
     * '\n' ends a line and '\r' is dropped, so LF and CRLF give the same message; empty lines are
     * never logged.
     */
    public synchronized void write(int b) {
        if (b == '\n')
            flush();
        else if (b != '\r')
            line.write(b);
    }

    public synchronized void flush() {
        if (line.size() > 0) {
            // Bytes are decoded with the platform default charset.
            String s = line.toString();
            line.reset();
            log.debug(level, s);
        }
    }
}

// End of file
