package com.cisco.wf.reporting;

import java.io.Serializable;

/**
 * Snapshot of the overall CSQ (IAQ) statistics of one server, as the real-time reporting client receives it over RMI.
 */
public class OverallIAQStatsClient implements Serializable {
    /**
     * Kept fixed so that clients with a compatible copy of this class can still deserialize it.
     * Change it only when the serialized form stops being compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Resource counts are int, while contact counts and durations are long. Changing a field's
     * type changes the serialized form the clients read.
     */
    private int numEsds;
    private int numLoggedInResources;
    private int numInSessionResources;
    private int numAvailResources;
    private int numUnavailResources;
    private int numWorkResources;
    private int numSelectedResources;
    private long numTotalContacts;
    private long numWaitingContacts;
    private long numHandledContacts;
    private long numAbandonedContacts;
    /**
     * Talk durations are in milliseconds, as the manager measures them with
     * System.currentTimeMillis.
     */
    private long avgTalkDuration;
    private long avgWaitDuration;
    private long longestTalkDuration;
    private long longestWaitDuration;
    private long longestCurrentlyWaitingDuration;
    private long avgOutboundTalkDuration;
    private long longestOutboundTalkDuration;
    private long numOutboundAcceptedContacts;
    private long numOutboundActiveContacts;
    private long numOutboundAnsweringMachine;
    private long numOutboundClosedContacts;
    private long numOutboundConnectedContacts;
    private long numOutboundInvalidNumber;
    private long numOutboundOfferedContacts;
    private long numOutboundPreviewedContacts;
    private long numOutboundRejectedContacts;
    private long numOutboundRequestedCallback;
    private long numOutboundTimedOutContacts;
    private long numOutboundVoiceCalls;

    public int getNumEsds() {
        return numEsds;
    }

    public void setNumEsds(int numEsds) {
        // The setters do no checking; the values are copied from the server's statistics as they
        // are.
        this.numEsds = numEsds;
    }

    public int getNumLoggedInResources() {
        return numLoggedInResources;
    }

    public void setNumLoggedInResources(int numLoggedInResources) {
        this.numLoggedInResources = numLoggedInResources;
    }

    public int getNumInSessionResources() {
        return numInSessionResources;
    }

    public void setNumInSessionResources(int numInSessionResources) {
        this.numInSessionResources = numInSessionResources;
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

    public int getNumWorkResources() {
        return numWorkResources;
    }

    public void setNumWorkResources(int numWorkResources) {
        this.numWorkResources = numWorkResources;
    }

    public int getNumSelectedResources() {
        return numSelectedResources;
    }

    public void setNumSelectedResources(int numSelectedResources) {
        this.numSelectedResources = numSelectedResources;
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

    public long getAvgOutboundTalkDuration() {
        return avgOutboundTalkDuration;
    }

    public void setAvgOutboundTalkDuration(long avgOutboundTalkDuration) {
        this.avgOutboundTalkDuration = avgOutboundTalkDuration;
    }

    public long getLongestOutboundTalkDuration() {
        return longestOutboundTalkDuration;
    }

    public void setLongestOutboundTalkDuration(long longestOutboundTalkDuration) {
        this.longestOutboundTalkDuration = longestOutboundTalkDuration;
    }

    public long getNumOutboundAcceptedContacts() {
        return numOutboundAcceptedContacts;
    }

    public void setNumOutboundAcceptedContacts(long numOutboundAcceptedContacts) {
        this.numOutboundAcceptedContacts = numOutboundAcceptedContacts;
    }

    public long getNumOutboundActiveContacts() {
        return numOutboundActiveContacts;
    }

    public void setNumOutboundActiveContacts(long numOutboundActiveContacts) {
        this.numOutboundActiveContacts = numOutboundActiveContacts;
    }

    public long getNumOutboundAnsweringMachine() {
        return numOutboundAnsweringMachine;
    }

    public void setNumOutboundAnsweringMachine(long numOutboundAnsweringMachine) {
        this.numOutboundAnsweringMachine = numOutboundAnsweringMachine;
    }

    public long getNumOutboundClosedContacts() {
        return numOutboundClosedContacts;
    }

    public void setNumOutboundClosedContacts(long numOutboundClosedContacts) {
        this.numOutboundClosedContacts = numOutboundClosedContacts;
    }

    public long getNumOutboundConnectedContacts() {
        return numOutboundConnectedContacts;
    }

    public void setNumOutboundConnectedContacts(long numOutboundConnectedContacts) {
        this.numOutboundConnectedContacts = numOutboundConnectedContacts;
    }

    public long getNumOutboundInvalidNumber() {
        return numOutboundInvalidNumber;
    }

    public void setNumOutboundInvalidNumber(long numOutboundInvalidNumber) {
        this.numOutboundInvalidNumber = numOutboundInvalidNumber;
    }

    public long getNumOutboundOfferedContacts() {
        return numOutboundOfferedContacts;
    }

    public void setNumOutboundOfferedContacts(long numOutboundOfferedContacts) {
        this.numOutboundOfferedContacts = numOutboundOfferedContacts;
    }

    public long getNumOutboundPreviewedContacts() {
        return numOutboundPreviewedContacts;
    }

    public void setNumOutboundPreviewedContacts(long numOutboundPreviewedContacts) {
        this.numOutboundPreviewedContacts = numOutboundPreviewedContacts;
    }

    public long getNumOutboundRejectedContacts() {
        return numOutboundRejectedContacts;
    }

    public void setNumOutboundRejectedContacts(long numOutboundRejectedContacts) {
        this.numOutboundRejectedContacts = numOutboundRejectedContacts;
    }

    public long getNumOutboundRequestedCallback() {
        return numOutboundRequestedCallback;
    }

    public void setNumOutboundRequestedCallback(long numOutboundRequestedCallback) {
        this.numOutboundRequestedCallback = numOutboundRequestedCallback;
    }

    public long getNumOutboundTimedOutContacts() {
        return numOutboundTimedOutContacts;
    }

    public void setNumOutboundTimedOutContacts(long numOutboundTimedOutContacts) {
        this.numOutboundTimedOutContacts = numOutboundTimedOutContacts;
    }

    public long getNumOutboundVoiceCalls() {
        return numOutboundVoiceCalls;
    }

    public void setNumOutboundVoiceCalls(long numOutboundVoiceCalls) {
        this.numOutboundVoiceCalls = numOutboundVoiceCalls;
    }
}
