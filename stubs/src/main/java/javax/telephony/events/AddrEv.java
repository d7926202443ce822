/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony.events;

import javax.telephony.Address;

public interface AddrEv extends Ev {
    Address getAddress();
}
