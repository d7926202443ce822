/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony;

public class InvalidPartyException extends Exception {
    public InvalidPartyException() {
    }

    public InvalidPartyException(String message) {
        super(message);
    }
}
