/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony.callcenter;

import javax.telephony.Address;

/** An address on which calls arrive to be routed (a route point). */
public interface RouteAddress extends Address {
}
