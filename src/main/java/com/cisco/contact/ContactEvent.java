package com.cisco.contact;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTargetException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.TimedEvent;
import com.cisco.resource.Resource;
import com.cisco.session.Session;

/**
 * Posted when a contact changes state (1 to 7) or on the other steps of its life (4096 and
 * up: handled, implementation id or session changes, connections, ...).
 */
public class ContactEvent extends TimedEvent {
    /**
     * Ids 1 to 7 are state changes and match the mapping in the state constructor. The other steps
     * start at 4096.
     */
    public static final int CONTACT_INITIATED = 1;
    public static final int CONTACT_RECEIVED = 2;
    public static final int CONTACT_ACCEPTED = 3;
    public static final int CONTACT_TERMINATED = 4;
    public static final int CONTACT_REJECTED = 5;
    public static final int CONTACT_CONNECTED = 6;
    public static final int CONTACT_ABORTED = 7;
    public static final int CONTACT_HANDLED = 4096;
    public static final int CONTACT_ATTRIBUTED = 4097;
    public static final int CONTACT_ABORTING = 4098;
    public static final int CONTACT_CONNECTING = 4099;
    public static final int CONTACT_CONNECT_OFFERING = 4100;
    public static final int CONTACT_CONNECT_ACKNOWLEDGED = 4101;
    public static final int CONTACT_CONNECT_FAILED = 4102;
    public static final int CONTACT_CHANNELS_ADDED = 4103;
    public static final int CONTACT_CHANNELS_REMOVED = 4104;
    public static final int CONTACT_IMPL_ID_CHANGED = 4105;
    /**
     * The ids are not contiguous: this one is 4112, not 4106.
     */
    public static final int CONTACT_SESSION_CHANGED = 4112;

    /**
     * IDS and NAMES are parallel arrays, so a new id needs an entry at the same index in both.
     */
    private static final int[] IDS = {
        CONTACT_INITIATED, CONTACT_RECEIVED, CONTACT_ACCEPTED, CONTACT_TERMINATED, CONTACT_REJECTED,
        CONTACT_CONNECTED, CONTACT_ABORTED, CONTACT_HANDLED, CONTACT_ATTRIBUTED, CONTACT_ABORTING,
        CONTACT_CONNECTING, CONTACT_CONNECT_OFFERING, CONTACT_CONNECT_ACKNOWLEDGED, CONTACT_CONNECT_FAILED,
        CONTACT_CHANNELS_ADDED, CONTACT_CHANNELS_REMOVED, CONTACT_IMPL_ID_CHANGED, CONTACT_SESSION_CHANGED
    };
    private static final String[] NAMES = {
        "initiated", "received", "accepted", "terminated", "rejected", "connected", "aborted",
        "handled", "attributed", "aborting", "connecting", "connect_offering", "connect_acknowledged",
        "connect_failed", "channels_added", "channels_removed", "impl_id_changed", "session_changed"
    };

    private final int id;
    private final Contact.State state;
    private final int reason;
    private final Throwable exception;
    private final ApplicationTask task;
    private final Channel[] channels;
    private final Object data;
    private final Session session;
    private final int seqNum;

    /** An event for the contact reaching the state. */
    public ContactEvent(Contact contact, Contact.State state) {
        super(contact);
        this.state = state;
        // The first matching interface wins. Any other state, null included, gives
        // CONTACT_ABORTED.
        this.id = (state instanceof Contact.Initiated) ? CONTACT_INITIATED
            : (state instanceof Contact.Received) ? CONTACT_RECEIVED
            : (state instanceof Contact.Accepted) ? CONTACT_ACCEPTED
            : (state instanceof Contact.Terminated) ? CONTACT_TERMINATED
            : (state instanceof Contact.Rejected) ? CONTACT_REJECTED
            : (state instanceof Contact.Connected) ? CONTACT_CONNECTED : CONTACT_ABORTED;
        // Only a Rejected state gives a reason; every other state gives 0, which is Reason.NORMAL.
        this.reason = (state instanceof Contact.Rejected) ? ((Contact.Rejected)state).getReason() : 0;
        // Only Aborted states give an exception, so a rejected event has null here.
        this.exception = (state instanceof Contact.Aborted) ? ((Contact.Aborted)state).getException() : null;
        this.task = contact.getTask();
        // State events carry no channels, and their data is the contact's current implementation
        // id.
        this.channels = null;
        this.data = contact.getImplId();
        this.session = contact.getSession();
        this.seqNum = contact.getSeqNum();
    }

    public ContactEvent(Contact contact, int id, int reason, Throwable exception, ApplicationTask task, Channel[] channels, Object data, Session session, int seqNum) {
        super(contact);
        this.id = id;
        // The contact's state is read when the event is built, not when it is delivered.
        this.state = contact.getState();
        this.reason = reason;
        this.exception = exception;
        this.task = task;
        this.channels = channels;
        this.data = data;
        this.session = session;
        this.seqNum = seqNum;
    }

    /** Returns the id of the event name (or number), or -1. */
    public static int idFromString(String name) {
        // Names match case-insensitively after trimming. A number counts only if it is a defined
        // id: "4096" gives 4096, but "8" gives -1.
        if (name == null) {
            return -1;
        }
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name.trim())) {
                return IDS[i];
            }
        }
        try {
            int n = Integer.parseInt(name.trim());
            for (int i = 0; i < IDS.length; i++) {
                if (IDS[i] == n) {
                    return n;
                }
            }
        } catch (NumberFormatException e) {
        }
        return -1;
    }

    public static String idToString(int id) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == id) {
                return NAMES[i];
            }
        }
        // Unknown ids print as their number.
        return String.valueOf(id);
    }

    public Contact getContact() {
        return (Contact)getSource();
    }

    public int getId() {
        return id;
    }

    public Contact.State getState() {
        return state;
    }

    public int getReason() {
        return reason;
    }

    /** Returns the exception of an abort or failure, as an ApplicationException. */
    public ApplicationException getException() {
        // Null stays null. Any other non-application Throwable is wrapped again on each call.
        if (exception == null || exception instanceof ApplicationException) {
            return (ApplicationException)exception;
        }
        return new ApplicationTargetException(exception);
    }

    public ApplicationTask getTask() {
        return task;
    }

    public Channel[] getChannels() {
        return channels;
    }

    /** Returns the event's data: the previous implementation id, the resource connected to, ... */
    public Object getData() {
        return data;
    }

    public Resource getResource() {
        // Null unless the data is a Resource.
        return (data instanceof Resource) ? (Resource)data : null;
    }

    public Session getSession() {
        return session;
    }

    public int getSeqNum() {
        return seqNum;
    }

    /** Tells whether the other party ended the contact. */
    public boolean isRemote() {
        // False for every state that is not Terminated.
        return state instanceof Contact.Terminated && ((Contact.Terminated)state).isRemote();
    }

    protected void dispatch(EventListener listener, EventListenerMap map) {
        // Only ContactAdapter listeners receive contact events; other listeners are skipped.
        if (listener instanceof ContactAdapter) {
            ((ContactAdapter)listener).dispatch(this);
        }
    }

    public String toString() {
        return "ContactEvent[" + idToString(id) + ",contact=" + getSource() + ",reason=" + Contact.Reason.toString(reason) + "]";
    }
}
