package com.cisco.channel;

import com.cisco.event.EventListener;

/**
 * Hears the changes of groups.
 */
public interface GroupListener extends EventListener {
    /**
     * Called on the thread that changed the group, one listener after another.
     */
    void groupInService(GroupEvent event);

    void groupPartialService(GroupEvent event);

    void groupOutOfService(GroupEvent event);

    void groupDisposed(GroupEvent event);

    void groupChannelsAdded(GroupEvent event);

    void groupChannelsRemoved(GroupEvent event);
}
