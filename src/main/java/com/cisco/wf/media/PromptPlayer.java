package com.cisco.wf.media;

import com.cisco.dialog.RTPProperties;
import com.cisco.wf.media.driver.DriverException;
import com.cisco.wf.media.driver.TXDriverStreamManager;
import com.cisco.wf.media.driver.TXUserStreamManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Plays prompts through the driver's tx stream of one conference. The driver calls
 * fileSendDone() back when the queued sources have been sent, as does the sender when its event
 * loop ends.
 */
public class PromptPlayer {
    /**
     * Fixed when the player is built; both of its driver streams are keyed by it.
     */
    private final int confId = RTPStreamManager.getConfId();
    private boolean sendDone = false;
    /**
     * getNextPartyId() pre-increments, so the first id handed out is one above the user-stream
     * party id.
     */
    private int nextPartyId = RTPStreamManager.UserStreamPartyId;
    /**
     * Stays G.711 u-law until initializeOutputStream() takes the payload from the output.
     */
    private int payload = RTPProperties.Payload.G711_ULAW;
    private TXDriverStreamManager txDriver;
    private DriverInputStream source;
    private RTPDriverSender sender;

    /** A party id not yet used in this player's conference. */
    public synchronized int getNextPartyId() {
        return ++nextPartyId;
    }

    /** The network side of this conference's tx stream, null if the driver cannot make it. */
    public synchronized TXDriverStreamManager getTxDriverStreamManager() {
        // Created once; a failed creation is only logged and tried again on the next call.
        if (txDriver == null) {
            try {
                txDriver = new TXDriverStreamManager(RTPStreamManager.instance().getApplicationId(), confId,
                        RTPStreamManager.DriverStreamPartyId);
            } catch (DriverException e) {
                RTPStreamManager.getTracingLog().debug("PromptPlayer: no tx driver stream: " + e);
            }
        }
        return txDriver;
    }

    /** The user side of this conference's tx stream (where the audio is queued), or null. */
    public synchronized TXUserStreamManager getTXUserStreamManager() {
        if (source == null) {
            source = new DriverInputStream(this, RTPStreamManager.UserStreamPartyId);
        }
        return source.getUserTxStream();
    }

    /** Opens this conference's tx stream to the destination. */
    public synchronized void initializeOutputStream(RTPProperties.Output out) throws DriverException {
        TXDriverStreamManager tx = getTxDriverStreamManager();
        if (tx == null) {
            throw new DriverException("no tx driver stream");
        }
        payload = out.getPayload();
        tx.reCreateDriverStream(RTPStreamManager.instance().getApplicationId(), confId, getNextPartyId(),
                out.getSize(), out.getAddress().getHostAddress(), out.getPort(), 8 * 1024, 0.2, 1, payload);
    }

    /**
     * Sends the WAV files through the tx stream opened by initializeOutputStream; when sync, waits
     * until they are sent (or stop() is called).
     */
    public void play(List files, boolean sync) throws Exception {
        synchronized (this) {
            TXUserStreamManager user = getTXUserStreamManager();
            if (user == null) {
                throw new DriverException("no tx user stream");
            }
            user.flush();
            for (Iterator i = files.iterator(); i.hasNext();) {
                user.addSource(((File) i.next()).getPath(), payload);
            }
            // The sender is built once, on the first play, with the payload of that time; later
            // payload changes are not passed to it.
            if (sender == null) {
                sender = new RTPDriverSender(null, this);
                sender.setSource(source);
                sender.setPayload(payload);
                sender.open();
            }
            // An empty list counts as already sent, so a sync play of no files returns at once.
            sendDone = files.isEmpty();
            sender.startPlay();
            while (sync && !sendDone) {
                // wait() releases the lock so fileSendDone() and stop() can get in; the loop
                // rechecks after every wakeup.
                wait();
            }
        }
    }

    /** Stops the audio being sent and drops what is queued. */
    public void stop() {
        TXUserStreamManager user;
        synchronized (this) {
            // Only the lookup is locked, so stop() does not hold the lock while calling the
            // driver.
            user = (source == null) ? null : source.getUserTxStream();
        }
        if (user != null) {
            try {
                user.flush();
            } catch (DriverException e) {
                RTPStreamManager.getTracingLog().debug("PromptPlayer: flush failed: " + e);
            }
        }
        // Runs even when the flush fails or no stream exists, so a sync play() always returns
        // after stop().
        fileSendDone();
    }

    /** The conference id that keys this player's driver streams. */
    public int getConfId() {
        return confId;
    }

    /** Marks the queued audio as sent and wakes those waiting for it. */
    public synchronized void fileSendDone() {
        sendDone = true;
        notifyAll();
    }
}
