package com.cisco.channel;

import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;

/**
 * The manager's side of a channel: its state, group, contact and lock.
 */
public interface ChannelStub {
    /** Returns the channel kind a contact holds at most one of (call control, dialog, ...). */
    Class getChannelBaseClass();

    /**
     * Channel compares this with its constants by identity, so one of them must be returned.
     */
    Channel.State getState();

    Group getGroup();

    Contact getContact();

    Object getImplId();

    /** Waits until the channel may be given to a contact. */
    void requestChannelLock() throws ChannelExecutionException;

    /** The channel now serves the contact. */
    void notifyInUse(Contact contact);

    /**
     * Sets the channel's state; a pending state waits until the contact holding the channel lets
     * it go (the channel stays in use till then).
     */
    void setState(Channel.State state, boolean pending);

    /** The channel is free again; the reason tells why the contact let it go. */
    void notifyIdle(ContactInactiveException reason);
}
