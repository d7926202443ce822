/* Stand-in for the telephony vendor's client library extensions (not served by a registry): only the members the JTAPI subsystem calls. */
package com.cisco.jtapi.extensions;

import javax.telephony.events.TermEv;

public interface CiscoRTPOutputStartedEv extends TermEv {
    int ID = 1073741841;

    CiscoRTPOutputProperties getRTPOutputProperties();
}
