package com.cisco.session;

import com.cisco.app.ApplicationException;

/**
 * Raised on a session in a state that does not allow the operation (e.g. disposed).
 */
public class IllegalSessionStateException extends ApplicationException {
    private final Session session;

    public IllegalSessionStateException(Session session, String message) {
        super(message);
        // Kept so a handler can tell which session refused the operation.
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}
