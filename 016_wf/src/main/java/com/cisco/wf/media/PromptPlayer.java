package com.cisco.wf.media;

/**
 * Plays prompts through the driver's tx stream of one conference. The driver calls
 * fileSendDone() back when the queued sources have been sent, as does the sender when its event
 * loop ends.
 */
public class PromptPlayer {
    private final int confId = RTPStreamManager.getConfId();
    private boolean sendDone = false;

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
