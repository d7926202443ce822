package com.cisco.event;

import java.util.Date;

/**
 * An event that knows when it was made.
 */
public abstract class TimedEvent extends Event {

    /**
     * The time of construction, not of posting or dispatch, in milliseconds since the epoch.
     */
    private final long time = System.currentTimeMillis();

    protected TimedEvent(Object source) {
        super(source);
    }

    public long getTime() {
        return time;
    }

    public String toString() {
        return super.toString() + "[time=" + new Date(time) + "]";
    }
}
