package com.cisco.crs.cluster.config;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;

/**
 * The configuration of a component (service) on a node of the cluster.
 */
public class ComponentConfig extends Config {

    private final Service service;

    ComponentConfig(Service service) {
        this.service = service;
    }

    /**
     * @throws ConfigNotFoundException if the cluster has no node with the id
     */
    public static Config getComponentConfig(int nodeId, String component) throws ConfigNotFoundException {
        // Only the local node is consulted, so any nodeId other than its own id throws.
        Node node = Cluster.getCluster().getLocalNode();
        if (node.getId() != nodeId) throw new ConfigNotFoundException("no node " + nodeId);
        return new ComponentConfig(node.getService(component));
    }

    /** Whether the component runs on its node; every node of the cluster runs every service. */
    public boolean isEnabled() {
        // A service with no node counts as disabled.
        return service.getNode() != null;
    }
}
