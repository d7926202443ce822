package com.cisco.util.msgq;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The message queue: messages stay in the order they were posted; readers wait for the first one
 * of the types they select.
 */
public class MsgQ implements IMsgQ {
    /**
     * Raw list guarded by this object's monitor: post, find and the other methods that touch it
     * are all synchronized.
     */
    private final LinkedList messages = new LinkedList();

    public synchronized void post(Message msg) {
        messages.addLast(msg);
        // Readers may be waiting for different types, so all of them are woken to check the list
        // again.
        notifyAll();
    }

    public Message read(int[] types, long timeout) throws MsgQTimeoutException {
        return find(types, timeout, true);
    }

    public Message peek(int[] types, long timeout) throws MsgQTimeoutException {
        return find(types, timeout, false);
    }

    /**
     * A timeout of zero or less waits with no limit. A null types array selects every message, and
     * an empty one selects none.
     */
    private synchronized Message find(int[] types, long timeout, boolean remove) throws MsgQTimeoutException {
        long end = System.currentTimeMillis() + timeout;
        while (true) {
            for (Iterator i = messages.iterator(); i.hasNext();) {
                Message m = (Message)i.next();
                if (selected(types, m.getType())) {
                    if (remove) {
                        i.remove();
                    }
                    return m;
                }
            }
            // Example: with a timeout of 500 and 200 ms spent, left is 300, so the next wait lasts
            // at most 300 ms.
            long left = end - System.currentTimeMillis();
            if (timeout > 0 && left <= 0) {
                throw new MsgQTimeoutException("no message of the types asked for in " + timeout + " ms");
            }
            try {
                wait(timeout > 0 ? left : 0);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so code further up still sees it.
                Thread.currentThread().interrupt();
                throw new MsgQTimeoutException("interrupted while waiting for a message");
            }
        }
    }

    private static boolean selected(int[] types, int type) {
        if (types == null) {
            return true;
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == type) {
                return true;
            }
        }
        return false;
    }

    public synchronized int removeType(int type) {
        int n = 0;
        for (Iterator i = messages.iterator(); i.hasNext();) {
            if (((Message)i.next()).getType() == type) {
                i.remove();
                n++;
            }
        }
        return n;
    }

    public synchronized void clear() {
        messages.clear();
    }

    public synchronized int size() {
        return messages.size();
    }
}
