package com.cisco.call;

import com.cisco.app.ApplicationTask;
import com.cisco.contact.ContactEvent;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.session.Session;

/**
 * A contact event of a call, with the steps only calls have (offered, answered, redirected,
 * transferred, disconnected with a treatment), the destination and the treatment.
 */
public class CallEvent extends ContactEvent {
    /**
     * Call event ids. They must not clash with the ContactEvent ids this class also dispatches.
     */
    public static final int CALL_OFFERED = 8193;
    public static final int CALL_ANSWERED = 8194;
    public static final int CALL_REDIRECTED = 8195;
    public static final int CALL_TRANSFERRED = 8196;
    public static final int CALL_DISCONNECTED = 8197;

    /**
     * IDS and NAMES are parallel: NAMES[i] is the name of IDS[i].
     */
    private static final int[] IDS = { CALL_OFFERED, CALL_ANSWERED, CALL_REDIRECTED, CALL_TRANSFERRED, CALL_DISCONNECTED };
    private static final String[] NAMES = { "offered", "answered", "redirected", "transferred", "disconnected" };

    private final String destination;
    private final int treatment;

    public CallEvent(CallContact call, int id, int reason, Throwable exception, ApplicationTask task, String destination, int treatment, Session session, int seqNum) {
        // The call's implementation id goes to the contact event, and its slot before that is
        // always null.
        super(call, id, reason, exception, task, null, call.getImplId(), session, seqNum);
        this.destination = destination;
        this.treatment = treatment;
    }

    /** Returns the id of the call or contact event name (or number), or -1. */
    public static int idFromString(String name) {
        if (name != null) {
            for (int i = 0; i < NAMES.length; i++) {
                // A name matches case-insensitively after trimming, or as the decimal id; no match
                // falls back to the contact event ids.
                if (NAMES[i].equalsIgnoreCase(name.trim()) || String.valueOf(IDS[i]).equals(name.trim())) {
                    return IDS[i];
                }
            }
        }
        return ContactEvent.idFromString(name);
    }

    public CallContact getCall() {
        return (CallContact)getSource();
    }

    public String getDestination() {
        return destination;
    }

    public int getTreatment() {
        return treatment;
    }

    protected void dispatch(EventListener listener, EventListenerMap map) {
        // Listeners that are not call listeners get the plain contact event handling.
        if (!(listener instanceof CallListener)) {
            super.dispatch(listener, map);
            return;
        }
        CallListener l = (CallListener)listener;
        switch (getId()) {
        case CALL_OFFERED: l.contactOffered(this); break;
        case CALL_ANSWERED: l.contactAnswered(this); break;
        case CALL_REDIRECTED: l.contactRedirected(this); break;
        case CALL_TRANSFERRED: l.contactTransferred(this); break;
        case CALL_DISCONNECTED: l.callDisconnected(this); break;
        // CONTACT_TERMINATED is the one contact event id call listeners get; other ids reach them
        // not at all.
        case CONTACT_TERMINATED: l.contactTerminated(this); break;
        default:
        }
    }
}
