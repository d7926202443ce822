package com.cisco.cluster;

/**
 * The master of a service, the one of its services in the cluster that others use.
 */
public class Master {

    private final Service service;

    Master(Service service) {
        this.service = service;
    }

    /**
     * Returns the master service, null while none is elected.
     */
    public Service getService() {
        // As built by Cluster.getMaster, this is never null.
        return service;
    }
}
