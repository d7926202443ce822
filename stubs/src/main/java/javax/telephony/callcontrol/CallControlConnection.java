/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony.callcontrol;

import javax.telephony.Connection;
import javax.telephony.InvalidPartyException;
import javax.telephony.InvalidStateException;
import javax.telephony.MethodNotSupportedException;
import javax.telephony.PrivilegeViolationException;
import javax.telephony.ResourceUnavailableException;

public interface CallControlConnection extends Connection {
    int IDLE = 0x50;
    int OFFERED = 0x51;
    int QUEUED = 0x52;
    int ESTABLISHED = 0x53;
    int DISCONNECTED = 0x54;
    int FAILED = 0x55;
    int ALERTING = 0x56;

    int getCallControlState();
    void accept() throws InvalidStateException, ResourceUnavailableException,
                         PrivilegeViolationException, MethodNotSupportedException;
    void reject() throws InvalidStateException, ResourceUnavailableException,
                         PrivilegeViolationException, MethodNotSupportedException;
    Connection redirect(String destinationAddress) throws InvalidStateException, InvalidPartyException,
        ResourceUnavailableException, PrivilegeViolationException, MethodNotSupportedException;
}
