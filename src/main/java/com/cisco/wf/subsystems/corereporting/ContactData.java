package com.cisco.wf.subsystems.corereporting;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * One row of the contact summary: a contact state (for example "Aborted") with its count, and the
 * rows nested under it by name. The parent is kept by name only (null for a top-level row).
 */
public class ContactData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String parent;
    private final String name;
    private long count;
    private final Hashtable children = new Hashtable();

    public ContactData(String parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public long getCount() {
        return count;
    }

    void add(long n) {
        count += n;
    }

    public Hashtable getChildren() {
        return children;
    }

    public boolean hasChild() {
        return !children.isEmpty();
    }
}
