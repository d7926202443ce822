package com.cisco.config.generic;

import com.cisco.wfapi.WFException;

import java.rmi.Naming;

/**
 * The RMI client of a configuration: looks up the server bound under the name in the RMI
 * registry of the configured host (system properties com.cisco.config.rmi.host and
 * com.cisco.config.rmi.port; this host and port 1099 by default) and sends it configurations.
 */
public class GenericConfigClient {

    private final GenericConfigRemote server;

    public GenericConfigClient(String name) throws WFException {
        try {
            // Any lookup failure, such as no registry or nothing bound under the name, becomes a
            // WFException with the cause kept.
            server = (GenericConfigRemote) Naming.lookup(url(System.getProperty("com.cisco.config.rmi.host", "localhost"), name));
        } catch (Exception e) {
            throw new WFException("Unable to reach " + name + ": " + e, e);
        }
    }

    /** The registry URL of the name on the host. */
    static String url(String host, String name) {
        // Example: host "localhost", name "cfg" and no port property give //localhost:1099/cfg.
        // The server builds its URL with this same method, so both sides agree on the port.
        return "//" + host + ":" + Integer.getInteger("com.cisco.config.rmi.port", 1099) + "/" + name;
    }

    public void sendGenericConfig(GenericConfig genericConfig) throws WFException {
        try {
            // The configuration goes to the server as a serialized copy. RemoteException and any
            // other failure become a WFException.
            server.sendGenericConfig(genericConfig);
        } catch (Exception e) {
            throw new WFException("Unable to send the configuration: " + e, e);
        }
    }
}
