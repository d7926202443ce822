/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony.callcontrol;

import javax.telephony.Address;
import javax.telephony.Call;

public interface CallControlCall extends Call {
    Address getCallingAddress();
    Address getCalledAddress();
    Address getLastRedirectedAddress();
    void drop() throws javax.telephony.PrivilegeViolationException, javax.telephony.ResourceUnavailableException,
                       javax.telephony.MethodNotSupportedException, javax.telephony.InvalidStateException;
}
