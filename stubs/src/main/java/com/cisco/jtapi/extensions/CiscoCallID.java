/* Stand-in for the telephony vendor's client library extensions (not served by a registry): only the members the JTAPI subsystem calls. */
package com.cisco.jtapi.extensions;

/** The identity of a call: one object per call. */
public interface CiscoCallID {
    int intValue();
    CiscoCall getCall();
}
