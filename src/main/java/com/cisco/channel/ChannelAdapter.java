package com.cisco.channel;

import com.cisco.event.EventListener;

/**
 * Receives channel events; override the ones of interest.
 */
public abstract class ChannelAdapter implements EventListener {
    /**
     * Each method does nothing unless it is overridden.
     */
    public void channelIdle(ChannelEvent event) {
    }

    public void channelInUse(ChannelEvent event) {
    }

    public void channelOutOfService(ChannelEvent event) {
    }

    public void channelDisposed(ChannelEvent event) {
    }
}
