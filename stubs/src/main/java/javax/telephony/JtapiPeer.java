/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony;

public interface JtapiPeer {
    String getName();
    String[] getServices();
    Provider getProvider(String providerString) throws ProviderUnavailableException;
}
