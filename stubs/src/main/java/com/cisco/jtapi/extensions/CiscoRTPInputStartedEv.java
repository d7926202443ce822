/* Stand-in for the telephony vendor's client library extensions (not served by a registry): only the members the JTAPI subsystem calls. */
package com.cisco.jtapi.extensions;

import javax.telephony.events.TermEv;

public interface CiscoRTPInputStartedEv extends TermEv {
    int ID = 1073741840;

    CiscoRTPInputProperties getRTPInputProperties();
}
