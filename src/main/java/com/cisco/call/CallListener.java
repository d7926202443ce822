package com.cisco.call;

import com.cisco.event.EventListener;

/**
 * Hears the steps of a call.
 */
public interface CallListener extends EventListener {
    /**
     * Gets CALL_OFFERED events.
     */
    void contactOffered(CallEvent e);

    void contactAnswered(CallEvent e);

    void contactRedirected(CallEvent e);

    void contactTransferred(CallEvent e);

    /**
     * Gets CONTACT_TERMINATED events, which differ from CALL_DISCONNECTED ones.
     */
    void contactTerminated(CallEvent e);

    /**
     * Gets CALL_DISCONNECTED events.
     */
    void callDisconnected(CallEvent e);
}
