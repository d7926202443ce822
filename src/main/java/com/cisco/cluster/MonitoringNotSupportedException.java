package com.cisco.cluster;

/**
 * The thing asked for cannot be watched for changes.
 */
public class MonitoringNotSupportedException extends Exception {

    public MonitoringNotSupportedException(String message) {
        // Declared by License.addObserver when licences cannot be watched.
        super(message);
    }
}
