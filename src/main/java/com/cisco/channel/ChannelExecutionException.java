package com.cisco.channel;

import com.cisco.app.ApplicationException;
import com.cisco.contact.Contact;

/**
 * Raised when a channel cannot do what it is asked; it may name the contact and channel and a
 * reason code (see {@link Contact.Reason}).
 */
public class ChannelExecutionException extends ApplicationException {
    /**
     * Contact and channel may be null. The reason is 0 unless one is given.
     */
    private final Contact contact;
    private final Channel channel;
    private final int reason;

    public ChannelExecutionException() {
        // No message, cause, contact or channel, and reason 0.
        this(null, null, null, null, 0);
    }

    public ChannelExecutionException(String message) {
        this(null, null, message, null, 0);
    }

    public ChannelExecutionException(String message, Throwable cause) {
        this(null, null, message, cause, 0);
    }

    public ChannelExecutionException(Contact contact, Channel channel, String message) {
        this(contact, channel, message, null, 0);
    }

    public ChannelExecutionException(Contact contact, Channel channel, String message, Throwable cause) {
        this(contact, channel, message, cause, 0);
    }

    public ChannelExecutionException(Contact contact, Channel channel, String message, int reason) {
        this(contact, channel, message, null, reason);
    }

    /**
     * Every public constructor ends here; omitted values are null or 0.
     */
    private ChannelExecutionException(Contact contact, Channel channel, String message, Throwable cause, int reason) {
        super(message, cause);
        this.contact = contact;
        this.channel = channel;
        this.reason = reason;
    }

    public Contact getContact() {
        return contact;
    }

    public Channel getChannel() {
        return channel;
    }

    public int getReason() {
        return reason;
    }
}
