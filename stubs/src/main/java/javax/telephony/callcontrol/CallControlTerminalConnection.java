/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony.callcontrol;

import javax.telephony.InvalidStateException;
import javax.telephony.MethodNotSupportedException;
import javax.telephony.PrivilegeViolationException;
import javax.telephony.ResourceUnavailableException;
import javax.telephony.TerminalConnection;

public interface CallControlTerminalConnection extends TerminalConnection {
    void hold() throws InvalidStateException, MethodNotSupportedException, PrivilegeViolationException,
                       ResourceUnavailableException;
    void unhold() throws InvalidStateException, MethodNotSupportedException, PrivilegeViolationException,
                         ResourceUnavailableException;
}
