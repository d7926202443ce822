package com.cisco.contact;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTrigger;

/**
 * An application run for a contact; the contact is told when the task ends or aborts.
 */
public class ContactApplicationTrigger extends ApplicationTrigger {
    /**
     * Transient, so the contact is not written when the trigger is serialized.
     */
    private final transient Contact contact;

    public ContactApplicationTrigger(Contact contact) {
        // Null is refused here so that terminate and abort can forward without checking.
        if (contact == null) {
            throw new NullPointerException("invalid null contact");
        }
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }

    protected void terminate(ApplicationTask task) {
        contact.terminate(task);
    }

    protected void abort(ApplicationTask task, ApplicationException reason) {
        contact.abort(task, reason);
    }

    public String paramString() {
        return "contact=" + contact;
    }
}
