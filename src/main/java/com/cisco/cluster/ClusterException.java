package com.cisco.cluster;

/**
 * A cluster operation failed.
 */
public class ClusterException extends Exception {
}
