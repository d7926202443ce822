/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony;

public class PrivilegeViolationException extends Exception {
    public PrivilegeViolationException() {
    }

    public PrivilegeViolationException(String message) {
        super(message);
    }
}
