/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony;

public interface Terminal {
    String getName();
    Provider getProvider();
    Address[] getAddresses();
    TerminalConnection[] getTerminalConnections();
    void addObserver(TerminalObserver observer) throws ResourceUnavailableException, MethodNotSupportedException;
    void removeObserver(TerminalObserver observer);
}
