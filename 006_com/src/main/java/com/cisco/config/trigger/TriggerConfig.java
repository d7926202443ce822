package com.cisco.config.trigger;

import java.util.HashMap;
import java.util.Map;

/**
 * The triggers of this server, found by name and type. All TriggerConfig objects share one table,
 * which the administration side fills with setTrigger.
 */
public class TriggerConfig {
    private static final Map triggers = new HashMap();

    public TriggerConfig() {
    }

    public SetTriggerCfg getTrigger(String name, String type) {
        synchronized (triggers) {
            return (SetTriggerCfg)triggers.get(type + ":" + name);
        }
    }

    public void setTrigger(SetTriggerCfg trigger) {
        synchronized (triggers) {
            triggers.put(trigger.getType() + ":" + trigger.getName(), trigger);
        }
    }

    public SetTriggerCfg removeTrigger(String name, String type) {
        synchronized (triggers) {
            return (SetTriggerCfg)triggers.remove(type + ":" + name);
        }
    }
}
