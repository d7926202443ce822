package com.cisco.contact;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.session.Session;

/**
 * Gives the installed contact manager access to the package state of contacts.
 */
public final class ContactBridge {
    /**
     * Package-private, so only ContactManager.setManager creates a bridge, and only the installed
     * manager holds one.
     */
    ContactBridge() {
    }

    public ContactStub getStub(Contact contact) {
        return contact.stub;
    }

    /**
     * Reaches the protected createContactObject from outside the package.
     */
    public Contact createContactObject(ContactControlGroup group) throws ApplicationException {
        return group.createContactObject();
    }

    /** Lets the contact turn a state into its own kind of state. */
    public Contact.State createState(Contact contact, Contact.State state) {
        return contact.createState(state);
    }

    /** Tells the contact the task that served it ended. */
    public void terminate(Contact contact, ApplicationTask task) {
        contact.terminate(task);
    }

    /** Tells the contact the task that served it aborted. */
    public void abort(Contact contact, ApplicationTask task, ApplicationException reason) {
        contact.abort(task, reason);
    }

    /** Tells the contact the task that serves it is aborting. */
    public void aborting(Contact contact, ApplicationTask task, ApplicationException reason) throws ContactInactiveException {
        // Marks the stub as aborting; it throws ContactInactiveException if the contact is no
        // longer active.
        contact.stub.aborting(reason);
    }

    public ContactEvent createEvent(Contact contact, Contact.State state) {
        return new ContactEvent(contact, state);
    }

    public ContactEvent createEvent(Contact contact, int id, int reason, Throwable exception, ApplicationTask task, Channel[] channels, Object data, Session session, int seqNum) {
        return new ContactEvent(contact, id, reason, exception, task, channels, data, session, seqNum);
    }
}
