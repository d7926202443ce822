package com.cisco.dialog;

/**
 * Lets the installed RTP port manager create ports.
 */
public final class RTPPortBridge {
    /**
     * Package-private, so outside this package a bridge comes only from setManager.
     */
    RTPPortBridge() {
    }

    public RTPPort newInstance(int port) {
        return new RTPPort(port);
    }
}
