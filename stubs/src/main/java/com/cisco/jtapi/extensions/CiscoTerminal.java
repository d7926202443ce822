/* Stand-in for the telephony vendor's client library extensions (not served by a registry): only the members the JTAPI subsystem calls. */
package com.cisco.jtapi.extensions;

import javax.telephony.Terminal;

public interface CiscoTerminal extends Terminal {
    int IN_SERVICE = 1;
    int OUT_OF_SERVICE = 0;

    int getState();
}
