package com.cisco.user;

import com.cisco.resource.ResourceLoadingException;

import java.util.Iterator;

/**
 * Source of the users of the system (directory, local table, ...). The first manager created
 * becomes the loader of {@link User}; a second one is refused.
 */
public abstract class UserManager {
    protected UserManager() throws SecurityException {
        // Registration happens before the subclass constructor body runs. If User refuses it,
        // constructing the subclass fails.
        User.setManager(this);
    }

    /** Loads the user having the given id, or returns null when there is none. */
    public abstract User loadUser(String id) throws ResourceLoadingException;

    /** Returns the users having the given extension. */
    public abstract Iterator getUsersByExtension(String ext);

    /** Returns the users having the given device. */
    public abstract Iterator getUsersByDevice(String device);
}
