package com.cisco.wf.subsystems.rmcm;

/**
 * Marker for the object that adapts an RM contact to the contact of the application
 * (set on and read from {@link Contact}).
 */
public interface ICDContactAdapter {
}
