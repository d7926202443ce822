package com.cisco.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The address of this host as the other servers reach it.
 */
public class LocalInetAddress {

    /** The local host's address, or the loopback address when the host name does not resolve. */
    public static InetAddress getLocalHost() throws UnknownHostException {
        try {
            return InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            // The loopback lookup does not throw, so an unresolved host name never reaches the
            // caller.
            return InetAddress.getLoopbackAddress();
        }
    }
}
