/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony;

public interface Address {
    String getName();
    Provider getProvider();
    Terminal[] getTerminals();
    Connection[] getConnections();
    void addObserver(AddressObserver observer) throws ResourceUnavailableException, MethodNotSupportedException;
    void removeObserver(AddressObserver observer);
    void addCallObserver(CallObserver observer) throws ResourceUnavailableException, MethodNotSupportedException;
    void removeCallObserver(CallObserver observer);
}
