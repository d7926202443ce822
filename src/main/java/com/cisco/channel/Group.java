package com.cisco.channel;

import com.cisco.contact.Contact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A numbered group of channels of one class (a set of ports, of dialog channels, ...). Groups
 * are registered on creation until disposed; listeners of all groups hear of their changes.
 * The subsystem sets the channel state of the group (idle, out of service, disposed, possibly
 * pending); the group's service state follows from it.
 */
public abstract class Group {
    /** The state of a group. */
    public interface State {
        String getName();
    }

    public interface InService extends State {
    }

    public interface PartialService extends State {
    }

    public interface OutOfService extends State {
    }

    public interface Disposed extends State {
    }

    public static final State IN_SERVICE = new InService() {
        public String getName() {
            return "IN_SERVICE";
        }
    };
    public static final State PARTIAL_SERVICE = new PartialService() {
        public String getName() {
            return "PARTIAL_SERVICE";
        }
    };
    public static final State OUT_OF_SERVICE = new OutOfService() {
        public String getName() {
            return "OUT_OF_SERVICE";
        }
    };
    public static final State DISPOSED = new Disposed() {
        public String getName() {
            return "DISPOSED";
        }
    };

    /**
     * Registry of live groups, guarded by its own monitor. A group joins it on construction only
     * if its id is not negative, and leaves it when its state becomes DISPOSED.
     */
    private static final List groups = new ArrayList();
    private static final List listeners = new ArrayList();

    private final Class channelClass;
    private final String type;
    private final int id;
    private final List channels = new ArrayList();
    /**
     * A new group reports OUT_OF_SERVICE until the subsystem sets another channel state.
     */
    private Channel.State channelState = Channel.OUT_OF_SERVICE;
    private boolean pending = false;

    protected Group() {
        // An id of -1 keeps this group out of the registry, so getGroup and getGroups never return
        // it.
        this(Channel.class, null, -1);
    }

    protected Group(Class channelClass, String type, int id) {
        this.channelClass = channelClass;
        this.type = type;
        this.id = id;
        if (id >= 0) {
            synchronized (groups) {
                groups.add(this);
            }
        }
    }

    /**
     * Returns the group with the given id whose channels are of the given class, a subclass of it
     * (the steps ask for a CallControlChannel group) or a superclass of it (the telephony
     * subsystem asks with the class of its ports).
     */
    public static Group getGroup(Class channelClass, int id) {
        synchronized (groups) {
            for (Iterator i = groups.iterator(); i.hasNext(); ) {
                Group g = (Group)i.next();
                // The match works in either direction of the class hierarchy. The first registered
                // group that matches wins.
                if (g.id == id && (channelClass.isAssignableFrom(g.channelClass)
                        || g.channelClass.isAssignableFrom(channelClass))) {
                    return g;
                }
            }
        }
        return null;
    }

    public static Group getGroup(Class channelClass, Integer id) {
        return getGroup(channelClass, id.intValue());
    }

    /** Returns the groups of the given type. */
    public static Iterator getGroups(String type) {
        // The result is a copy, so callers iterate without holding the registry lock and are not
        // disturbed by later registrations.
        List l = new ArrayList();
        synchronized (groups) {
            for (Iterator i = groups.iterator(); i.hasNext(); ) {
                Group g = (Group)i.next();
                // A null type selects every registered group.
                if (type == null || type.equals(g.type)) {
                    l.add(g);
                }
            }
        }
        return l.iterator();
    }

    /**
     * Gives the contact one idle channel of each group, waiting at most timeout ms.
     */
    public static void getIdleChannels(Contact contact, Group[] groups, long timeout) throws InterruptedException, ChannelExecutionException {
        ChannelManager m = ChannelManager.getManager();
        if (m == null) {
            throw new MissingChannelException("no channel manager", null);
        }
        m.getIdleChannels(contact, groups, timeout);
    }

    public static void addAllGroupListener(GroupListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public static boolean removeAllGroupListener(GroupListener l) {
        synchronized (listeners) {
            return listeners.remove(l);
        }
    }

    static void post(GroupEvent event) {
        Object[] ls;
        synchronized (listeners) {
            // Listeners are snapshotted so they run without the lock held and may add or remove
            // listeners while being told.
            ls = listeners.toArray();
        }
        for (int i = 0; i < ls.length; i++) {
            event.dispatch((GroupListener)ls[i]);
        }
    }

    public Class getChannelClass() {
        return channelClass;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public Object getImplId() {
        return new Integer(id);
    }

    public String getName() {
        // A null type gives names such as "null-3".
        return type + "-" + id;
    }

    public synchronized State getState() {
        // A pending disposal is not DISPOSED yet. With channels left, it falls through to
        // PARTIAL_SERVICE.
        if (channelState == Channel.DISPOSED && !pending) {
            return DISPOSED;
        } else if (channelState == Channel.OUT_OF_SERVICE || channels.isEmpty()) {
            return OUT_OF_SERVICE;
        }
        return pending ? PARTIAL_SERVICE : IN_SERVICE;
    }

    public boolean isActive() {
        State s = getState();
        return s instanceof InService || s instanceof PartialService;
    }

    protected void setState(Channel.State state) {
        setState(state, false);
    }

    /**
     * Sets the channel state of the group; a pending state (e.g. a disposal waiting for the
     * channels in use) keeps the group partly in service until it is cleared.
     */
    protected void setState(Channel.State state, boolean pending) {
        State before;
        State after;
        // Before and after are read under one lock so they describe the same change. Listeners are
        // told only after the lock is released.
        synchronized (this) {
            before = getState();
            this.channelState = state;
            this.pending = pending;
            after = getState();
        }
        changed(before, after);
    }

    /** Drops a pending state; tells whether one was pending. */
    protected boolean clearPendingState() {
        State before;
        State after;
        synchronized (this) {
            // With nothing pending, no state is recomputed and no event is posted.
            if (!pending) {
                return false;
            }
            before = getState();
            pending = false;
            after = getState();
        }
        changed(before, after);
        return true;
    }

    private void changed(State before, State after) {
        // The states are singletons, so setting the same state again posts nothing.
        if (before == after) {
            return;
        }
        if (after instanceof Disposed) {
            // The group leaves the registry before listeners hear groupDisposed, so getGroup no
            // longer finds it then.
            synchronized (groups) {
                groups.remove(this);
            }
        }
        post(new GroupEvent(this, after instanceof InService ? GroupEvent.IN_SERVICE
            : after instanceof PartialService ? GroupEvent.PARTIAL_SERVICE
            : after instanceof OutOfService ? GroupEvent.OUT_OF_SERVICE : GroupEvent.DISPOSED));
    }

    protected void add(Channel channel) {
        synchronized (this) {
            channels.add(channel);
        }
        // Adding a channel posts only CHANNELS_ADDED, even when it ends an empty group's
        // OUT_OF_SERVICE. The list accepts the same channel twice.
        post(new GroupEvent(this, GroupEvent.CHANNELS_ADDED));
    }

    protected boolean remove(Channel channel) {
        boolean removed;
        synchronized (this) {
            // This removes one occurrence only.
            removed = channels.remove(channel);
        }
        if (removed) {
            post(new GroupEvent(this, GroupEvent.CHANNELS_REMOVED));
        }
        return removed;
    }

    public synchronized int size() {
        return channels.size();
    }

    public synchronized Iterator getChannels() {
        // The copy lets callers iterate without holding the group's lock.
        return new ArrayList(channels).iterator();
    }

    public String toString() {
        String n = getClass().getName();
        return n.substring(n.lastIndexOf('.') + 1) + "[id=" + id + ",type=" + type + ",state=" + getState() + "]";
    }
}
