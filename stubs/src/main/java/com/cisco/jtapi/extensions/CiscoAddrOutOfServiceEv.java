/* Stand-in for the telephony vendor's client library extensions (not served by a registry): only the members the JTAPI subsystem calls. */
package com.cisco.jtapi.extensions;

public interface CiscoAddrOutOfServiceEv extends CiscoAddrEv {
    int ID = 1073741829;
    int CAUSE_CALLMANAGER_FAILURE = 1002;
}
