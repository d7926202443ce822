package com.cisco.config.util;

import com.cisco.wf.subsystems.jtapi.RemoteSubsystemJTAPI;

import java.rmi.Naming;
import java.util.Hashtable;

/**
 * The running JTAPI subsystem as the admin sees it: looked up in the RMI registry of the
 * configured host (system properties com.cisco.config.rmi.host and com.cisco.config.rmi.port;
 * this host and port 1099 by default), as the com.cisco.config clients do.
 */
public class JTAPIConfig {

    /** The CTI ports its provider offers (port number to device name); null when it cannot be reached. */
    public Hashtable getAvailablePorts() {
        try {
            // Looked up on every call, not cached, so a restarted subsystem is found again. The
            // URL has the same form as GenericConfigClient.url.
            RemoteSubsystemJTAPI jtapi = (RemoteSubsystemJTAPI) Naming.lookup("//"
                + System.getProperty("com.cisco.config.rmi.host", "localhost") + ":"
                + Integer.getInteger("com.cisco.config.rmi.port", 1099) + "/" + RemoteSubsystemJTAPI.SERVICE_NAME);
            return jtapi.getAvailablePorts();
        } catch (Exception e) {
            // Lookup and remote-call failures alike give null, and the cause is not kept.
            return null;
        }
    }
}
