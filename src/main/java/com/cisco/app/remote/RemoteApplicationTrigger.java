package com.cisco.app.remote;

import com.cisco.app.ApplicationTrigger;

import java.util.Collections;
import java.util.Map;

/**
 * An application run asked for over RMI by a host, with its parameters.
 */
public class RemoteApplicationTrigger extends ApplicationTrigger {
    private final String host;
    private final Map parameters;

    public RemoteApplicationTrigger(String host) {
        this(host, null);
    }

    public RemoteApplicationTrigger(String host, Map parameters) {
        this.host = host;
        // A null map becomes the shared immutable Collections.EMPTY_MAP, so getParameters never
        // returns null but may reject puts. A non-null map is kept by reference, so later changes
        // by the caller show through.
        this.parameters = (parameters == null) ? Collections.EMPTY_MAP : parameters;
    }

    public String getHost() {
        return host;
    }

    public Map getParameters() {
        return parameters;
    }

    public String paramString() {
        // Used for logging. The map prints through its own toString.
        return "host=" + host + ",parameters=" + parameters;
    }
}
