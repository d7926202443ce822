package com.cisco.cluster;

/**
 * The licences of the cluster, see {@link com.cisco.License.License}.
 */
public interface License {

    boolean checkout(String feature);

    boolean checkout(String feature, boolean log);

    int get(String feature);

    /**
     * Throws when the licences cannot be watched for changes.
     */
    void addObserver(LicenseObserver observer) throws MonitoringNotSupportedException;
}
