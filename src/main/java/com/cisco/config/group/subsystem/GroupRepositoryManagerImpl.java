package com.cisco.config.group.subsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The repository of channel group configurations of this server, by channel class and id. The
 * administration side stores groups with addGroup, modifyGroup and removeGroup; the listeners of
 * the group's channel class and type hear of each change.
 */
public class GroupRepositoryManagerImpl {
    /**
     * Created on the first call to the static synchronized getter, so every caller gets the same
     * instance.
     */
    private static GroupRepositoryManagerImpl instance;

    /**
     * Keys are the class name and id, e.g. Chan#3. A TreeMap orders them as strings, so Chan#10
     * comes before Chan#2.
     */
    private final Map groups = new TreeMap(); // "class#id" -> GroupData
    /**
     * The same listener may be added more than once, and it then hears each change once per entry.
     */
    private final List listeners = new ArrayList(); // Object[] {listener, class, type}

    public static synchronized GroupRepositoryManagerImpl getGroupRepositoryManagerImpl() {
        if (instance == null) {
            instance = new GroupRepositoryManagerImpl();
        }
        return instance;
    }

    private static String key(Class channelClass, int id) {
        return channelClass.getName() + "#" + id;
    }

    public synchronized GroupData getGroup(Class channelClass, int id) throws GroupDataException {
        GroupData d = (GroupData)groups.get(key(channelClass, id));
        if (d == null) {
            throw new GroupDataException("no group " + id + " of " + channelClass.getName());
        }
        return d;
    }

    /**
     * A null id is reported as a GroupDataException rather than failing on unboxing.
     */
    public GroupData getGroup(Class channelClass, Integer id) throws GroupDataException {
        if (id == null) {
            throw new GroupDataException("no group id");
        }
        return getGroup(channelClass, id.intValue());
    }

    /** The groups of the channel class and type (all types when type is null). */
    public synchronized Iterator getAllGroups(Class channelClass, String type) throws GroupDataException {
        // Copied into a list under the lock, so the caller can iterate while groups change.
        List l = new ArrayList();
        for (Iterator i = groups.values().iterator(); i.hasNext();) {
            GroupData d = (GroupData)i.next();
            // The channel class is matched by identity; a null type matches every type.
            if (d.getChannelClass() == channelClass && (type == null || type.equals(d.getType()))) {
                l.add(d);
            }
        }
        return l.iterator();
    }

    public synchronized void addGroupListener(GroupConfigListener l, Class channelClass, String type)
        throws GroupDataException {
        if (l == null || channelClass == null) {
            throw new GroupDataException("listener and channel class are needed");
        }
        // A null type makes the listener hear every type of the channel class.
        listeners.add(new Object[] { l, channelClass, type });
    }

    public synchronized void removeGroupListener(GroupConfigListener l) {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            // Matched by identity; this removes every entry of the listener, whatever class and
            // type it was added with.
            if (((Object[])i.next())[0] == l) {
                i.remove();
            }
        }
    }

    public void addGroup(GroupData data) throws GroupDataException {
        synchronized (this) {
            // Check and insert happen under one lock, so two adds of the same key cannot both
            // succeed.
            if (groups.containsKey(key(data.getChannelClass(), data.getId()))) {
                throw new GroupDataException("group " + data.getId() + " exists");
            }
            groups.put(key(data.getChannelClass(), data.getId()), data);
        }
        // Listeners are called after the lock is released, so a listener may call back into the
        // manager without deadlocking.
        fire(GroupConfigEvent.GROUP_ADDED, data);
    }

    public void modifyGroup(GroupData data) throws GroupDataException {
        synchronized (this) {
            // Throws GroupDataException for a missing group, so modifying never creates one. The
            // monitor is reentrant, so this nested synchronized call does not block.
            getGroup(data.getChannelClass(), data.getId());
            groups.put(key(data.getChannelClass(), data.getId()), data);
        }
        // Listeners are matched against the new data's type, so a listener of the old type does
        // not hear of a change of type.
        fire(GroupConfigEvent.GROUP_MODIFIED, data);
    }

    public void removeGroup(Class channelClass, int id) throws GroupDataException {
        GroupData data;
        synchronized (this) {
            // The removed data is kept for the event, because it is gone from the map when the
            // listeners run.
            data = getGroup(channelClass, id);
            groups.remove(key(channelClass, id));
        }
        fire(GroupConfigEvent.GROUP_REMOVED, data);
    }

    private void fire(int id, GroupData data) {
        Object[] ls;
        synchronized (this) {
            // A snapshot taken under the lock lets listeners be added or removed during the loop
            // without disturbing it.
            ls = listeners.toArray();
        }
        GroupConfigEvent event = new GroupConfigEvent(this, id, data);
        // A listener that throws stops delivery to the rest. The exception reaches the caller of
        // addGroup, modifyGroup or removeGroup after the change is already stored.
        for (int i = 0; i < ls.length; i++) {
            Object[] e = (Object[])ls[i];
            // Skips entries of another channel class, compared by identity, and entries of another
            // type unless the entry's type is null.
            if (e[1] != data.getChannelClass() || (e[2] != null && !e[2].equals(data.getType()))) {
                continue;
            }
            GroupConfigListener l = (GroupConfigListener)e[0];
            if (id == GroupConfigEvent.GROUP_ADDED) {
                l.groupAdded(event);
            } else if (id == GroupConfigEvent.GROUP_MODIFIED) {
                l.groupModified(event);
            } else {
                l.groupRemoved(event);
            }
        }
    }
}
