package com.cisco.config.group.subsystem;

import java.util.EventObject;

/**
 * A group configuration was added, modified or removed, or all were reloaded.
 */
public class GroupConfigEvent extends EventObject {
    /**
     * The ids of the event kinds; GroupRepositoryManagerImpl sends its listeners ADDED, MODIFIED
     * and REMOVED.
     */
    public static final int GROUP_ADDED = 1;
    public static final int GROUP_MODIFIED = 2;
    public static final int GROUP_REMOVED = 3;
    public static final int GROUP_RELOAD_ALL = 4;

    private final int id;
    private final GroupData data;

    /**
     * The source is the object firing the event; EventObject refuses a null source.
     */
    public GroupConfigEvent(Object source, int id, GroupData data) {
        super(source);
        this.id = id;
        this.data = data;
    }

    public int getID() {
        return id;
    }

    /** The group the event is about; null for a reload of all groups. */
    public GroupData getGroupData() {
        return data;
    }
}
