package com.cisco.wf.media;

/**
 * A media failure raised in a stream thread: the log mnemonic of the problem and its cause.
 */
public class MediaRuntimeException extends RuntimeException {
    /**
     * The mnemonic becomes the exception message, and getCause() returns the wrapped failure.
     */
    public MediaRuntimeException(String mnemonic, Throwable cause) {
        super(mnemonic, cause);
    }
}
