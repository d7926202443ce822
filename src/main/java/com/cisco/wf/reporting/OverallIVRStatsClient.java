package com.cisco.wf.reporting;

import java.io.Serializable;

/**
 * Snapshot of the overall IVR outbound statistics of one server, as the real-time reporting client receives it over RMI.
 */
public class OverallIVRStatsClient implements Serializable {
    /**
     * Both ends of the RMI call load this class; if their serialVersionUID values differ,
     * deserializing the snapshot throws InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every counter is 0 on a new instance, and each setter stores the value as given, negatives
     * included. Nothing here keeps the per-outcome counts consistent with numTotalAttempted or
     * with each other, so a reader must not assume they add up.
     */
    private long numTotalAttempted;
    private long numTotalVoiceCalls;
    private long numTotalAnsweringMachine;
    private long numTotalInvalidNumber;
    private long numTotalFaxModem;
    private long numTotalUnAnswered;
    private long numTotalBusy;
    private long numTotalFailedCalls;
    private long numTotalActive;
    private long numTotalCustomerAbandonedCalls;
    /**
     * numTotalAbandoned and numTotalCustomerAbandonedCalls are separate fields; nothing in this
     * class derives one from the other.
     */
    private long numTotalAbandoned;

    public long getNumTotalAttempted() {
        return numTotalAttempted;
    }

    public void setNumTotalAttempted(long numTotalAttempted) {
        this.numTotalAttempted = numTotalAttempted;
    }

    public long getNumTotalVoiceCalls() {
        return numTotalVoiceCalls;
    }

    public void setNumTotalVoiceCalls(long numTotalVoiceCalls) {
        this.numTotalVoiceCalls = numTotalVoiceCalls;
    }

    public long getNumTotalAnsweringMachine() {
        return numTotalAnsweringMachine;
    }

    public void setNumTotalAnsweringMachine(long numTotalAnsweringMachine) {
        this.numTotalAnsweringMachine = numTotalAnsweringMachine;
    }

    public long getNumTotalInvalidNumber() {
        return numTotalInvalidNumber;
    }

    public void setNumTotalInvalidNumber(long numTotalInvalidNumber) {
        this.numTotalInvalidNumber = numTotalInvalidNumber;
    }

    public long getNumTotalFaxModem() {
        return numTotalFaxModem;
    }

    public void setNumTotalFaxModem(long numTotalFaxModem) {
        this.numTotalFaxModem = numTotalFaxModem;
    }

    public long getNumTotalUnAnswered() {
        return numTotalUnAnswered;
    }

    public void setNumTotalUnAnswered(long numTotalUnAnswered) {
        this.numTotalUnAnswered = numTotalUnAnswered;
    }

    public long getNumTotalBusy() {
        return numTotalBusy;
    }

    public void setNumTotalBusy(long numTotalBusy) {
        this.numTotalBusy = numTotalBusy;
    }

    public long getNumTotalFailedCalls() {
        return numTotalFailedCalls;
    }

    public void setNumTotalFailedCalls(long numTotalFailedCalls) {
        this.numTotalFailedCalls = numTotalFailedCalls;
    }

    public long getNumTotalActive() {
        return numTotalActive;
    }

    public void setNumTotalActive(long numTotalActive) {
        this.numTotalActive = numTotalActive;
    }

    public long getNumTotalCustomerAbandonedCalls() {
        return numTotalCustomerAbandonedCalls;
    }

    public void setNumTotalCustomerAbandonedCalls(long numTotalCustomerAbandonedCalls) {
        this.numTotalCustomerAbandonedCalls = numTotalCustomerAbandonedCalls;
    }

    public long getNumTotalAbandoned() {
        return numTotalAbandoned;
    }

    public void setNumTotalAbandoned(long numTotalAbandoned) {
        this.numTotalAbandoned = numTotalAbandoned;
    }
}
