package com.cisco.cluster;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;

import java.net.InetAddress;
import java.rmi.registry.Registry;
import java.util.HashMap;
import java.util.Map;

/**
 * A machine of the cluster, the services it runs and its RMI registry.
 */
public class Node {

    private final int id;

    private final InetAddress address;

    /**
     * One Service per name is created on demand and cached. Service.isMaster depends on that
     * single instance.
     */
    private final Map services = new HashMap();

    /**
     * The wrapper contacts or starts the RMI registry only when it is used.
     */
    private final Registry registry = new NodeRegistry(this);

    Node(int id, InetAddress address) {
        this.id = id;
        this.address = address;
    }

    public int getId() {
        return id;
    }

    public InetAddress getAddress() {
        return address;
    }

    public String getComputerName() {
        // This may perform a reverse DNS lookup.
        return address.getHostName();
    }

    public synchronized Service getService(String name) {
        Service service = (Service) services.get(name);
        if (service == null) {
            service = new Service(name, this);
            services.put(name, service);
        }
        return service;
    }

    public Registry getRegistry() {
        return registry;
    }

    /**
     * Returns the port of the registry, the RMI_PORT of the engine settings (1099 if unset).
     */
    public int getRegistryPort() {
        try {
            // The setting is read on every call. Surrounding whitespace is trimmed, and a
            // non-numeric value throws NumberFormatException.
            String port = Config.getProperties("wfengine.properties")
                    .getProperty("com.cisco.wfframework.engine.RMI_PORT");
            if (port != null) {
                return Integer.parseInt(port.trim());
            }
        } catch (ConfigNotFoundException e) {
        }
        // A missing settings file or an unset property gives 1099.
        return 1099;
    }
}
