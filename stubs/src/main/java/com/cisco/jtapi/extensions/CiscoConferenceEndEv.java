/* Stand-in for the telephony vendor's client library extensions (not served by a registry): only the members the JTAPI subsystem calls. */
package com.cisco.jtapi.extensions;

import javax.telephony.Call;

public interface CiscoConferenceEndEv extends CiscoCallEv {
    int ID = 605;

    Call getFinalCall();
}
