/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony;

public interface Call {
    int IDLE = 0x20;
    int ACTIVE = 0x21;
    int INVALID = 0x22;

    int getState();
    Provider getProvider();
    Connection[] getConnections();
    void addObserver(CallObserver observer) throws ResourceUnavailableException, MethodNotSupportedException;
    void removeObserver(CallObserver observer);
    Connection[] connect(Terminal origterm, Address origaddr, String dialedDigits)
        throws ResourceUnavailableException, PrivilegeViolationException, InvalidPartyException,
               InvalidArgumentException, InvalidStateException, MethodNotSupportedException;
}
