package com.cisco.contact;

/**
 * Called on each new contact before it is handed to an application.
 */
public interface ContactInitializer {
    /**
     * Called for each new contact, before an application is given it.
     */
    void init(Contact contact);
}
