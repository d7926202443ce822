/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony.callcontrol.events;

import javax.telephony.events.CallEv;

public interface CallCtlEv extends CallEv {
    int CAUSE_BUSY = 203;
    int CAUSE_DEST_NOT_OBTAINABLE = 103;
    int CAUSE_NORMAL = 100;

    int getCallControlCause();
}
