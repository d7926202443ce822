/* Stand-in for the telephony vendor's client library extensions (not served by a registry): only the members the JTAPI subsystem calls. */
package com.cisco.jtapi.extensions;

public interface CiscoAddrCreatedEv extends CiscoProvEv {
    int ID = 1073741830;
}
