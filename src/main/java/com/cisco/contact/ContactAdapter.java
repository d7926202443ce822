package com.cisco.contact;

import com.cisco.event.EventListener;

/**
 * Receives contact events; override the ones of interest.
 */
public abstract class ContactAdapter implements EventListener {
    /**
     * Called from ContactEvent.dispatch. Any id not listed here goes to contactChanged: channels
     * added or removed, implementation id or session changed, and unknown ids.
     */
    void dispatch(ContactEvent e) {
        switch (e.getId()) {
        case ContactEvent.CONTACT_INITIATED: contactInitiated(e); break;
        case ContactEvent.CONTACT_RECEIVED: contactReceived(e); break;
        case ContactEvent.CONTACT_ACCEPTED: contactAccepted(e); break;
        case ContactEvent.CONTACT_TERMINATED: contactTerminated(e); break;
        case ContactEvent.CONTACT_REJECTED: contactRejected(e); break;
        case ContactEvent.CONTACT_CONNECTED: contactConnected(e); break;
        case ContactEvent.CONTACT_ABORTED: contactAborted(e); break;
        case ContactEvent.CONTACT_HANDLED: contactHandled(e); break;
        case ContactEvent.CONTACT_ATTRIBUTED: contactAttributed(e); break;
        case ContactEvent.CONTACT_ABORTING: contactAborting(e); break;
        case ContactEvent.CONTACT_CONNECTING: contactConnecting(e); break;
        case ContactEvent.CONTACT_CONNECT_OFFERING: contactConnectOffering(e); break;
        case ContactEvent.CONTACT_CONNECT_ACKNOWLEDGED: contactConnectAcknowledged(e); break;
        case ContactEvent.CONTACT_CONNECT_FAILED: contactConnectFailed(e); break;
        default: contactChanged(e);
        }
    }

    /**
     * Every handler does nothing by default, so subclasses override only the events they need.
     */
    public void contactInitiated(ContactEvent e) {
    }

    public void contactReceived(ContactEvent e) {
    }

    public void contactAccepted(ContactEvent e) {
    }

    public void contactTerminated(ContactEvent e) {
    }

    public void contactRejected(ContactEvent e) {
    }

    public void contactConnected(ContactEvent e) {
    }

    public void contactAborted(ContactEvent e) {
    }

    public void contactHandled(ContactEvent e) {
    }

    public void contactAttributed(ContactEvent e) {
    }

    public void contactAborting(ContactEvent e) {
    }

    public void contactConnecting(ContactEvent e) {
    }

    public void contactConnectOffering(ContactEvent e) {
    }

    public void contactConnectAcknowledged(ContactEvent e) {
    }

    public void contactConnectFailed(ContactEvent e) {
    }

    /** Channels, implementation id or session changed. */
    public void contactChanged(ContactEvent e) {
    }
}
