package com.cisco.dialog;

/**
 * A dialog channel whose media flows over RTP: it knows the local ends of its streams and the
 * properties it can receive with.
 */
public abstract class RTPDialogChannel extends DialogChannel {
    /**
     * Both ends are guarded by this and may be null until a subclass records them.
     */
    private RTPProperties.Input localSource;
    private RTPProperties.Output localDestination;

    protected RTPDialogChannel() {
    }

    protected RTPDialogChannel(int id) {
        super(id);
    }

    protected RTPDialogChannel(String type, int id) {
        super(type, id);
    }

    /** Returns the properties this channel can receive with, one per payload. */
    public abstract RTPProperties.Input[] getProperties();

    /** Sends to the given far end. */
    protected abstract void setDestination(RTPProperties.Output properties);

    /** Receives from the given far end. */
    protected abstract void setSource(RTPProperties.Input properties);

    public synchronized RTPProperties.Input getLocalSource() {
        return localSource;
    }

    /**
     * Protected, so only subclasses record the ends, e.g. from setSource.
     */
    protected synchronized void setLocalSource(RTPProperties.Input properties) {
        localSource = properties;
    }

    public synchronized RTPProperties.Output getLocalDestination() {
        return localDestination;
    }

    protected synchronized void setLocalDestination(RTPProperties.Output properties) {
        localDestination = properties;
    }
}
