package com.cisco.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;

/**
 * The channel that talks with the caller: it creates the dialog objects of the kinds it
 * supports and sends digits (through the receiver its call's port gives it). Once aborted it
 * refuses work until it is initialized again.
 */
public abstract class DialogChannel extends Channel {
    /**
     * Guarded by this; set by abort and cleared only by init.
     */
    private ApplicationException aborted;
    /**
     * Volatile so sendDTMF sees a receiver set on another thread without locking.
     */
    private volatile DTMFReceiver dtmfOutReceiver;

    protected DialogChannel() {
    }

    protected DialogChannel(int id) {
        super(id);
    }

    protected DialogChannel(String type, int id) {
        super(type, id);
    }

    /** Creates a dialog object of the given interface (e.g. PlayPromptDialog.class). */
    public DialogObject create(Class doClass) throws ChannelExecutionException {
        // Null or a class that is not a DialogObject fails here, so createObject only sees
        // DialogObject types.
        if (doClass == null || !DialogObject.class.isAssignableFrom(doClass)) {
            throw new ChannelUnsupportedException("invalid dialog object class: " + doClass);
        }
        DialogObject d = createObject(doClass);
        // Callers never get null; an unsupported kind becomes an exception.
        if (d == null) {
            throw new ChannelUnsupportedException("unsupported dialog object: " + doClass.getName());
        }
        return d;
    }

    /** Creates the dialog object, or returns null if the kind is not supported. */
    protected abstract DialogObject createObject(Class doClass) throws ChannelExecutionException;

    /** Tells whether speech recognition is available on this channel. */
    public boolean isASRSupported() {
        return false;
    }

    /** The port of the channel's call takes the digits this channel sends. */
    public void setDTMFOutReceiver(DTMFReceiver receiver) {
        // Passing null makes later sendDTMF calls throw.
        dtmfOutReceiver = receiver;
    }

    public void sendDTMF(String digits) throws ApplicationException {
        // Read once, so a concurrent change cannot slip between the check and the call.
        DTMFReceiver r = dtmfOutReceiver;
        if (r == null) {
            throw new ChannelUnsupportedException("sending digits is not supported by " + this);
        }
        r.injectDTMF(digits);
    }

    /** Makes the channel ready for a new contact. */
    protected void init() {
        synchronized (this) {
            aborted = null;
        }
    }

    protected void abort(ApplicationException reason) {
        synchronized (this) {
            // A null reason still aborts, with a generic exception.
            aborted = (reason != null) ? reason : new ApplicationException("dialog channel aborted");
        }
    }

    /** Throws the reason of the abort if the channel was aborted. */
    protected void isAborted() throws ApplicationException {
        ApplicationException e;
        synchronized (this) {
            e = aborted;
        }
        if (e != null) {
            throw e;
        }
    }
}
