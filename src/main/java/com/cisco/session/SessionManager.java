package com.cisco.session;

import com.cisco.contact.Contact;
import com.cisco.event.EventListener;

import java.util.Iterator;

/**
 * Creates and finds the sessions. One manager is installed; it gets the {@link SessionBridge}.
 */
public abstract class SessionManager {
    /**
     * One manager per class loader, read and written only under the class lock of setManager and
     * getManager.
     */
    private static SessionManager manager;

    protected SessionManager() {
    }

    /**
     * Only the first non-null manager is kept; a second call throws, so only one manager holds a
     * bridge. A null argument leaves no manager installed, and a later call still succeeds.
     */
    public static synchronized SessionBridge setManager(SessionManager m) throws SecurityException {
        if (manager != null) {
            throw new SecurityException("session manager is already defined");
        }
        manager = m;
        return new SessionBridge();
    }

    public static synchronized SessionManager getManager() {
        // Null until setManager; Session turns that into an IllegalStateException.
        return manager;
    }

    public abstract SessionStub defineStub(Session session, Session parent);

    public abstract Iterator getSessions();

    public abstract Session getSession(long id);

    public abstract Session getSession(Object mapId, Long timeout, boolean create, Contact contact, boolean freeze);

    public abstract Session getSession(Object[] mapIds, Long timeout, boolean create, Contact contact, boolean freeze);

    public abstract boolean clearMapping(Object mapId);

    public abstract boolean cleanSessions(Object startId, Object endId) throws IncompatibleSessionException;

    /** Takes the contact out of its session. */
    public abstract void clearContact(Contact contact);

    public abstract void addListener(EventListener l, Class clazz);

    public abstract void addListener(EventListener l, Class clazz, Session session);

    public abstract boolean removeListener(EventListener l, Class clazz);

    public abstract boolean removeListener(EventListener l, Class clazz, Session session);
}
