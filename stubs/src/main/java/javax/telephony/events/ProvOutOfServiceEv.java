/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony.events;

public interface ProvOutOfServiceEv extends ProvEv {
    int ID = 113;
}
