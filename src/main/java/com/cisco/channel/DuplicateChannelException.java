package com.cisco.channel;

/**
 * Raised when a contact is given a second channel of one kind.
 */
public class DuplicateChannelException extends ChannelExecutionException {
    /**
     * Names no contact or channel; the reason is 0.
     */
    public DuplicateChannelException(String message) {
        super(message);
    }

    public DuplicateChannelException(String message, Throwable cause) {
        super(message, cause);
    }
}
