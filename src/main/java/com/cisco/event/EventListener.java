package com.cisco.event;

/**
 * Receives events; the event says which of the listener's methods it calls.
 */
public interface EventListener extends java.util.EventListener {
}
