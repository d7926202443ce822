/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony;

public interface TerminalConnection {
    int IDLE = 0x40;
    int RINGING = 0x41;
    int PASSIVE = 0x42;
    int ACTIVE = 0x43;
    int DROPPED = 0x44;
    int UNKNOWN = 0x45;

    int getState();
    Terminal getTerminal();
    Connection getConnection();
    void answer() throws PrivilegeViolationException, ResourceUnavailableException,
                         MethodNotSupportedException, InvalidStateException;
}
