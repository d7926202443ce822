package com.cisco.services;

import com.cisco.cluster.Cluster;
import com.cisco.event.EventQueue;
import com.cisco.perf.PerfProvider;
import com.cisco.user.User;
import com.cisco.user.impl.UserManagerImpl;
import com.cisco.wfapi.subsystem.WFInvoker;

import java.io.File;
import java.rmi.registry.Registry;

/**
 * The services of the system to the code running in it: install root, RMI registry, event
 * queue, performance counters, subsystem invoker and the default user.
 */
public abstract class Services {

    /**
     * System property naming the install root; the working folder if unset.
     */
    public static final String ROOT = "InstallPath";

    /**
     * System property naming the id of the default user; none if unset.
     */
    public static final String DEFAULT_USER = "com.cisco.services.defaultUser";

    /**
     * Guarded by the class lock that getServices holds.
     */
    private static Services services = null;

    /**
     * Returns the services of this process; the first call starts them, with the user manager
     * that reads the users of the directory.
     */
    public static synchronized Services getServices() {
        if (services == null) {
            // Set before the user manager is made, so a getServices call it makes on this thread
            // gets this instance instead of starting another.
            services = new Local();
            // Made only for what its constructor does; the instance is not kept.
            new UserManagerImpl();
        }
        return services;
    }

    public abstract EventQueue getEventQueue();

    public abstract WFInvoker getInvoker();

    public abstract PerfProvider getPerfProvider();

    public abstract Registry getRegistry();

    public File getRoot() {
        // Made absolute, so a relative InstallPath resolves against the working folder.
        return new File(System.getProperty(ROOT, System.getProperty("user.dir"))).getAbsoluteFile();
    }

    public int getRegistryPort() {
        return Cluster.getCluster().getLocalNode().getRegistryPort();
    }

    /**
     * Returns the user named by {@link #DEFAULT_USER}, null if none is named or found.
     */
    public User getDefaultUser() {
        String id = System.getProperty(DEFAULT_USER);
        return (id == null) ? null : User.getUser(id);
    }

    public String getClusterName() {
        return Cluster.getCluster().getLocalNode().getComputerName();
    }

    /**
     * The services of a process outside the application subsystem.
     */
    private static final class Local extends Services {

        private EventQueue eventQueue = null;

        private PerfProvider perfProvider = null;

        /**
         * Made on first use; synchronized so only one queue is ever made.
         */
        public synchronized EventQueue getEventQueue() {
            if (eventQueue == null) {
                eventQueue = new EventQueue();
            }
            return eventQueue;
        }

        /**
         * Returns null: only the application subsystem invokes subsystems.
         */
        public WFInvoker getInvoker() {
            return null;
        }

        /**
         * Made on first use; synchronized so only one provider is ever made.
         */
        public synchronized PerfProvider getPerfProvider() {
            if (perfProvider == null) {
                perfProvider = new PerfProvider();
            }
            return perfProvider;
        }

        /**
         * Returns the registry of the local node.
         */
        public Registry getRegistry() {
            // Asked of the cluster on every call, never cached.
            return Cluster.getCluster().getLocalNode().getRegistry();
        }
    }
}
