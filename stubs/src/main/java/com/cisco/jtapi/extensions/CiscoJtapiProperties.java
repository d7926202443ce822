/* Stand-in for the telephony vendor's client library extensions (not served by a registry): only the members the JTAPI subsystem calls. */
package com.cisco.jtapi.extensions;

/** Settings of the client library. */
public interface CiscoJtapiProperties {
    String getTraceDirectory();
    void setTraceDirectory(String directory);
}
