package com.cisco.contact;

import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;

/**
 * Raised on a contact whose state does not allow the operation.
 */
public class IllegalContactStateException extends ChannelExecutionException {
    /**
     * Used when no contact or channel is at hand; only the message goes to
     * ChannelExecutionException.
     */
    public IllegalContactStateException(String message) {
        super(message);
    }

    /**
     * Hands the contact and channel to ChannelExecutionException with the message.
     */
    public IllegalContactStateException(Contact contact, Channel channel, String message) {
        super(contact, channel, message);
    }
}
