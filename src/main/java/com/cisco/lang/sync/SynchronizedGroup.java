package com.cisco.lang.sync;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reentrant locks on any objects of a group. A set of objects is locked all at once or not at
 * all, so threads locking sets never hold some while waiting for others. The threads waiting for
 * a lock can be looked at, to find those blocked too long.
 */
public class SynchronizedGroup {

    /**
     * Names the objects to lock when asked; null for none.
     */
    public interface Requester {

        public Object[] getObjects();
    }

    /**
     * A thread waiting for a lock.
     */
    public static class ThreadInfo {

        private final Thread thread = Thread.currentThread();

        private final long start = System.currentTimeMillis();

        /**
         * Starts true because a ThreadInfo is made only when a thread begins to wait; done clears
         * it. It is volatile because readers check it without the group's lock.
         */
        private volatile boolean locked = true;

        /** Free for the user of the group. */
        public Object data;

        public Thread getThread() {
            return thread;
        }

        /** Whether the thread still waits. */
        public boolean isLocked() {
            return locked;
        }

        /** Milliseconds waited. */
        public long getElapsedTime() {
            return System.currentTimeMillis() - start;
        }
    }

    /**
     * A lock and the thread waiting for it.
     */
    public static class LockInfo {

        private final Object lock;

        private final ThreadInfo thread = new ThreadInfo();

        LockInfo(Object lock) {
            this.lock = lock;
        }

        public Object getLock() {
            return lock;
        }

        public ThreadInfo getThread() {
            return thread;
        }
    }

    private static class Owner {

        /**
         * An Owner is made inside acquire, so this is the thread that took the lock.
         */
        final Thread thread = Thread.currentThread();

        int count;
    }

    /**
     * Owners are keyed by identity, not equals, so equal but distinct objects lock separately. An
     * entry exists only while its count is above zero.
     */
    private final Map owners = new IdentityHashMap();

    /**
     * The waiting threads' LockInfo entries, guarded by this.
     */
    private final List waiting = new ArrayList();

    public void acquire(Object object) throws InterruptedException {
        // A null object locks nothing and never waits.
        acquire(new Object[] { object });
    }

    /**
     * Locks the objects the requester names and returns them (an empty array for none).
     */
    public Object[] acquire(Requester requester) throws InterruptedException {
        // The objects are asked for once. The same array is locked and returned, so the caller can
        // pass it to release.
        Object[] objects = requester.getObjects();
        if (objects == null)
            objects = new Object[0];
        acquire(objects);
        return objects;
    }

    /**
     * Locks all the objects (null elements are skipped), waiting until none is locked by another
     * thread.
     */
    public synchronized void acquire(Object[] objects) throws InterruptedException {
        LockInfo info = null;
        try {
            // Nothing in this set is taken until no element is held by another thread, so the
            // thread never holds part of this set while waiting for the rest.
            for (Object busy; (busy = busy(objects)) != null;) {
                // A new LockInfo is made only when the blocking object changes. The old one is
                // removed, so each waiter has one entry, and its elapsed time restarts.
                if (info == null || info.lock != busy) {
                    done(info);
                    waiting.add(info = new LockInfo(busy));
                }
                // Gives up the monitor until a release calls notifyAll; the loop then checks the
                // whole set again.
                wait();
            }
        } finally {
            // Runs on InterruptedException too, so an interrupted thread leaves no waiting entry.
            done(info);
        }
        // Counts are reentrant: each acquire by the same thread adds one, and an object listed
        // twice counts 2.
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null) {
                Owner o = (Owner) owners.get(objects[i]);
                if (o == null)
                    owners.put(objects[i], o = new Owner());
                o.count++;
            }
        }
    }

    private Object busy(Object[] objects) {
        for (int i = 0; i < objects.length; i++) {
            // Null elements and objects the current thread holds never block.
            Owner o = objects[i] == null ? null : (Owner) owners.get(objects[i]);
            if (o != null && o.thread != Thread.currentThread())
                return objects[i];
        }
        return null;
    }

    private void done(LockInfo info) {
        if (info != null) {
            // Marked as no longer waiting before removal, so a holder of the ThreadInfo sees the
            // wait ended.
            info.thread.locked = false;
            waiting.remove(info);
        }
    }

    public void release(Object object) {
        release(new Object[] { object });
    }

    /**
     * Unlocks the objects once each; nothing for a null array.
     */
    public synchronized void release(Object[] objects) {
        for (int i = 0; objects != null && i < objects.length; i++) {
            Owner o = objects[i] == null ? null : (Owner) owners.get(objects[i]);
            // Only the owning thread's release counts; releasing an object that is not held, or
            // that another thread holds, is ignored. At zero the entry goes, freeing the object.
            if (o != null && o.thread == Thread.currentThread() && --o.count == 0)
                owners.remove(objects[i]);
        }
        // Wakes every waiter, even when nothing was freed; each checks its own set again.
        notifyAll();
    }

    /**
     * Returns the {@link LockInfo} of each thread now waiting, as a copy.
     */
    public synchronized Iterator iterator() {
        // A copy, so the caller can iterate without the group's lock while waiters come and go.
        return new ArrayList(waiting).iterator();
    }
}
