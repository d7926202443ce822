package com.cisco.dialog;

import com.cisco.channel.Group;

/**
 * A group of dialog channels, with or without speech recognition.
 */
public abstract class DialogGroup extends Group {
    private final boolean asr;
    private final boolean dtmf;

    /**
     * Default group: digits on, speech recognition off.
     */
    protected DialogGroup() {
        this.asr = false;
        this.dtmf = true;
    }

    /**
     * Both flags are fixed at construction.
     */
    protected DialogGroup(Class channelClass, String type, int id, boolean asr, boolean dtmf) {
        super(channelClass, type, id);
        this.asr = asr;
        this.dtmf = dtmf;
    }

    public boolean isASRSupported() {
        return asr;
    }

    public boolean isDTMFSupported() {
        return dtmf;
    }
}
