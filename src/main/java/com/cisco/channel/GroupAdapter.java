package com.cisco.channel;

/**
 * A group listener that ignores every event; override the ones of interest.
 */
public abstract class GroupAdapter implements GroupListener {
    /**
     * Every handler is a no-op, so an unoverridden event is simply dropped.
     */
    public void groupInService(GroupEvent event) {
    }

    public void groupPartialService(GroupEvent event) {
    }

    public void groupOutOfService(GroupEvent event) {
    }

    public void groupDisposed(GroupEvent event) {
    }

    public void groupChannelsAdded(GroupEvent event) {
    }

    public void groupChannelsRemoved(GroupEvent event) {
    }
}
