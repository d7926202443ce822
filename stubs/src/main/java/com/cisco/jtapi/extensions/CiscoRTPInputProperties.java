/* Stand-in for the telephony vendor's client library extensions (not served by a registry): only the members the JTAPI subsystem calls. */
package com.cisco.jtapi.extensions;

import java.net.InetAddress;

public interface CiscoRTPInputProperties {
    InetAddress getLocalAddress();
    int getLocalPort();
    int getPayloadType();
    int getPacketSize();
    int getBitRate();
    boolean getEchoCancellation();
}
