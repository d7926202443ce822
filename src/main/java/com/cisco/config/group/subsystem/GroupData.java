package com.cisco.config.group.subsystem;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration of one channel group: its id within its channel class, its type (e.g.
 * "Cisco CTI Port"), its number of channels and named attributes (e.g. "cti.ports").
 */
public class GroupData {
    /**
     * GroupRepositoryManagerImpl compares this by identity, so the same class from another class
     * loader counts as a different channel class.
     */
    private final Class channelClass;
    private final int id;
    private final String type;
    private final String description;
    private final int channels;
    /**
     * Only the attributes change after construction; they are read and written under this object's
     * lock.
     */
    private final Map attributes = new HashMap();

    /**
     * Nothing is checked here; GroupRepositoryManagerImpl needs a non-null channel class to build
     * its key.
     */
    public GroupData(Class channelClass, int id, String type, String description, int channels) {
        this.channelClass = channelClass;
        this.id = id;
        this.type = type;
        this.description = description;
        this.channels = channels;
    }

    public Class getChannelClass() {
        return channelClass;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public int getChannels() {
        return channels;
    }

    public synchronized Object getAttribute(String name) {
        return attributes.get(name);
    }

    public synchronized void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public String toString() {
        return "GroupData[" + type + " #" + id + ", channels=" + channels + ", " + attributes + "]";
    }
}
