package com.cisco.channel.impl;

import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.ChannelEvent;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelManager;
import com.cisco.channel.ChannelStub;
import com.cisco.channel.Group;
import com.cisco.channel.MissingChannelException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.contact.ContactInactiveException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;
import com.cisco.util.ConfigProperties;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.subsystem.WFSubsystem;

import java.util.Iterator;

import unnamed.MIVR_CHANNEL_MGR;

/**
 * The channel manager of the application subsystem: it keeps the state and contact of each
 * channel and hands idle channels of groups to contacts.
 */
public final class ChannelManagerImpl extends ChannelManager implements Constants, Mnemonics, LogLevels {

    private final SubsystemApp subsystem;

    private final ConfigProperties config;

    private final Services services;

    final Log log;

    private final ChannelBridge bridge;

    private ContactBridge contactBridge = null;

    private int state;

    /**
     * While this is true, resetState reports INITIALIZING.
     */
    private boolean constructing = true;

    /** Waited on for a channel to become idle. */
    private final Object idle = new Object();

    public ChannelManagerImpl(SubsystemApp subsystem, ConfigProperties config, Services services)
        throws WFException, SecurityException {
        log = Log.getLog(new MIVR_CHANNEL_MGR());
        this.subsystem = subsystem;
        this.config = config;
        this.services = services;
        try {
            // The first resetState reports INITIALIZING during setManager. The finally block then
            // recomputes the state even if setManager throws, so the manager never stays
            // INITIALIZING.
            resetState();
            bridge = ChannelManager.setManager(this);
        } finally {
            constructing = false;
            resetState();
        }
    }

    /**
     * Returns the channel kind of the class: its ancestor right below Channel (or null).
     */
    public static Class getChannelBaseClass(Class clazz) {
        // Null, non-channel classes and Channel itself yield null.
        if (clazz == null || !Channel.class.isAssignableFrom(clazz) || clazz == Channel.class)
            return null;
        // For Channel <- A <- B, given B this returns A.
        while (clazz.getSuperclass() != Channel.class)
            clazz = clazz.getSuperclass();
        return clazz;
    }

    public ChannelBridge getChannelBridge() {
        return bridge;
    }

    public synchronized void setContactBridge(ContactBridge contactBridge) {
        // Only the first bridge is kept; later calls change nothing.
        if (this.contactBridge == null) {
            this.contactBridge = contactBridge;
            resetState();
        }
    }

    public Services getServices() {
        return services;
    }

    public final int getState() {
        return state;
    }

    /**
     * 1 while constructing, 2 once contacts can be served, 3 before; the subsystem hears of
     * changes.
     */
    void resetState() {
        int old = state;
        state = constructing ? WFSubsystem.STATE.INITIALIZING : contactBridge != null ? WFSubsystem.STATE.IN_SERVICE : WFSubsystem.STATE.OUT_OF_SERVICE;
        // The subsystem is told only when the state actually changes.
        if (old != state) {
            if (log.isEnabled(DEBUG))
                log.debug(DEBUG, "Channel Manager: " + WFSubsystem.STATE.toString(old) + " -> " + WFSubsystem.STATE.toString(state));
            if (subsystem != null)
                subsystem.resetState();
        }
    }

    public ChannelStub defineStub(Channel channel) {
        return new StubImpl(channel);
    }

    public void getIdleChannels(Contact contact, Group[] groups, long timeout)
        throws InterruptedException, ChannelExecutionException {
        // This fails before any waiting when no groups are given.
        if (groups == null || groups.length == 0) {
            log.log("NO_GROUPS_PROVIDED", new Object[] { contact });
            throw new MissingChannelException("no groups provided");
        }
        // One deadline covers all groups together, not each group separately.
        long end = System.currentTimeMillis() + timeout;
        Channel[] channels = new Channel[groups.length];
        synchronized (idle) {
            for (int i = 0; i < groups.length; i++) {
                // Passing the channels already chosen stops a channel that belongs to two groups
                // from being taken twice.
                while ((channels[i] = idleChannel(groups[i], channels)) == null) {
                    // The time left is recomputed on every wakeup, because notifyAll wakes every
                    // waiter and wakeups may be spurious. A timeout of 0 or less fails on the
                    // first group without an idle channel.
                    long left = end - System.currentTimeMillis();
                    if (left <= 0)
                        throw new MissingChannelException("no idle channel in group " + groups[i]);
                    // wait releases the idle lock, so notifyIdle can signal while this caller
                    // waits.
                    idle.wait(left);
                }
            }
            // The remaining time, clamped at 0, is passed on to the handover.
            contactBridge.getStub(contact).addChannels(channels, Math.max(0, end - System.currentTimeMillis()));
        }
    }

    private Channel idleChannel(Group group, Channel[] taken) {
        // A null or inactive group yields no channel, so the caller keeps waiting until the
        // deadline.
        if (group == null || !group.isActive())
            return null;
        next:
        for (Iterator i = group.getChannels(); i.hasNext();) {
            Channel c = (Channel) i.next();
            if (c.getState() != Channel.IDLE)
                continue;
            for (int j = 0; j < taken.length; j++)
                if (taken[j] == c)
                    continue next;
            return c;
        }
        return null;
    }

    /**
     * The state, contact and lock of one channel. A channel is idle until a contact takes it.
     */
    final class StubImpl implements ChannelStub {

        private final Channel channel;

        private Channel.State state = Channel.IDLE;

        private Contact contact = null;

        private boolean locked = false;

        private Channel.State pendingState = null;

        StubImpl(Channel channel) {
            this.channel = channel;
        }

        public Class getChannelBaseClass() {
            return ChannelManagerImpl.getChannelBaseClass(channel.getClass());
        }

        public synchronized Channel.State getState() {
            return state;
        }

        public Group getGroup() {
            for (Iterator i = Group.getGroups(null); i.hasNext();) {
                Group g = (Group) i.next();
                for (Iterator j = g.getChannels(); j.hasNext();)
                    if (j.next() == channel)
                        return g;
            }
            return null;
        }

        public synchronized Contact getContact() {
            return contact;
        }

        public Object getImplId() {
            return new Integer(channel.getId());
        }

        public synchronized void requestChannelLock() throws ChannelExecutionException {
            // A lock is refused outright on a disposed or out-of-service channel.
            if (state == Channel.DISPOSED || state == Channel.OUT_OF_SERVICE) {
                log.log("INVALID_OP_DISPOSED_CHANNEL", new Object[] { channel, state });
                throw new ChannelExecutionException(contact, channel, "channel " + channel.getId() + " is " + state);
            }
            // The lock is released, and waiters woken, in notifyIdle.
            while (locked) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so callers further up still see it.
                    Thread.currentThread().interrupt();
                    throw new ChannelExecutionException(contact, channel, "interrupted while locking channel " + channel.getId(), e);
                }
            }
            locked = true;
        }

        public void notifyInUse(Contact contact) {
            synchronized (this) {
                this.contact = contact;
                state = Channel.IN_USE;
            }
            // The bridge is initialised, and the event posted, outside the stub's lock.
            bridge.init(channel);
            changed(ChannelEvent.CHANNEL_IN_USE);
        }

        public void setState(Channel.State newState, boolean pending) {
            synchronized (this) {
                // A pending change to a channel in use is deferred until notifyIdle, and no event
                // is posted for it now. A later pending change replaces the earlier one.
                if (pending && state == Channel.IN_USE) {
                    pendingState = newState;
                    return;
                }
                pendingState = null;
                state = newState;
            }
            changed(eventOf(newState));
        }

        private int eventOf(Channel.State s) {
            return s == Channel.IDLE ? ChannelEvent.CHANNEL_IDLE : s == Channel.IN_USE ? ChannelEvent.CHANNEL_IN_USE
                : s == Channel.OUT_OF_SERVICE ? ChannelEvent.CHANNEL_OUT_OF_SERVICE : ChannelEvent.CHANNEL_DISPOSED;
        }

        /** The contact let the channel go: the channel is aborted for the reason, then idle again. */
        public void notifyIdle(ContactInactiveException reason) {
            // The channel is aborted before the contact is cleared.
            if (reason != null)
                bridge.abort(channel, reason);
            synchronized (this) {
                contact = null;
                locked = false;
                // Only a channel in use returns to idle, or to its deferred state. Other states
                // are kept.
                if (state == Channel.IN_USE)
                    state = (pendingState != null) ? pendingState : Channel.IDLE;
                pendingState = null;
                notifyAll();
            }
            // Waiters in getIdleChannels are woken to rescan. This happens after the stub's lock
            // is released.
            synchronized (idle) {
                idle.notifyAll();
            }
            // The event follows the state as read now, which may be the same state as before.
            changed(eventOf(getState()));
        }

        private void changed(int id) {
            if (log.isEnabled(DEBUG))
                log.debug("CHANNEL_STATE_CHANGE", DEBUG, new Object[] { channel, state });
            bridge.postEvent(channel, id);
        }
    }
}
