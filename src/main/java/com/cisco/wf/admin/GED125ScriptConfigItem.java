package com.cisco.wf.admin;

/**
* GED125 script config parameters stored in repository
*
*
*/
public class GED125ScriptConfigItem {

    private String scriptID;
    private String wfName;
    
    /**
    *
    * Create a GED125ScriptConfigItem object
    *
    */
    public GED125ScriptConfigItem(String scriptID, String wfName) {
        this.scriptID = scriptID;
        this.wfName = wfName;
    }

    /**
    *
    * Returns workflow name
    *
    * @return     String
    */
    public String getWfname() {
        return wfName;
    }

    /**
    *
    * Returns the GED125 script ID for the workflow
    *
    * @return     String
    */
    public String getScriptID() {
        return scriptID;
    }
}
