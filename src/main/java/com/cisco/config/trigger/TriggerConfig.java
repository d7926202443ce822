package com.cisco.config.trigger;

import com.cisco.wf.admin.AppConfig;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wfapi.util.WFNameValuePair;

/**
 * The triggers of this server, found by name and type. A JTAPI trigger is read from the directory:
 * a route point of the telephony applications or of the auto-attendants (LDAPConfig.getApp),
 * naming its application; the application's configuration variables are the
 * trigger's optional parameters (e.g. "callControlGroup" as an Integer).
 */
public class TriggerConfig {
    private LDAPConfig directory;

    public TriggerConfig() {
    }

    public SetTriggerCfg getTrigger(String name, String type) {
        // Only JTAPI is looked up; any other type, or null, gives null.
        return "JTAPI".equals(type) ? readJtapiTrigger(name) : null;
    }

    /** The JTAPI trigger of the route point as the directory holds it, or null. */
    private synchronized SetTriggerCfg readJtapiTrigger(String routePoint) {
        AppConfig app;
        try {
            // Created on first use and then kept. If creation throws, the field stays null and the
            // next call tries again.
            if (directory == null) {
                directory = new LDAPConfig();
            }
            // Only RuntimeException is caught; the method declares no checked exceptions.
            app = directory.getApp(routePoint);
        } catch (RuntimeException e) {
            // no directory, or no telephony application configured there
            return null;
        }
        if (app == null) {
            return null;
        }
        // The trigger's name is the route point asked for; the application name is the
        // directory's.
        SetTriggerCfg trigger = new SetTriggerCfg(routePoint, "JTAPI", app.getName());
        // A null or empty variable list leaves the trigger without parameters. A later variable
        // with the same name replaces an earlier one.
        WFNameValuePair[] vars = app.getCfgVars();
        for (int i = 0; vars != null && i < vars.length; i++) {
            trigger.setOptionalParameter(vars[i].getName(), vars[i].getValue());
        }
        return trigger;
    }
}
