package com.cisco.wf.reporting;

import java.io.Serializable;

/**
 * Snapshot of one contact waiting in a CSQ, as the real-time reporting client receives it over RMI.
 */
public class WaitingContactsInfoStatsClient implements Serializable {
    /**
     * Must match on both ends of the RMI call, or deserialization throws InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * startTime and queuedCSQS are carried as Strings and are null until set; nothing here parses
     * them.
     */
    private String startTime;
    private String queuedCSQS;
    private long waitDuration;
    private long expectedWaitDuration;
    /**
     * positionInQ is 0 and active is false on a new instance, so an unset snapshot reads as an
     * inactive contact at position 0.
     */
    private int positionInQ;
    private boolean active;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getQueuedCSQS() {
        return queuedCSQS;
    }

    public void setQueuedCSQS(String queuedCSQS) {
        this.queuedCSQS = queuedCSQS;
    }

    public long getWaitDuration() {
        return waitDuration;
    }

    public void setWaitDuration(long waitDuration) {
        this.waitDuration = waitDuration;
    }

    public long getExpectedWaitDuration() {
        return expectedWaitDuration;
    }

    public void setExpectedWaitDuration(long expectedWaitDuration) {
        this.expectedWaitDuration = expectedWaitDuration;
    }

    public int getPositionInQ() {
        return positionInQ;
    }

    public void setPositionInQ(int positionInQ) {
        this.positionInQ = positionInQ;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
