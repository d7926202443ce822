package com.cisco.contact;

import com.cisco.event.EventListener;

/**
 * A contact listener called in the thread that changes the contact; it may ask to hold back
 * the contact's final event until it is done.
 */
public interface SynchronousContactListener extends EventListener {
    /**
     * Returning true asks that the contact's final event wait for this listener.
     */
    boolean delayFinalEvent();
}
