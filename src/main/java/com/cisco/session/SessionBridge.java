package com.cisco.session;

import com.cisco.contact.Contact;

/**
 * Gives the installed session manager access to the package state of sessions.
 */
public final class SessionBridge {
    /**
     * Package-private, so only SessionManager.setManager creates one and only the installed
     * manager holds it.
     */
    SessionBridge() {
    }

    public Session newSession(Session parent) {
        return new Session(parent);
    }

    /**
     * Gives the manager the stub behind a session, which is package state.
     */
    public SessionStub getStub(Session session) {
        return session.stub;
    }

    public SessionEvent createEvent(Session session, Session.State state) {
        return new SessionEvent(session, state);
    }

    public SessionEvent createEvent(Session session, int id, Contact contact, int seqNum) {
        return new SessionEvent(session, id, contact, seqNum);
    }

    public void clearContact(Contact contact) {
        SessionManager m = SessionManager.getManager();
        // With no manager installed, the call does nothing.
        if (m != null) {
            m.clearContact(contact);
        }
    }
}
