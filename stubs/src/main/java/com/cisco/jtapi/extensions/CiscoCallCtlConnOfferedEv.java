/* Stand-in for the telephony client library (vendor extensions, not served by a registry): only the members the JTAPI subsystem calls. */
package com.cisco.jtapi.extensions;

import javax.telephony.callcontrol.events.CallCtlConnOfferedEv;

/** The offered event as the vendor's library raises it, with its cause. */
public interface CiscoCallCtlConnOfferedEv extends CallCtlConnOfferedEv, CiscoCallEv {
}
