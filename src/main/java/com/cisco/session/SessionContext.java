package com.cisco.session;

import java.util.Iterator;

/**
 * The values a session keeps for the contacts and applications that share it.
 */
public interface SessionContext {
    /**
     * Keys are strings. One context is shared by a top-level session and all its children.
     */
    Object get(String key);

    Object put(String key, Object value);

    Object remove(String key);

    boolean containsKey(String key);

    boolean isEmpty();

    Iterator keys();
}
