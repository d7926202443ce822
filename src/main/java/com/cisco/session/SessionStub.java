package com.cisco.session;

import com.cisco.contact.Contact;
import com.cisco.contact.IllegalContactStateException;

import java.util.Iterator;

/**
 * The manager's side of a session: its state, mappings, contacts and child sessions.
 */
public interface SessionStub {
    long getId();

    Session.State getState();

    long getTime();

    SessionContext getContext();

    Session getParent();

    Iterator getChildren();

    /**
     * Creates a child bound to mapId; throws on a disposed session.
     */
    Session createChild(Object mapId, Long timeout) throws IllegalSessionStateException;

    Iterator getContacts();

    Iterator getMappings();

    void addMapping(Object mapId, Long timeout) throws IllegalSessionStateException;

    boolean removeMapping(Object mapId) throws IllegalSessionStateException;

    /**
     * Returns the contact's sequence number in this session.
     */
    int addContact(Contact contact, boolean freeze) throws IllegalSessionStateException, IllegalContactStateException;

    /**
     * A null freeze keeps the original contact's flag.
     */
    int replaceContact(Contact original, Contact contact, Boolean freeze) throws IllegalSessionStateException, IllegalContactStateException;

    void removeContact(Contact contact) throws IllegalSessionStateException, IllegalContactStateException;

    void postEvent(SessionEvent event);
}
