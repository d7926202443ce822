package com.cisco.wf.reporting;

import java.io.Serializable;

/**
 * Snapshot of the statistics of one resource (agent), as the real-time reporting client receives it over RMI.
 */
public class ResourceIAQStatsClient implements Serializable {
    /**
     * Must match on the server that serializes the snapshot and the client that reads it, or
     * deserialization throws InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Name and id are null until set; the setters keep whatever String is passed, null or empty
     * included.
     */
    private String resourceName;
    private String resourceId;
    /**
     * The state is carried as a bare int; this class does not check it against any range.
     */
    private int resourceState;
    /**
     * Durations and counts are plain longs, 0 until set. Their units are whatever the filler uses;
     * nothing here converts them.
     */
    private long durationInState;
    private long numHandledContacts;
    private long numPresentedContacts;
    private long avgTalkDuration;
    private long avgHoldDuration;
    private long longestTalkDuration;
    private long longestHoldDuration;
    /**
     * The outbound fields are a second set beside the inbound ones above. Offered, accepted,
     * rejected, closed and timed-out are independent counters; nothing here checks that they add
     * up to the offered count.
     */
    private long numOutboundOfferedContacts;
    private long numOutboundAcceptedContacts;
    private long numOutboundRejectedContacts;
    private long numOutboundClosedContacts;
    private long numOutboundTimedOutContacts;
    private long numOutboundVoiceContacts;
    /**
     * Averages arrive already computed and no sample counts are kept, so two snapshots cannot be
     * merged into a correct average.
     */
    private long avgOutboundTalkDuration;
    private long avgOutboundHoldDuration;
    private long longestOutboundTalkDuration;
    private long longestOutboundHoldDuration;

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceState() {
        return resourceState;
    }

    public void setResourceState(int resourceState) {
        this.resourceState = resourceState;
    }

    public long getDurationInState() {
        return durationInState;
    }

    public void setDurationInState(long durationInState) {
        this.durationInState = durationInState;
    }

    public long getNumHandledContacts() {
        return numHandledContacts;
    }

    public void setNumHandledContacts(long numHandledContacts) {
        this.numHandledContacts = numHandledContacts;
    }

    public long getNumPresentedContacts() {
        return numPresentedContacts;
    }

    public void setNumPresentedContacts(long numPresentedContacts) {
        this.numPresentedContacts = numPresentedContacts;
    }

    public long getAvgTalkDuration() {
        return avgTalkDuration;
    }

    public void setAvgTalkDuration(long avgTalkDuration) {
        this.avgTalkDuration = avgTalkDuration;
    }

    public long getAvgHoldDuration() {
        return avgHoldDuration;
    }

    public void setAvgHoldDuration(long avgHoldDuration) {
        this.avgHoldDuration = avgHoldDuration;
    }

    public long getLongestTalkDuration() {
        return longestTalkDuration;
    }

    public void setLongestTalkDuration(long longestTalkDuration) {
        this.longestTalkDuration = longestTalkDuration;
    }

    public long getLongestHoldDuration() {
        return longestHoldDuration;
    }

    public void setLongestHoldDuration(long longestHoldDuration) {
        this.longestHoldDuration = longestHoldDuration;
    }

    public long getNumOutboundOfferedContacts() {
        return numOutboundOfferedContacts;
    }

    public void setNumOutboundOfferedContacts(long numOutboundOfferedContacts) {
        this.numOutboundOfferedContacts = numOutboundOfferedContacts;
    }

    public long getNumOutboundAcceptedContacts() {
        return numOutboundAcceptedContacts;
    }

    public void setNumOutboundAcceptedContacts(long numOutboundAcceptedContacts) {
        this.numOutboundAcceptedContacts = numOutboundAcceptedContacts;
    }

    public long getNumOutboundRejectedContacts() {
        return numOutboundRejectedContacts;
    }

    public void setNumOutboundRejectedContacts(long numOutboundRejectedContacts) {
        this.numOutboundRejectedContacts = numOutboundRejectedContacts;
    }

    public long getNumOutboundClosedContacts() {
        return numOutboundClosedContacts;
    }

    public void setNumOutboundClosedContacts(long numOutboundClosedContacts) {
        this.numOutboundClosedContacts = numOutboundClosedContacts;
    }

    public long getNumOutboundTimedOutContacts() {
        return numOutboundTimedOutContacts;
    }

    public void setNumOutboundTimedOutContacts(long numOutboundTimedOutContacts) {
        this.numOutboundTimedOutContacts = numOutboundTimedOutContacts;
    }

    public long getNumOutboundVoiceContacts() {
        return numOutboundVoiceContacts;
    }

    public void setNumOutboundVoiceContacts(long numOutboundVoiceContacts) {
        this.numOutboundVoiceContacts = numOutboundVoiceContacts;
    }

    public long getAvgOutboundTalkDuration() {
        return avgOutboundTalkDuration;
    }

    public void setAvgOutboundTalkDuration(long avgOutboundTalkDuration) {
        this.avgOutboundTalkDuration = avgOutboundTalkDuration;
    }

    public long getAvgOutboundHoldDuration() {
        return avgOutboundHoldDuration;
    }

    public void setAvgOutboundHoldDuration(long avgOutboundHoldDuration) {
        this.avgOutboundHoldDuration = avgOutboundHoldDuration;
    }

    public long getLongestOutboundTalkDuration() {
        return longestOutboundTalkDuration;
    }

    public void setLongestOutboundTalkDuration(long longestOutboundTalkDuration) {
        this.longestOutboundTalkDuration = longestOutboundTalkDuration;
    }

    public long getLongestOutboundHoldDuration() {
        return longestOutboundHoldDuration;
    }

    public void setLongestOutboundHoldDuration(long longestOutboundHoldDuration) {
        this.longestOutboundHoldDuration = longestOutboundHoldDuration;
    }
}
