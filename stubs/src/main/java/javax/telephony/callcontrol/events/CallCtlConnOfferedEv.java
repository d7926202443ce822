/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony.callcontrol.events;

public interface CallCtlConnOfferedEv extends CallCtlConnEv {
    int ID = 211;
}
