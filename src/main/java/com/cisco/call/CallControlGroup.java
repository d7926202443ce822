package com.cisco.call;

import com.cisco.contact.ContactControlGroup;

/**
 * A group of call control channels (a set of ports).
 */
public abstract class CallControlGroup extends ContactControlGroup {
    protected CallControlGroup() {
    }

    /**
     * channelClass is the class of the channels this group holds.
     */
    protected CallControlGroup(Class channelClass, String type, int id) {
        super(channelClass, type, id);
    }
}
