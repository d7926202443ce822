package com.cisco.channel;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.TimedEvent;

/**
 * Posted when a group changes state or gains or loses channels.
 */
public class GroupEvent extends TimedEvent {
    /**
     * Ids 1 to 4 report the group's service state; 5 and 6 report changes to its channels.
     */
    public static final int IN_SERVICE = 1;
    public static final int PARTIAL_SERVICE = 2;
    public static final int OUT_OF_SERVICE = 3;
    public static final int DISPOSED = 4;
    public static final int CHANNELS_ADDED = 5;
    public static final int CHANNELS_REMOVED = 6;

    private final int id;

    public GroupEvent(Group group, int id) {
        super(group);
        this.id = id;
    }

    public Group getGroup() {
        return (Group)getSource();
    }

    public int getID() {
        return id;
    }

    void dispatch(GroupListener l) {
        switch (id) {
        case IN_SERVICE: l.groupInService(this); break;
        case PARTIAL_SERVICE: l.groupPartialService(this); break;
        case OUT_OF_SERVICE: l.groupOutOfService(this); break;
        case DISPOSED: l.groupDisposed(this); break;
        case CHANNELS_ADDED: l.groupChannelsAdded(this); break;
        // Any id not matched above, 6 included, goes to groupChannelsRemoved.
        default: l.groupChannelsRemoved(this);
        }
    }

    protected void dispatch(EventListener listener, EventListenerMap map) {
        // Listeners of other kinds ignore group events.
        if (listener instanceof GroupListener) {
            dispatch((GroupListener)listener);
        }
    }
}
