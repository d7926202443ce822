package com.cisco.session;

import com.cisco.contact.Contact;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.TimedEvent;

/**
 * Posted when a session changes state (1 created, 2 idle, 3 in use, 4 disposed) or when a
 * contact is added to (10), removed from (11) or replaced in (12) it.
 */
public class SessionEvent extends TimedEvent {
    public static final int SESSION_CREATED = 1;
    public static final int SESSION_IDLE = 2;
    public static final int SESSION_IN_USE = 3;
    public static final int SESSION_DISPOSED = 4;
    public static final int CONTACT_ADDED = 10;
    public static final int CONTACT_REMOVED = 11;
    public static final int CONTACT_REPLACED = 12;

    private final int id;
    private final Session.State state;
    private final Contact contact;
    private final int seqNum;

    SessionEvent(Session session, Session.State state) {
        super(session);
        this.state = state;
        // Any other state, null included, is reported as SESSION_DISPOSED.
        this.id = (state instanceof Session.Created) ? SESSION_CREATED
            : (state instanceof Session.Idle) ? SESSION_IDLE
            : (state instanceof Session.InUse) ? SESSION_IN_USE : SESSION_DISPOSED;
        // State events carry no contact and the sequence number -1.
        this.contact = null;
        this.seqNum = -1;
    }

    SessionEvent(Session session, int id, Contact contact, int seqNum) {
        super(session);
        this.id = id;
        // Contact events carry no state, so getState returns null for them.
        this.state = null;
        this.contact = contact;
        this.seqNum = seqNum;
    }

    public Session getSession() {
        // The source is always the session given to the constructor, so the cast holds.
        return (Session)getSource();
    }

    public int getId() {
        return id;
    }

    public Session.State getState() {
        return state;
    }

    public Contact getContact() {
        return contact;
    }

    public int getSeqNum() {
        return seqNum;
    }

    /**
     * Empty: the event itself hands nothing to the listener.
     */
    protected void dispatch(EventListener listener, EventListenerMap map) {
    }
}
