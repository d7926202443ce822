package com.cisco.util.meshlist;

import java.util.Hashtable;

/**
 * One object's place in any number of mesh lists at once: for every list it is in (keyed by the
 * list's id) it keeps its own previous and next element.
 */
public class MeshListElement {

    /**
     * The owning list is kept so removal reaches the right list.
     */
    static final class Link {
        final MeshList list;
        MeshListElement previous;
        MeshListElement next;

        Link(MeshList list) {
            this.list = list;
        }
    }

    private final Object object;
    /**
     * Keyed by list id as Integer; each list changes its entry under its own lock.
     */
    final Hashtable links = new Hashtable();

    public MeshListElement(Object object) {
        this.object = object;
    }

    /** The object this element stands for; null for a list's front and tail markers. */
    public Object getObject() {
        return object;
    }

    public MeshListElement getNext(int listId) {
        Link l = (Link) links.get(new Integer(listId));
        // Null when not in that list, and past either marker.
        return l == null ? null : l.next;
    }

    public MeshListElement getPrevious(int listId) {
        Link l = (Link) links.get(new Integer(listId));
        return l == null ? null : l.previous;
    }

    /** Takes this element out of every list that holds it. */
    public void removeFromAllLists() {
        // A snapshot, because removeFromList deletes entries from links during the loop.
        Object[] all = links.values().toArray();
        for (int i = 0; i < all.length; i++) {
            ((Link) all[i]).list.removeFromList(this);
        }
    }
}
