package com.cisco.io;

import java.io.OutputStream;

/**
 * Discards what is written to it.
 */
public class NullOutputStream extends OutputStream {

    /**
     * Writes always succeed and are dropped; the arguments are not checked.
     */
    public void write(int b) {
    }

    public void write(byte[] b, int off, int len) {
    }
}
