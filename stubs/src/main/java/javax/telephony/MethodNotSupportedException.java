/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony;

public class MethodNotSupportedException extends Exception {
    public MethodNotSupportedException() {
    }

    public MethodNotSupportedException(String message) {
        super(message);
    }
}
