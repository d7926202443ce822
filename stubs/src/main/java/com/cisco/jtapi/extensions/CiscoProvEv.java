/* Stand-in for the telephony vendor's client library extensions (not served by a registry): only the members the JTAPI subsystem calls. */
package com.cisco.jtapi.extensions;

import javax.telephony.Address;
import javax.telephony.events.ProvEv;

/** A provider event about one of its addresses. */
public interface CiscoProvEv extends ProvEv {
    Address getAddress();
}
