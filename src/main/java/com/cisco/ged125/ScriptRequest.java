package com.cisco.ged125;

import java.io.Serializable;

/**
 * The ICM's request to run a VRU script on a call: the script's id and its configuration text.
 */
public class ScriptRequest implements Serializable {

    private final String scriptId;
    private final String scriptConfiguration;

    /**
     * Both values are stored as given with no check, and they stay fixed because the fields are
     * final.
     */
    public ScriptRequest(String scriptId, String scriptConfiguration) {
        this.scriptId = scriptId;
        this.scriptConfiguration = scriptConfiguration;
    }

    public String getScriptId() {
        return scriptId;
    }

    public String getScriptConfiguration() {
        return scriptConfiguration;
    }
}
