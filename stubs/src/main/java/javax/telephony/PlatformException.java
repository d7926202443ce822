/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony;

public class PlatformException extends RuntimeException {
    public PlatformException() {
    }

    public PlatformException(String message) {
        super(message);
    }
}
