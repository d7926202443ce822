/*
 * Stand-in for the telephony vendor's client library peer (the telephony server and its client
 * library are outside code that no registry serves). It hands out StandInProvider objects that hold
 * addresses, terminals and calls in this JVM and raise the events the JTAPI subsystem listens for.
 */
package com.cisco.jtapi.standin;

import com.cisco.jtapi.extensions.CiscoJtapiPeer;
import com.cisco.jtapi.extensions.CiscoJtapiProperties;

import java.util.HashMap;
import java.util.Map;

import javax.telephony.Provider;
import javax.telephony.ProviderUnavailableException;

public class StandInPeer implements CiscoJtapiPeer {
    private static final StandInPeer INSTANCE = new StandInPeer();

    private final Map providers = new HashMap();
    private String traceDirectory;

    private final CiscoJtapiProperties properties = new CiscoJtapiProperties() {
        public String getTraceDirectory() {
            return traceDirectory;
        }

        public void setTraceDirectory(String directory) {
            traceDirectory = directory;
        }
    };

    public static StandInPeer getInstance() {
        return INSTANCE;
    }

    /** Defines (or returns) the telephony server known by this host name, with the given login. */
    public synchronized StandInProvider defineProvider(String host, String login, String password) {
        StandInProvider p = (StandInProvider)providers.get(host);
        if (p == null || p.getState() == Provider.SHUTDOWN) {
            p = new StandInProvider(host, login, password);
            providers.put(host, p);
        }
        return p;
    }

    public String getName() {
        return getClass().getName();
    }

    public String[] getServices() {
        return (String[])providers.keySet().toArray(new String[0]);
    }

    /** Takes "host;login=USER;passwd=PASSWORD[;...]" and returns the host's provider. */
    public synchronized Provider getProvider(String providerString) throws ProviderUnavailableException {
        // A null provider string is refused here. JTAPI's JtapiPeer.getProvider(null) returns the
        // peer's default provider instead.
        if (providerString == null) {
            throw new ProviderUnavailableException("no provider string");
        }
        String[] parts = providerString.split(";");
        String login = null;
        String passwd = null;
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].startsWith("login=")) {
                login = parts[i].substring(6);
            } else if (parts[i].startsWith("passwd=")) {
                passwd = parts[i].substring(7);
            }
        }
        StandInProvider p = (StandInProvider)providers.get(parts[0].trim());
        if (p == null || p.getState() == Provider.SHUTDOWN) {
            throw new ProviderUnavailableException("no telephony server at " + parts[0]);
        }
        if (!p.accepts(login, passwd)) {
            throw new ProviderUnavailableException("login refused for " + login);
        }
        return p;
    }

    public CiscoJtapiProperties getJtapiProperties() {
        return properties;
    }
}
