package com.cisco.session;

/**
 * Raised when ids expected to map to one session map to another.
 */
public class IncompatibleSessionException extends IllegalSessionStateException {
    /**
     * Holds the same session as the superclass field; getSession returns this one.
     */
    private final Session session;

    public IncompatibleSessionException(Session session) {
        // The message uses the session's toString, e.g. "incompatible session:
        // Session[id=0x2a,state=SESSION_IDLE]".
        super(session, "incompatible session: " + session);
        this.session = session;
    }

    public IncompatibleSessionException(Session session, String message) {
        super(session, message);
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}
