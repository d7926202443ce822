/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony.media.events;

import javax.telephony.events.TermConnEv;

/** A DTMF digit heard on a terminal connection. */
public interface MediaTermConnDtmfEv extends TermConnEv {
    int ID = 401;

    char getDtmfDigit();
}
