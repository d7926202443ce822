package com.cisco.wf.admin;

/**
 * Marks the auto attendant as installed in the system profile (ICDEnabler.enableAA).
 */
public class AAEnabler extends ICDEnabler {

    /**
     * Adds nothing to ICDEnabler; any construction failure propagates unchanged.
     */
    public AAEnabler(LDAPConfig lc) throws Exception {
        super(lc);
    }
}
