package com.cisco.cluster;

/**
 * Told when the licences change, or when they can no longer be watched.
 */
public interface LicenseObserver {

    /**
     * Receives the licence that changed, the one observed.
     */
    void update(License license);

    void failure(License license);
}
