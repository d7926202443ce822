package com.cisco.dialog;

/**
 * An RTP dialog channel without media resources: it supports no dialog object and ignores the
 * streams it is given.
 */
public class NullRTPDialogChannel extends RTPDialogChannel {
    public NullRTPDialogChannel() {
    }

    public NullRTPDialogChannel(int id) {
        super(id);
    }

    protected DialogObject createObject(Class doClass) {
        return null;
    }

    public RTPProperties.Input[] getProperties() {
        // Empty rather than null: no payload can be received.
        return new RTPProperties.Input[0];
    }

    protected void setDestination(RTPProperties.Output properties) {
        // Only records the far end as given; no stream is set up.
        setLocalDestination(properties);
    }

    protected void setSource(RTPProperties.Input properties) {
        setLocalSource(properties);
    }
}
