package com.cisco.io;

/**
 * A file that could not be opened, with the cause.
 */
public class FileNotFoundException extends java.io.FileNotFoundException {

    public FileNotFoundException(String msg, Throwable cause) {
        // The superclass has no constructor taking a cause, so initCause attaches it.
        super(msg);
        initCause(cause);
    }
}
