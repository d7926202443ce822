package com.cisco.util;

/**
 * Told when observed properties change, or when they can no longer be observed.
 */
public interface PropertiesObserver {

    /**
     * Called after the properties already hold the new contents.
     */
    public void update(ObservableProperties properties);

    public void failure(ObservableProperties properties);
}
