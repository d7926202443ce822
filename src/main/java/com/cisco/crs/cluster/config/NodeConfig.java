package com.cisco.crs.cluster.config;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Node;
import com.cisco.config.Config;

/**
 * The configuration of a node of the cluster: its id and addresses.
 */
public class NodeConfig extends Config {

    private final Node node;

    NodeConfig(Node node) {
        this.node = node;
    }

    /** Returns the configuration of every node of the cluster. */
    public static Config[] getAllNodeConfig() {
        // Holds just the local node, so the array always has length one.
        return new Config[] {new NodeConfig(Cluster.getCluster().getLocalNode())};
    }

    public int getNodeId() {
        return node.getId();
    }

    public String[] getIpAddresses() {
        // One entry only, from the node's single address.
        return new String[] {node.getAddress().getHostAddress()};
    }
}
