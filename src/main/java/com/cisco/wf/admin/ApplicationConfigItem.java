/*
 * Carries one application's name, numeric id, type, enabled flag, session limit and optional
 * parameters. All are set at construction and read through getters.
 */
package com.cisco.wf.admin;

import java.util.Hashtable;

public class ApplicationConfigItem {
    private int id;
    private int key;
    private String name;
    private String type;
    private boolean enabled;
    private int maxSessions;
    private Hashtable parms;

    public boolean isEnabled() {
        return enabled;
    }


    public ApplicationConfigItem(String name,
                                 int id,
                                 String type,
                                 Hashtable parms,
                                 boolean enbld,
                                 int maxSession) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.parms = parms;
        this.enabled = enbld;
        this.maxSessions = maxSession;
    }

    public String getAppName() {
        return name;
    }


    public String getAppType() {
        return type;
    }


    /**
     * Returns the same Hashtable that was passed to the constructor, so a change made by either
     * side shows to both.
     */
    public Hashtable getOptionalParameters() {
        return parms;
    }


    public int getMaxSessions() {
        return maxSessions;
    }


    public int getAppID() {
        return id;
    }

}
