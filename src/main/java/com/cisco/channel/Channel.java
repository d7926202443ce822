package com.cisco.channel;

import com.cisco.app.ApplicationException;
import com.cisco.contact.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * A resource a contact uses (call control, dialog, ...), numbered in its group; the manager
 * keeps its state and its contact through the channel's stub.
 */
public abstract class Channel {
    /** The state of a channel. */
    public interface State {
        String getName();
    }

    /**
     * Each state is its own object; channels compare states by identity, as isActive does.
     */
    private static State state(final String name) {
        return new State() {
            public String getName() {
                return name;
            }

            public String toString() {
                return name;
            }
        };
    }

    public static final State IDLE = state("IDLE");
    public static final State IN_USE = state("IN_USE");
    public static final State OUT_OF_SERVICE = state("OUT_OF_SERVICE");
    public static final State DISPOSED = state("DISPOSED");

    private final List listeners = new ArrayList();
    private final String type;
    private final int id;
    /**
     * Fixed at construction. It is null when no manager was installed then, and stays null.
     */
    final ChannelStub stub;

    protected Channel() {
        this(null, -1);
    }

    protected Channel(int id) {
        this(null, id);
    }

    protected Channel(String type, int id) {
        this.type = type;
        this.id = id;
        // Only a manager installed before the channel is built defines its stub.
        ChannelManager m = ChannelManager.getManager();
        this.stub = (m == null) ? null : m.defineStub(this);
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Object getImplId() {
        return (stub == null) ? null : stub.getImplId();
    }

    protected void setState(State state) {
        setState(state, false);
    }

    /** Sets the channel's state; a pending one takes effect when the contact lets it go. */
    protected void setState(State state, boolean pending) {
        // Without a stub, state changes are dropped.
        if (stub != null) {
            stub.setState(state, pending);
        }
    }

    public State getState() {
        // Without a stub, a channel always reports IDLE, no group and no contact.
        return (stub == null) ? IDLE : stub.getState();
    }

    public boolean isActive() {
        return getState() == IN_USE;
    }

    public Group getGroup() {
        return (stub == null) ? null : stub.getGroup();
    }

    public Contact getContact() {
        return (stub == null) ? null : stub.getContact();
    }

    /** Returns the channel kind this channel is of. */
    public Class getChannelClass() {
        // Without a stub, the channel's own class is the kind.
        return (stub == null) ? getClass() : stub.getChannelBaseClass();
    }

    public void addChannelListener(ChannelAdapter l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public boolean removeChannelListener(ChannelAdapter l) {
        synchronized (listeners) {
            return listeners.remove(l);
        }
    }

    void post(ChannelEvent event) {
        // Listeners are copied under the lock and called outside it, so a listener may add or
        // remove listeners while an event is being dispatched.
        Object[] ls;
        synchronized (listeners) {
            ls = listeners.toArray();
        }
        for (int i = 0; i < ls.length; i++) {
            event.dispatch((ChannelAdapter)ls[i]);
        }
    }

    /** Called when a contact takes the channel. */
    protected void init() {
    }

    /** Called when the contact using the channel ends, before the channel is idle again. */
    protected void abort(ApplicationException reason) {
    }

    public String toString() {
        String n = getClass().getName();
        // The simple class name, its id, type and current state.
        return n.substring(n.lastIndexOf('.') + 1) + "[id=" + id + ",type=" + type + ",state=" + getState() + "]";
    }
}
