package com.cisco.channel;

import com.cisco.app.ApplicationException;

/**
 * Gives the installed channel manager access to the package state of channels.
 */
public final class ChannelBridge {
    /**
     * Package-private; ChannelManager.setManager hands out the bridge.
     */
    ChannelBridge() {
    }

    public ChannelStub getStub(Channel channel) {
        // Lets the manager reach the package-private stub.
        return channel.stub;
    }

    public void init(Channel channel) {
        channel.init();
    }

    public void abort(Channel channel, ApplicationException reason) {
        channel.abort(reason);
    }

    public void postEvent(Channel channel, int id) {
        // The event goes only to the channel's own listeners, in the thread that posts it.
        channel.post(new ChannelEvent(channel, id));
    }
}
