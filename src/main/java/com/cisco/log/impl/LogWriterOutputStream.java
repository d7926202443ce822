package com.cisco.log.impl;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Traces each line written to it on the writer under the mnemonic, at its level; the level can be
 * set for a while and reset.
 */
public class LogWriterOutputStream extends OutputStream {

    private final LogWriter writer;

    private final String mnemonic;

    private final int defaultLevel;

    private int level;

    private final ByteArrayOutputStream line = new ByteArrayOutputStream();

    public LogWriterOutputStream(LogWriter writer, String mnemonic, int level) {
        this.writer = writer;
        this.mnemonic = mnemonic;
        // The constructor's level is kept as the one resetLevel goes back to.
        this.defaultLevel = this.level = level;
    }

    /**
     * Applies to the next line flushed, including one already partly written.
     */
    public synchronized void setLevel(int level) {
        this.level = level;
    }

    public synchronized void resetLevel() {
        level = defaultLevel;
    }

    /**
     * '\n' ends a line and '\r' is dropped; empty lines are never traced.
     */
    public synchronized void write(int b) {
        if (b == '\n')
            flush();
        else if (b != '\r')
            line.write(b);
    }

    public synchronized void flush() {
        if (line.size() > 0) {
            String s = line.toString();
            line.reset();
            // The level is read at flush time, not when the bytes were written.
            writer.trace(mnemonic, level, s);
        }
    }
}

// End of file
