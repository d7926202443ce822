package com.cisco.config.generic;

import com.cisco.wfapi.WFException;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The RMI server of a configuration: exported and bound under its name in the RMI registry of
 * this host (port 1099, or the system property com.cisco.config.rmi.port); each configuration a
 * client sends is handed to the listener.
 */
public class GenericConfigServer implements GenericConfigRemote {

    private final GenericConfigListener listener;

    public GenericConfigServer(String name, GenericConfigListener genericConfigListener) throws WFException {
        this.listener = genericConfigListener;
        try {
            // Exported on an anonymous port (0) before binding, because the registry must hold the
            // exported stub that clients call.
            UnicastRemoteObject.exportObject(this, 0);
            // rebind replaces whatever is bound under the name. The URL is built as the client
            // builds it, always on this host.
            Naming.rebind(GenericConfigClient.url("localhost", name), this);
        } catch (Exception e) {
            throw new WFException("Unable to bind " + name + ": " + e, e);
        }
    }

    public void sendGenericConfig(GenericConfig genericConfig) throws RemoteException {
        // Runs on an RMI thread, and calls can arrive concurrently, so the listener must cope with
        // that.
        listener.genericConfigSent(genericConfig);
    }
}
