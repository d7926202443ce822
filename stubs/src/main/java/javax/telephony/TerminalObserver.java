/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony;

import javax.telephony.events.TermEv;

public interface TerminalObserver {
    void terminalChangedEvent(TermEv[] events);
}
