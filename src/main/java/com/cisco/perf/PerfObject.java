package com.cisco.perf;

import java.util.HashMap;
import java.util.Map;

/**
 * A kind of measured thing (tasks, connections, ...) and its instances, by name or number.
 */
public class PerfObject {

    private final Map instances = new HashMap();

    public PerfInstance addInstance(int number) {
        return addInstance(String.valueOf(number));
    }

    public synchronized PerfInstance addInstance(String name) {
        PerfInstance instance = new PerfInstance(this, name);
        // Adding a name already present replaces the earlier instance, whose close then does
        // nothing.
        instances.put(name, instance);
        return instance;
    }

    synchronized void remove(PerfInstance instance) {
        // Checked by identity so a replaced instance cannot remove its successor.
        if (instances.get(instance.getName()) == instance) {
            instances.remove(instance.getName());
        }
    }
}
