package com.cisco.contact;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Group;

/**
 * A group of channels that control contacts (ports, ...): it creates the contacts.
 */
public abstract class ContactControlGroup extends Group {
    protected ContactControlGroup() {
    }

    protected ContactControlGroup(Class channelClass, String type, int id) {
        super(channelClass, type, id);
    }

    /** Creates a new contact object of this group's kind. */
    protected abstract Contact createContactObject() throws ApplicationException;

    /** Creates a contact with an idle channel of this group and of each other group. */
    public Contact createContact(Group[] groups, long timeout) throws InterruptedException, ApplicationException {
        // Fails with IllegalStateException when no manager is installed, the same check Contact
        // makes.
        ContactManager m = ContactManager.getManager();
        if (m == null) {
            throw new IllegalStateException("contact manager is not initialized");
        }
        return m.createContact(this, groups, timeout);
    }
}
