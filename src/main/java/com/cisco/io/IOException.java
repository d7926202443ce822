package com.cisco.io;

/**
 * An I/O failure with its cause.
 */
public class IOException extends java.io.IOException {

    /**
     * The cause, as passed at construction.
     */
    public final Throwable detail;

    public IOException() {
        // Null whenever no cause was given.
        this.detail = null;
    }

    public IOException(String msg) {
        super(msg);
        this.detail = null;
    }

    public IOException(String msg, Throwable cause) {
        super(msg, cause);
        // The cause is kept both as the standard cause and in detail.
        this.detail = cause;
    }
}
