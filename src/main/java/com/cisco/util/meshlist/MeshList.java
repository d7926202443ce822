package com.cisco.util.meshlist;

/**
 * A doubly linked list whose elements can be in several such lists at once. Each list has an id;
 * an element keeps one pair of links per list id. The front and tail are marker elements holding
 * no object, so the first real element is getFrontMLE().getNext(id).
 */
public class MeshList {

    private final int id;
    /**
     * The markers never leave the list; the list is empty when front's next is tail.
     */
    private final MeshListElement front = new MeshListElement(null);
    private final MeshListElement tail = new MeshListElement(null);

    public MeshList(int id) {
        this.id = id;
        // front.previous and tail.next stay null.
        MeshListElement.Link f = new MeshListElement.Link(this);
        MeshListElement.Link t = new MeshListElement.Link(this);
        f.next = tail;
        t.previous = front;
        // Lists with the same id share one link slot in each element.
        front.links.put(new Integer(id), f);
        tail.links.put(new Integer(id), t);
    }

    public int getId() {
        return id;
    }

    public MeshListElement getFrontMLE() {
        return front;
    }

    public MeshListElement getTailMLE() {
        return tail;
    }

    /**
     * Puts element right after the given one (which must be in this list); an element already in
     * this list is moved.
     */
    public synchronized void insertAfter(MeshListElement after, MeshListElement element) {
        // Removed first, so moving an element inside this list leaves no stale links.
        removeFromList(element);
        MeshListElement.Link a = link(after);
        MeshListElement.Link e = new MeshListElement.Link(this);
        e.previous = after;
        e.next = a.next;
        // The old next is read through a.next before that is replaced on the following line.
        link(a.next).previous = element;
        a.next = element;
        element.links.put(new Integer(id), e);
    }

    /** Puts the element at the end of this list; an element already in it is moved. */
    public synchronized void insertAtTail(MeshListElement element) {
        removeFromList(element);
        // The element is removed before tail's previous is read, so that an element already last
        // is not inserted after itself.
        insertAfter(link(tail).previous, element);
    }

    /** Takes the element out of this list; an element not in it is left alone. */
    public synchronized void removeFromList(MeshListElement element) {
        // The markers are never removed.
        if (element == front || element == tail) {
            return;
        }
        MeshListElement.Link e = (MeshListElement.Link) element.links.get(new Integer(id));
        // A link of another list with the same id is left alone.
        if (e == null || e.list != this) {
            return;
        }
        link(e.previous).next = e.next;
        link(e.next).previous = e.previous;
        element.links.remove(new Integer(id));
    }

    /**
     * Null when the element is not in this list.
     */
    private MeshListElement.Link link(MeshListElement element) {
        return (MeshListElement.Link) element.links.get(new Integer(id));
    }
}
