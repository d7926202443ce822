package com.cisco.wf.reporting;

import java.io.Serializable;

/**
 * Snapshot of the agent statistics of one outbound campaign, as the real-time reporting client receives it over RMI.
 */
public class CampaignIAQStatsClient implements Serializable {
    /**
     * Kept at 1, so client and server copies with different fields still deserialize; missing
     * fields take their defaults of 0 or null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field is a plain property with no checks; counts never set read as 0 and names as
     * null.
     */
    private String campaignName;
    private String campaignStatus;
    /**
     * No setter checks the counts against each other, so a snapshot can hold, for example, 5
     * accepted and 3 rejected contacts out of 6 offered.
     */
    private long numActiveContacts;
    private long numPreviewedContacts;
    private long numConnectedContacts;
    private long numOfferedContacts;
    private long numAcceptedContacts;
    private long numRejectedContacts;
    private long numClosedContacts;
    private long numTimedOutContacts;
    private long numInvalidNumber;
    private long numVoiceCalls;
    private long numAnsweringMachine;
    private long numRequestedCallback;
    /**
     * Stored exactly as given; this class does not derive the average from the counts or fix a
     * unit for it.
     */
    private long avgTalkDuration;
    private long longestTalkDuration;

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getCampaignStatus() {
        return campaignStatus;
    }

    public void setCampaignStatus(String campaignStatus) {
        this.campaignStatus = campaignStatus;
    }

    public long getNumActiveContacts() {
        return numActiveContacts;
    }

    public void setNumActiveContacts(long numActiveContacts) {
        this.numActiveContacts = numActiveContacts;
    }

    public long getNumPreviewedContacts() {
        return numPreviewedContacts;
    }

    public void setNumPreviewedContacts(long numPreviewedContacts) {
        this.numPreviewedContacts = numPreviewedContacts;
    }

    public long getNumConnectedContacts() {
        return numConnectedContacts;
    }

    public void setNumConnectedContacts(long numConnectedContacts) {
        this.numConnectedContacts = numConnectedContacts;
    }

    public long getNumOfferedContacts() {
        return numOfferedContacts;
    }

    public void setNumOfferedContacts(long numOfferedContacts) {
        this.numOfferedContacts = numOfferedContacts;
    }

    public long getNumAcceptedContacts() {
        return numAcceptedContacts;
    }

    public void setNumAcceptedContacts(long numAcceptedContacts) {
        this.numAcceptedContacts = numAcceptedContacts;
    }

    public long getNumRejectedContacts() {
        return numRejectedContacts;
    }

    public void setNumRejectedContacts(long numRejectedContacts) {
        this.numRejectedContacts = numRejectedContacts;
    }

    public long getNumClosedContacts() {
        return numClosedContacts;
    }

    public void setNumClosedContacts(long numClosedContacts) {
        this.numClosedContacts = numClosedContacts;
    }

    public long getNumTimedOutContacts() {
        return numTimedOutContacts;
    }

    public void setNumTimedOutContacts(long numTimedOutContacts) {
        this.numTimedOutContacts = numTimedOutContacts;
    }

    public long getNumInvalidNumber() {
        return numInvalidNumber;
    }

    public void setNumInvalidNumber(long numInvalidNumber) {
        this.numInvalidNumber = numInvalidNumber;
    }

    public long getNumVoiceCalls() {
        return numVoiceCalls;
    }

    public void setNumVoiceCalls(long numVoiceCalls) {
        this.numVoiceCalls = numVoiceCalls;
    }

    public long getNumAnsweringMachine() {
        return numAnsweringMachine;
    }

    public void setNumAnsweringMachine(long numAnsweringMachine) {
        this.numAnsweringMachine = numAnsweringMachine;
    }

    public long getNumRequestedCallback() {
        return numRequestedCallback;
    }

    public void setNumRequestedCallback(long numRequestedCallback) {
        this.numRequestedCallback = numRequestedCallback;
    }

    public long getAvgTalkDuration() {
        return avgTalkDuration;
    }

    public void setAvgTalkDuration(long avgTalkDuration) {
        this.avgTalkDuration = avgTalkDuration;
    }

    public long getLongestTalkDuration() {
        return longestTalkDuration;
    }

    public void setLongestTalkDuration(long longestTalkDuration) {
        this.longestTalkDuration = longestTalkDuration;
    }
}
