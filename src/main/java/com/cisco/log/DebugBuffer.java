package com.cisco.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects one debugging message piece by piece; <code>flush</code> logs it.
 */
public final class DebugBuffer {

    private final Log log;

    private final Object src;

    private final DebugLevel level;

    private final StringBuffer buf = new StringBuffer();

    private List exceptions;

    /**
     * Only Log makes buffers; level and src may be null.
     */
    DebugBuffer(Log log, Object src, DebugLevel level) {
        this.log = log;
        this.src = src;
        this.level = level;
    }

    /**
     * Appends the value; the stack trace of an appended <code>Throwable</code> follows the message.
     */
    public DebugBuffer append(Object o) {
        // A Throwable is kept for its stack trace and also appended as text below.
        if (o instanceof Throwable) {
            if (exceptions == null)
                exceptions = new ArrayList();
            exceptions.add(o);
        }
        // Appended via String.valueOf, so null appends "null".
        buf.append(o);
        return this;
    }

    public void flush() {
        // The exception list is null when no Throwable was appended.
        log.debug(src, level, buf.toString(), exceptions);
        buf.setLength(0);
        // Both are cleared, so the same buffer can collect the next message.
        exceptions = null;
    }
}
