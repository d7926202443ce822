package com.cisco.wf.subsystems.ged125;

import com.cisco.ged125.ScriptRequest;

/**
 * A script request of the ICM as the subsystem keeps it for the call, with the Boolean result the
 * script sets for the ICM.
 */
public class CiscoScriptRequest extends ScriptRequest {

    /**
     * Boxed so that null can mean no script set a result.
     */
    private Boolean result;

    public CiscoScriptRequest(String scriptId, String scriptConfiguration) {
        // Only the id and configuration are passed on; the result starts as null.
        super(scriptId, scriptConfiguration);
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    /** The result the subsystem reports back to the ICM; null until a script sets it. */
    public Boolean getResult() {
        return result;
    }
}
