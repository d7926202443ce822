package com.cisco.channel;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.TimedEvent;

/**
 * Posted when a channel goes idle (1), in use (2), out of service (3) or is disposed (4).
 */
public class ChannelEvent extends TimedEvent {
    public static final int CHANNEL_IDLE = 1;
    public static final int CHANNEL_IN_USE = 2;
    public static final int CHANNEL_OUT_OF_SERVICE = 3;
    public static final int CHANNEL_DISPOSED = 4;

    /**
     * One of the four ids above.
     */
    private final int id;

    public ChannelEvent(Channel channel, int id) {
        super(channel);
        this.id = id;
    }

    public Channel getChannel() {
        return (Channel)getSource();
    }

    public int getID() {
        return id;
    }

    void dispatch(ChannelAdapter l) {
        // Any id but 1 to 3 is given to channelDisposed.
        switch (id) {
        case CHANNEL_IDLE: l.channelIdle(this); break;
        case CHANNEL_IN_USE: l.channelInUse(this); break;
        case CHANNEL_OUT_OF_SERVICE: l.channelOutOfService(this); break;
        default: l.channelDisposed(this);
        }
    }

    protected void dispatch(EventListener listener, EventListenerMap map) {
        // Other kinds of listener are ignored.
        if (listener instanceof ChannelAdapter) {
            dispatch((ChannelAdapter)listener);
        }
    }
}
