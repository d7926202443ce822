package com.cisco.contact;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.resource.Resource;

/**
 * The channel that controls a contact: accept, reject, connect it to a resource, end it.
 */
public abstract class ContactControlChannel extends Channel {
    protected ContactControlChannel() {
    }

    protected ContactControlChannel(int id) {
        super(id);
    }

    protected ContactControlChannel(String type, int id) {
        super(type, id);
    }

    public abstract void accept() throws ApplicationException;

    /** Accepts the contact, waiting at most timeout ms. */
    public abstract void accept(long timeout) throws ApplicationException;

    public abstract void reject() throws ApplicationException;

    public abstract void terminate() throws ApplicationException;

    /** Connects the contact to the resource, with the criteria of {@link Contact.Connect}. */
    public abstract void connect(Resource resource, long timeout, int criteria) throws ApplicationException;

    /** Tells the channel its contact is aborting for the reason. */
    public void aborting(Throwable reason) {
    }
}
