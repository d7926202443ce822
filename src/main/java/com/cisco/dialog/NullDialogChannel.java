package com.cisco.dialog;

/**
 * The dialog channel of a contact that has no media: it supports no dialog object.
 */
public class NullDialogChannel extends DialogChannel {
    public NullDialogChannel() {
    }

    public NullDialogChannel(int id) {
        super(id);
    }

    /**
     * Always null, so create throws ChannelUnsupportedException for every class.
     */
    protected DialogObject createObject(Class doClass) {
        return null;
    }
}
