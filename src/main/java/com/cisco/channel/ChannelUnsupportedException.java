package com.cisco.channel;

/**
 * Raised when a contact has no channel of the kind asked for, or the channel cannot do it.
 */
public class ChannelUnsupportedException extends ChannelExecutionException {
    /**
     * Names no contact or channel; the reason is 0.
     */
    public ChannelUnsupportedException(String message) {
        super(message);
    }

    public ChannelUnsupportedException(String message, Throwable cause) {
        super(message, cause);
    }
}
