package com.cisco.wf.reporting;

import java.io.Serializable;

/**
 * Snapshot of the IVR statistics of one outbound campaign, as the real-time reporting client receives it over RMI.
 */
public class CampaignIVRStatsClient implements Serializable {
    /**
     * Kept fixed so that snapshots from the other side still deserialize when a field is added;
     * the new field then reads as 0 or null. Changing a field's type breaks deserialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This class only holds values. The setters store them without checks, so null strings and
     * negative counts arrive exactly as the sender set them.
     */
    private String campaignName;
    private String campaignStatus;
    private String dialerType;
    private long numAttempted;
    private long numVoiceCalls;
    private long numAnsweringMachine;
    private long numInvalidNumber;
    private long numFaxModem;
    private long numUnAnswered;
    private long numBusy;
    private long numFailedCalls;
    private long numActive;
    private long numCustomerAbandonedCalls;
    private long numAbandoned;
    /**
     * Nothing here derives this from the counters. It is whatever the sender set, and 0.0 if never
     * set.
     */
    private double abandonRate;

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

    public String getDialerType() {
        return dialerType;
    }

    public void setDialerType(String dialerType) {
        this.dialerType = dialerType;
    }

    public long getNumAttempted() {
        return numAttempted;
    }

    public void setNumAttempted(long numAttempted) {
        this.numAttempted = numAttempted;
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

    public long getNumInvalidNumber() {
        return numInvalidNumber;
    }

    public void setNumInvalidNumber(long numInvalidNumber) {
        this.numInvalidNumber = numInvalidNumber;
    }

    public long getNumFaxModem() {
        return numFaxModem;
    }

    public void setNumFaxModem(long numFaxModem) {
        this.numFaxModem = numFaxModem;
    }

    public long getNumUnAnswered() {
        return numUnAnswered;
    }

    public void setNumUnAnswered(long numUnAnswered) {
        this.numUnAnswered = numUnAnswered;
    }

    public long getNumBusy() {
        return numBusy;
    }

    public void setNumBusy(long numBusy) {
        this.numBusy = numBusy;
    }

    public long getNumFailedCalls() {
        return numFailedCalls;
    }

    public void setNumFailedCalls(long numFailedCalls) {
        this.numFailedCalls = numFailedCalls;
    }

    public long getNumActive() {
        return numActive;
    }

    public void setNumActive(long numActive) {
        this.numActive = numActive;
    }

    public long getNumCustomerAbandonedCalls() {
        return numCustomerAbandonedCalls;
    }

    public void setNumCustomerAbandonedCalls(long numCustomerAbandonedCalls) {
        this.numCustomerAbandonedCalls = numCustomerAbandonedCalls;
    }

    public long getNumAbandoned() {
        return numAbandoned;
    }

    public void setNumAbandoned(long numAbandoned) {
        this.numAbandoned = numAbandoned;
    }

    public double getAbandonRate() {
        return abandonRate;
    }

    public void setAbandonRate(double abandonRate) {
        this.abandonRate = abandonRate;
    }
}
