package com.cisco.call;

import com.cisco.app.ApplicationException;
import com.cisco.contact.ContactControlChannel;
import com.cisco.prompt.Playable;

/**
 * The channel that controls a call: answer, hold, redirect, transfer, play an announcement,
 * disconnect with a treatment.
 */
public abstract class CallControlChannel extends ContactControlChannel {
    /**
     * The no-argument and id-only constructors leave the type null.
     */
    protected CallControlChannel() {
    }

    protected CallControlChannel(int id) {
        super(id);
    }

    protected CallControlChannel(String type, int id) {
        super(type, id);
    }

    /** Accepts the call, playing the ring or media given, for at most timeout ms. */
    public abstract void accept(String media, int timeout) throws ApplicationException;

    public abstract void hold() throws ApplicationException;

    public abstract void unhold() throws ApplicationException;

    /**
     * The same as redirect(dest, false): the original called number is not kept.
     */
    public void redirect(String dest) throws ApplicationException {
        redirect(dest, false);
    }

    /** Redirects the call; copyOriginal keeps the original called number. */
    public abstract void redirect(String dest, boolean copyOriginal) throws ApplicationException;

    /**
     * Sends the call to dest without consulting it first.
     */
    public abstract void blindTransfer(String dest) throws ApplicationException;

    /** Transfers after consulting dest, with the criteria of {@link CallContact.Consult}. */
    public abstract void consultTransfer(String dest, long timeout, int criteria) throws ApplicationException;

    /** Takes the call back from where it was sent and transfers it to dest. */
    public abstract void takeBackAndTransfer(String dest, long timeout) throws ApplicationException;

    /**
     * Plays the prompt to the call.
     */
    public abstract void announcement(Playable prompt) throws ApplicationException;

    /**
     * The same as disconnect(Treatment.NONE).
     */
    public void disconnect() throws ApplicationException {
        disconnect(CallContact.Treatment.NONE);
    }

    /** Disconnects with the treatment of {@link CallContact.Treatment}. */
    public abstract void disconnect(int treatment) throws ApplicationException;
}
