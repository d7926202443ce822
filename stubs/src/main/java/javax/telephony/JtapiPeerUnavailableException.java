/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony;

public class JtapiPeerUnavailableException extends Exception {
    public JtapiPeerUnavailableException() {
    }

    public JtapiPeerUnavailableException(String message) {
        super(message);
    }
}
