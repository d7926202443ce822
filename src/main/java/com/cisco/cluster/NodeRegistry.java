package com.cisco.cluster;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.AccessException;
import java.rmi.AlreadyBoundException;
import java.rmi.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * The RMI registry of a node at the registry port of the node. The first process of the node
 * that binds while none runs starts it, on the node's address only, and marks it valid with
 * VALID_REGISTRY_FLAG.
 */
class NodeRegistry implements Registry {

    private final Node node;

    /**
     * Set only once this process has created the registry; binds then go straight to it.
     */
    private Registry hosted = null;

    NodeRegistry(Node node) {
        this.node = node;
    }

    private Registry remote() throws RemoteException {
        // getRegistry builds a stub without contacting the registry.
        return LocateRegistry.getRegistry(node.getAddress().getHostAddress(), node.getRegistryPort());
    }

    private synchronized Registry host() throws RemoteException {
        if (hosted != null) {
            return hosted;
        }
        Registry registry = remote();
        try {
            // list() probes whether a registry is listening. Only a ConnectException leads to
            // creating one; other remote errors propagate.
            registry.list();
            return registry;
        } catch (ConnectException e) {
            final InetAddress address = node.getAddress();
            // The server socket binds to the node's address only. A backlog of 0 means the
            // default, and the null client factory means default client sockets.
            hosted = LocateRegistry.createRegistry(node.getRegistryPort(), null,
                    port -> new ServerSocket(port, 0, address));
            // The registry binds itself under the flag name.
            hosted.rebind("VALID_REGISTRY_FLAG", hosted);
            return hosted;
        }
    }

    public Remote lookup(String name) throws RemoteException, NotBoundException, AccessException {
        // Lookups, lists and unbinds always go through a remote stub, even when this process hosts
        // the registry.
        return remote().lookup(name);
    }

    public String[] list() throws RemoteException, AccessException {
        return remote().list();
    }

    public void bind(String name, Remote obj)
            throws RemoteException, AlreadyBoundException, AccessException {
        host().bind(name, obj);
    }

    public void rebind(String name, Remote obj) throws RemoteException, AccessException {
        host().rebind(name, obj);
    }

    public void unbind(String name) throws RemoteException, NotBoundException, AccessException {
        remote().unbind(name);
    }
}
