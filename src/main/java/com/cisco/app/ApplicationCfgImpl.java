package com.cisco.app;

import java.util.Collections;
import java.util.Iterator;

/**
 * The configuration of an application made in the program (debug sessions, simulations): its
 * name, type, description and maximum of sessions; it is enabled and has no optional
 * parameters.
 */
public class ApplicationCfgImpl implements ApplicationCfg {
    /**
     * Ids made here count down from -1 (-1, -2, -3, ...), so they are always negative. Taking them
     * under the class lock means no two instances share one.
     */
    private static int nextId = -1;

    private final String name;
    private final String type;
    private final String description;
    private final int maxSessions;
    private final int id;

    public ApplicationCfgImpl(String name, String type, String description, int maxSessions) {
        this.name = name;
        this.type = type;
        this.description = description;
        this.maxSessions = maxSessions;
        synchronized (ApplicationCfgImpl.class) {
            this.id = nextId--;
        }
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return true;
    }

    public int getMaxSessions() {
        return maxSessions;
    }

    public Object getOptionalParameter(String name) {
        // There are no optional parameters, so every name gives null.
        return null;
    }

    public Iterator getOptionalParameters() {
        // This returns an empty iterator, never null.
        return Collections.EMPTY_LIST.iterator();
    }

    public String toString() {
        return "ApplicationCfg[name=" + name + ",type=" + type + ",maxSessions=" + maxSessions + "]";
    }
}
