/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony;

import javax.telephony.events.CallEv;

public interface CallObserver {
    void callChangedEvent(CallEv[] events);
}
