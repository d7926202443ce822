package com.cisco.wf.subsystems.corereporting;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The contact summary of one server: for each contact type (the columns, e.g. "Cisco JTAPI
 * Call") a tree of named rows with counts. A row's parent is named, not given, and is looked up
 * anywhere in that type's tree.
 */
public class ContactSummaryData implements Serializable {
    private static final long serialVersionUID = 1L;

    /** type -> (name -> top-level ContactData) */
    private final Hashtable data = new Hashtable();

    public Hashtable getData() {
        return data;
    }

    public Hashtable getData(String type) {
        return (Hashtable) data.get(type);
    }

    public ContactData getData(String type, String name) {
        Hashtable top = getData(type);
        return top == null ? null : (ContactData) top.get(name);
    }

    public ContactData getData(String type, String topLevelName, String name) {
        ContactData top = getData(type, topLevelName);
        return top == null ? null : find(top.getChildren(), name);
    }

    public void contactDataIncrement(String parent, String name, String type) {
        contactDataInsertion(parent, name, type, 1);
    }

    /**
     * Adds count to the row name under the row named parent (null: a top-level row) in the type's
     * tree, creating the type, and the row, when missing. A named parent that is not there yet
     * is created as a top-level row.
     */
    public void contactDataInsertion(String parent, String name, String type, long count) {
        Hashtable top = getData(type);
        if (top == null) {
            top = new Hashtable();
            data.put(type, top);
        }
        Hashtable siblings = top;
        if (parent != null) {
            ContactData p = find(top, parent);
            if (p == null) {
                p = new ContactData(null, parent);
                top.put(parent, p);
            }
            siblings = p.getChildren();
        }
        ContactData node = (ContactData) siblings.get(name);
        if (node == null) {
            node = new ContactData(parent, name);
            siblings.put(name, node);
        }
        node.add(count);
    }

    private static ContactData find(Hashtable nodes, String name) {
        ContactData hit = (ContactData) nodes.get(name);
        for (Enumeration e = nodes.elements(); hit == null && e.hasMoreElements();) {
            hit = find(((ContactData) e.nextElement()).getChildren(), name);
        }
        return hit;
    }
}
