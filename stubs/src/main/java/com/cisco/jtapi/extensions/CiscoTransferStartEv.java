/* Stand-in for the telephony vendor's client library extensions (not served by a registry): only the members the JTAPI subsystem calls. */
package com.cisco.jtapi.extensions;

import javax.telephony.Call;

public interface CiscoTransferStartEv extends CiscoCallEv {
    int ID = 601;

    Call getFinalCall();
}
