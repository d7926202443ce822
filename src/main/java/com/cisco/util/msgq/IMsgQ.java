package com.cisco.util.msgq;

/**
 * A queue of messages between the threads that raise events and the one that waits for them.
 */
public interface IMsgQ {
    /** Adds the message at the end and wakes the readers. */
    void post(Message msg);

    /**
     * Takes out and returns the first message whose type is one of types (all types when types
     * is null), waiting at most timeout ms (0: no wait limit).
     */
    Message read(int[] types, long timeout) throws MsgQTimeoutException;

    /** As read, but leaves the message in the queue. */
    Message peek(int[] types, long timeout) throws MsgQTimeoutException;

    /** Removes every message of the type; returns how many were removed. */
    int removeType(int type);

    /** Removes every message. */
    void clear();

    /**
     * Messages waiting, of every type.
     */
    int size();
}
