package com.cisco.cluster;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Where a service publishes remote objects for the cluster: the RMI registry of its node.
 */
public class ClusterContext {

    private final Node node;

    ClusterContext(Node node) {
        this.node = node;
    }

    public void put(String name, Object value) throws RemoteException {
        // The value must implement Remote. Any object already under the name is replaced.
        node.getRegistry().rebind(name, (Remote) value);
    }
}
