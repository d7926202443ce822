package com.cisco.config.group.subsystem;

/**
 * Hears of changes to the group configurations of one channel class and type.
 */
public interface GroupConfigListener {
    /**
     * Called only for groups of the class and type the listener was added with, outside the
     * manager's lock.
     */
    void groupAdded(GroupConfigEvent event);

    void groupModified(GroupConfigEvent event);

    void groupRemoved(GroupConfigEvent event);

    void groupReloadAll(GroupConfigEvent event);
}
