/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony.events;

/** An event of the provider; getID() is one of the ID constants of the event interfaces. */
public interface Ev {
    int CAUSE_NORMAL = 100;
    int CAUSE_UNKNOWN = 101;

    int getID();
    int getCause();
    int getMetaCode();
    Object getSource();
}
