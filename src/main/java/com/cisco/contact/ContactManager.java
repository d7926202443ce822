package com.cisco.contact;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Group;
import com.cisco.event.EventListener;

import java.util.Iterator;

/**
 * Creates and finds the contacts. One manager is installed; it gets the {@link ContactBridge}
 * and defines the stub of each new contact.
 */
public abstract class ContactManager {
    /**
     * Read and written only through the synchronized accessors, so it is guarded by the class
     * lock.
     */
    private static ContactManager manager;

    protected ContactManager() {
    }

    /**
     * Only the first call succeeds; any later one throws SecurityException, even with the same
     * manager. Installing null leaves the slot empty. This is the only place a bridge is handed
     * out.
     */
    public static synchronized ContactBridge setManager(ContactManager m) throws SecurityException {
        if (manager != null) {
            throw new SecurityException("contact manager is already defined");
        }
        manager = m;
        return new ContactBridge();
    }

    public static synchronized ContactManager getManager() {
        return manager;
    }

    public abstract ContactStub defineStub(Contact contact, String type, Object implId, Application app, long time) throws IllegalArgumentException;

    public abstract ContactStub defineStub(Contact contact, String type, Object implId, ApplicationTask task, long time);

    /** Creates a contact of the control group with an idle channel of each group. */
    public abstract Contact createContact(ContactControlGroup group, Group[] groups, long timeout) throws InterruptedException, ApplicationException;

    public abstract Iterator getContacts();

    public abstract Contact getContact(int id);

    public abstract Contact getContact(String type, Object implId);

    public abstract void addListener(EventListener l, Class eventClass);

    public abstract void addListener(EventListener l, Class eventClass, Contact contact);

    public abstract boolean removeListener(EventListener l, Class eventClass);

    public abstract boolean removeListener(EventListener l, Class eventClass, Contact contact);

    public abstract void addInitializer(ContactInitializer initializer);

    public abstract boolean removeInitializer(ContactInitializer initializer);

    /**
     * Loaders are kept by contact type; the manager uses them to find contacts it does not know
     * yet.
     */
    public abstract void addLoader(String type, ContactLoader loader);

    public abstract boolean removeLoader(ContactLoader loader);
}
