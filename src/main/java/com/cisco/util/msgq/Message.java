package com.cisco.util.msgq;

/**
 * A message posted on a message queue; its type is the number readers select messages by.
 */
public abstract class Message {
    private final int type;

    protected Message(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Subclasses may override; toString uses it.
     */
    public String getDescription() {
        return getClass().getName();
    }

    public String toString() {
        // E.g. "com.x.Ping[type=3]".
        return getDescription() + "[type=" + type + "]";
    }
}
