package com.cisco.contact;

import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;

/**
 * Raised when a contact is no longer active (terminated, rejected, aborted).
 */
public class ContactInactiveException extends ChannelExecutionException {
    public ContactInactiveException(Contact contact) {
        // Has no channel and uses the default message.
        this(contact, null, "contact is no longer active");
    }

    public ContactInactiveException(Contact contact, Channel channel, String message) {
        super(contact, channel, message);
    }

    public ContactInactiveException(Contact contact, Channel channel, String message, Throwable cause) {
        super(contact, channel, message, cause);
    }
}
