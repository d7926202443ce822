package com.cisco.io;

/**
 * An I/O failure with its cause.
 */
public class IOException extends java.io.IOException {

    public IOException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
