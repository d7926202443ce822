package com.cisco.session;

import com.cisco.contact.Contact;
import com.cisco.contact.IllegalContactStateException;

import java.util.Iterator;

/**
 * A session groups the contacts of one customer interaction (a call and its transfers, ...),
 * found again by the mapping ids given to it (e.g. call ids) until it times out.
 */
public final class Session {
    /** The state of a session. */
    public interface State {
        String getName();
    }

    public interface Created extends State {
    }

    public interface Idle extends State {
    }

    public interface InUse extends State {
    }

    public interface Disposed extends State {
    }

    /**
     * Package-visible so SessionBridge can hand it to the manager; every accessor below delegates
     * to it.
     */
    final SessionStub stub;

    /**
     * The stub comes from the installed manager, so no session can be made before
     * SessionManager.setManager.
     */
    Session(Session parent) {
        stub = manager().defineStub(this, parent);
    }

    private static SessionManager manager() {
        SessionManager m = SessionManager.getManager();
        if (m == null) {
            // Unchecked, so every static lookup fails at once when no manager is installed.
            throw new IllegalStateException("session manager is not initialized");
        }
        return m;
    }

    public static Session getSession(long id) {
        return manager().getSession(id);
    }

    /** Returns the session mapped to the id, creating it if asked to. */
    public static Session getSession(Object mapId, boolean create) {
        // No timeout, contact or freeze is given: a stored timeout is kept, and a new mapping gets
        // the default.
        return manager().getSession(mapId, null, create, null, false);
    }

    public static Session getSession(Object mapId, Long timeout, boolean create, Contact contact, boolean freeze) {
        return manager().getSession(mapId, timeout, create, contact, freeze);
    }

    public static Session getSession(Object[] mapIds, Long timeout, boolean create, Contact contact, boolean freeze) {
        return manager().getSession(mapIds, timeout, create, contact, freeze);
    }

    public static Iterator getSessions() {
        return manager().getSessions();
    }

    public static boolean clearMapping(Object mapId) {
        return manager().clearMapping(mapId);
    }

    /** Removes the sessions mapped from startId to endId, which must be the same session. */
    public static boolean cleanSessions(Object startId, Object endId) throws IncompatibleSessionException {
        // Throws when the two ids map to sessions that are not ancestor and descendant.
        return manager().cleanSessions(startId, endId);
    }

    public long getId() {
        return stub.getId();
    }

    public State getState() {
        return stub.getState();
    }

    public long getTime() {
        return stub.getTime();
    }

    public SessionContext getContext() {
        return stub.getContext();
    }

    public Session getParent() {
        return stub.getParent();
    }

    public Iterator getChildren() {
        return stub.getChildren();
    }

    public Session createChild(Object mapId, Long timeout) throws IllegalSessionStateException {
        return stub.createChild(mapId, timeout);
    }

    public Iterator getContacts() {
        return stub.getContacts();
    }

    public Iterator getMappings() {
        return stub.getMappings();
    }

    public void addMapping(Object mapId, Long timeout) throws IllegalSessionStateException {
        stub.addMapping(mapId, timeout);
    }

    public boolean removeMapping(Object mapId) throws IllegalSessionStateException {
        return stub.removeMapping(mapId);
    }

    /** Adds the contact and returns its sequence number in the session. */
    public int addContact(Contact contact) throws IllegalSessionStateException, IllegalContactStateException {
        // Same as addContact(contact, false).
        return stub.addContact(contact, false);
    }

    public int addContact(Contact contact, boolean freeze) throws IllegalSessionStateException, IllegalContactStateException {
        return stub.addContact(contact, freeze);
    }

    public int replaceContact(Contact original, Contact contact, Boolean freeze) throws IllegalSessionStateException, IllegalContactStateException {
        // A null freeze keeps the original contact's frozen flag.
        return stub.replaceContact(original, contact, freeze);
    }

    public void removeContact(Contact contact) throws IllegalSessionStateException, IllegalContactStateException {
        stub.removeContact(contact);
    }

    public String toString() {
        // The id shows in hex: id 5000000042 gives "Session[id=0x12a05f22a,state=...]".
        return "Session[id=0x" + Long.toHexString(getId()) + ",state=" + getState() + "]";
    }
}
