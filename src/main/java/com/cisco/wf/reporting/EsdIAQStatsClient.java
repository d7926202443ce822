package com.cisco.wf.reporting;

import java.io.Serializable;

/**
 * Snapshot of the statistics of one CSQ, as the real-time reporting client receives it over RMI.
 */
public class EsdIAQStatsClient implements Serializable {
    /**
     * Kept fixed so that snapshots still deserialize when a field is added; the new field then
     * reads as 0 or null. Changing a field's type breaks deserialization against the other side.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This class only holds values. The setters store them without checks, so negative counts or a
     * null name arrive exactly as the sender set them.
     */
    private String esdName;
    /**
     * Resource counts are int and contact counts are long. Both sides must keep these types for
     * the stream to match.
     */
    private int numResources;
    private int numAvailResources;
    private int numUnavailResources;
    private int numInSessionResources;
    private int numSelectedResources;
    private int numWorkResources;
    private long numTotalContacts;
    private long numWaitingContacts;
    private long numHandledContacts;
    private long numAbandonedContacts;
    private long numDequeuedContacts;
    /**
     * The durations are in whatever unit the sender used; this class does no conversion.
     */
    private long avgTalkDuration;
    private long avgWaitDuration;
    private long longestTalkDuration;
    private long longestWaitDuration;
    private long longestCurrentlyWaitingDuration;

    public String getEsdName() {
        return esdName;
    }

    public void setEsdName(String esdName) {
        this.esdName = esdName;
    }

    public int getNumResources() {
        return numResources;
    }

    public void setNumResources(int numResources) {
        this.numResources = numResources;
    }

    public int getNumAvailResources() {
        return numAvailResources;
    }

    public void setNumAvailResources(int numAvailResources) {
        this.numAvailResources = numAvailResources;
    }

    public int getNumUnavailResources() {
        return numUnavailResources;
    }

    public void setNumUnavailResources(int numUnavailResources) {
        this.numUnavailResources = numUnavailResources;
    }

    public int getNumInSessionResources() {
        return numInSessionResources;
    }

    public void setNumInSessionResources(int numInSessionResources) {
        this.numInSessionResources = numInSessionResources;
    }

    public int getNumSelectedResources() {
        return numSelectedResources;
    }

    public void setNumSelectedResources(int numSelectedResources) {
        this.numSelectedResources = numSelectedResources;
    }

    public int getNumWorkResources() {
        return numWorkResources;
    }

    public void setNumWorkResources(int numWorkResources) {
        this.numWorkResources = numWorkResources;
    }

    public long getNumTotalContacts() {
        return numTotalContacts;
    }

    public void setNumTotalContacts(long numTotalContacts) {
        this.numTotalContacts = numTotalContacts;
    }

    public long getNumWaitingContacts() {
        return numWaitingContacts;
    }

    public void setNumWaitingContacts(long numWaitingContacts) {
        this.numWaitingContacts = numWaitingContacts;
    }

    public long getNumHandledContacts() {
        return numHandledContacts;
    }

    public void setNumHandledContacts(long numHandledContacts) {
        this.numHandledContacts = numHandledContacts;
    }

    public long getNumAbandonedContacts() {
        return numAbandonedContacts;
    }

    public void setNumAbandonedContacts(long numAbandonedContacts) {
        this.numAbandonedContacts = numAbandonedContacts;
    }

    public long getNumDequeuedContacts() {
        return numDequeuedContacts;
    }

    public void setNumDequeuedContacts(long numDequeuedContacts) {
        this.numDequeuedContacts = numDequeuedContacts;
    }

    public long getAvgTalkDuration() {
        return avgTalkDuration;
    }

    public void setAvgTalkDuration(long avgTalkDuration) {
        this.avgTalkDuration = avgTalkDuration;
    }

    public long getAvgWaitDuration() {
        return avgWaitDuration;
    }

    public void setAvgWaitDuration(long avgWaitDuration) {
        this.avgWaitDuration = avgWaitDuration;
    }

    public long getLongestTalkDuration() {
        return longestTalkDuration;
    }

    public void setLongestTalkDuration(long longestTalkDuration) {
        this.longestTalkDuration = longestTalkDuration;
    }

    public long getLongestWaitDuration() {
        return longestWaitDuration;
    }

    public void setLongestWaitDuration(long longestWaitDuration) {
        this.longestWaitDuration = longestWaitDuration;
    }

    public long getLongestCurrentlyWaitingDuration() {
        return longestCurrentlyWaitingDuration;
    }

    public void setLongestCurrentlyWaitingDuration(long longestCurrentlyWaitingDuration) {
        this.longestCurrentlyWaitingDuration = longestCurrentlyWaitingDuration;
    }
}
