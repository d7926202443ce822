package com.cisco.debug;

import java.io.PrintWriter;

/**
 * An object that can write its state for debugging.
 */
public interface Debuggable {
    /**
     * Writes the state to the given writer rather than returning it.
     */
    public void dump(PrintWriter out);
}
