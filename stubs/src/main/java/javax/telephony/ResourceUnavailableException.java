/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony;

public class ResourceUnavailableException extends Exception {
    public ResourceUnavailableException() {
    }

    public ResourceUnavailableException(String message) {
        super(message);
    }
}
