package com.cisco.cluster;

/**
 * A service running on a node of the cluster.
 */
public class Service {

    private final String name;

    private final Node node;

    private final ClusterContext context;

    Service(String name, Node node) {
        this.name = name;
        this.node = node;
        // Each service publishes through its node's registry.
        this.context = new ClusterContext(node);
    }

    public Node getNode() {
        return node;
    }

    public boolean isMaster() {
        // This compares identity, which Node's per-name cache makes stable.
        return Cluster.getCluster().getMaster(name).getService() == this;
    }

    /**
     * Returns the context where this service publishes objects for the cluster.
     */
    public ClusterContext getContext() {
        return context;
    }
}
