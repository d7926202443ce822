package com.cisco.contact;

/**
 * Finds the contact of a type from its implementation id, for contacts not known yet.
 */
public interface ContactLoader {
    /**
     * Called for an implementation id of the type the loader was added for.
     */
    Contact load(Object implId);
}
