/* Stand-in for the telephony client library (JTAPI API, not served by a registry): only the members the JTAPI subsystem calls. */
package javax.telephony;

/** Hands out the peer by class name; the default (null) is the stand-in peer of this build. */
public class JtapiPeerFactory {
    public static final String DEFAULT_PEER = "com.cisco.jtapi.standin.StandInPeer";

    private JtapiPeerFactory() {
    }

    public static synchronized JtapiPeer getJtapiPeer(String peerName) throws JtapiPeerUnavailableException {
        String name = (peerName == null || peerName.length() == 0) ? DEFAULT_PEER : peerName;
        try {
            Class c = Class.forName(name);
            try {
                return (JtapiPeer)c.getMethod("getInstance").invoke(null);
            } catch (NoSuchMethodException e) {
                return (JtapiPeer)c.getDeclaredConstructor().newInstance();
            }
        } catch (Exception e) {
            throw new JtapiPeerUnavailableException("no peer " + name + ": " + e);
        }
    }
}
