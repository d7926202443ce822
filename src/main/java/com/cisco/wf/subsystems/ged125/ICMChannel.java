package com.cisco.wf.subsystems.ged125;

import com.cisco.channel.Channel;
import com.cisco.ged125.Call;

/**
 * The ICM channel of a contact: the ICM's call with its call variables and expanded call
 * variables, and the script request the ICM sent for it. The ICM data steps read and write the
 * call's variables through it and set the request's result.
 */
public class ICMChannel extends Channel {

    private final Call call;
    private final CiscoScriptRequest script;

    public ICMChannel(int id, Call call, CiscoScriptRequest script) {
        // Every channel is named "ICM", so only the id tells them apart; SubsystemGED125 gives
        // each one a new id.
        super("ICM", id);
        this.call = call;
        // This is the subsystem's own request object, and runScript reads its result after the
        // workflow has run.
        this.script = script;
    }

    public CiscoScriptRequest getScript() {
        return script;
    }

    public Call getICMCall() {
        return call;
    }
}
