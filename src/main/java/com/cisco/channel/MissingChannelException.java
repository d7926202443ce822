package com.cisco.channel;

/**
 * Raised when no channel can be found for a contact.
 */
public class MissingChannelException extends ChannelExecutionException {
    public MissingChannelException(String message) {
        super(message);
    }

    /**
     * The cause may be null; Group.getIdleChannels passes null.
     */
    public MissingChannelException(String message, Throwable cause) {
        super(message, cause);
    }
}
