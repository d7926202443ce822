package com.cisco.cluster;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * The cluster this process belongs to. It has one node, this machine on the loopback address,
 * which runs every service and so is the master of each.
 */
public final class Cluster {

    /**
     * The single instance is created when the class loads.
     */
    private static final Cluster cluster = new Cluster();

    /**
     * The service this process runs.
     */
    private static final String LOCAL_SERVICE = "Engine";

    /**
     * The only node has id 1 and sits on the loopback address.
     */
    private final Node localNode = new Node(1, InetAddress.getLoopbackAddress());

    private final License license = new com.cisco.License.License();

    private final Map convergences = new HashMap();

    private Cluster() {
    }

    public static Cluster getCluster() {
        return cluster;
    }

    public License getLicense() {
        return license;
    }

    public Node getLocalNode() {
        return localNode;
    }

    public Service getLocalService() {
        return localNode.getService(LOCAL_SERVICE);
    }

    /**
     * Returns the master of the named service: its service on the first node running it.
     */
    public Master getMaster(String service) {
        // Node caches one Service per name, so Service.isMaster is true for every service of the
        // local node.
        return new Master(localNode.getService(service));
    }

    /**
     * Returns the convergence of the named service, which tells its listeners when the master
     * of the service changes.
     */
    public synchronized Convergence getConvergence(String service) {
        // One convergence exists per service name. It is created on first request and kept for
        // later calls.
        Convergence convergence = (Convergence) convergences.get(service);
        if (convergence == null) {
            convergence = new Convergence();
            convergences.put(service, convergence);
        }
        return convergence;
    }
}
