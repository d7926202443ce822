/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony;

public class ProviderUnavailableException extends Exception {
    public ProviderUnavailableException() {
    }

    public ProviderUnavailableException(String message) {
        super(message);
    }
}
