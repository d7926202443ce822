/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony;

public interface Provider {
    int IN_SERVICE = 0x10;
    int OUT_OF_SERVICE = 0x11;
    int SHUTDOWN = 0x12;

    String getName();
    int getState();
    Address[] getAddresses() throws ResourceUnavailableException;
    Address getAddress(String number) throws InvalidArgumentException;
    Terminal[] getTerminals() throws ResourceUnavailableException;
    Terminal getTerminal(String name) throws InvalidArgumentException;
    Call createCall() throws ResourceUnavailableException, InvalidStateException,
                             PrivilegeViolationException, MethodNotSupportedException;
    void addObserver(ProviderObserver observer) throws ResourceUnavailableException, MethodNotSupportedException;
    void removeObserver(ProviderObserver observer);
    void shutdown();
}
