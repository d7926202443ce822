package com.cisco.timezone;

import java.util.TimeZone;

/**
 * The time zones of the cluster. Its one node is this machine, so the primary zone is this
 * machine's zone.
 */
public class ClusterTimeZone {

    public TimeZone getPrimaryTimezone() {
        // This is the JVM default, so TimeZone.setDefault changes it.
        return TimeZone.getDefault();
    }
}
