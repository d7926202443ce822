package com.cisco.config.trigger;

import java.util.HashMap;
import java.util.Map;

/**
 * One trigger: the name it is found by (e.g. a route point number), its type (e.g. "JTAPI"),
 * the application it starts, and optional parameters (e.g. "callControlGroup" as an Integer).
 */
public class SetTriggerCfg {
    private final String name;
    private final String type;
    private final String application;
    /**
     * Only the optional parameters change after construction; they are read and written under this
     * object's lock.
     */
    private final Map optional = new HashMap();

    public SetTriggerCfg(String name, String type, String application) {
        this.name = name;
        this.type = type;
        this.application = application;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getApplication() {
        return application;
    }

    public synchronized Object getOptionalParameter(String key) {
        return optional.get(key);
    }

    public synchronized void setOptionalParameter(String key, Object value) {
        optional.put(key, value);
    }

    /**
     * Example: "JTAPI trigger 1000 -> myApp {callControlGroup=1}".
     */
    public String toString() {
        return type + " trigger " + name + " -> " + application + " " + optional;
    }
}
