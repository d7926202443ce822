package com.cisco.perf;

import java.util.HashMap;
import java.util.Map;

/**
 * One measured thing of a performance object and its counters, by id.
 */
public class PerfInstance {

    private final PerfObject object;

    private final String name;

    private final Map counters = new HashMap();

    PerfInstance(PerfObject object, String name) {
        this.object = object;
        this.name = name;
    }

    String getName() {
        return name;
    }

    public synchronized PerfCounter getCounter(int id) {
        // A counter is made on the first request for its id; later requests get the same one.
        PerfCounter counter = (PerfCounter) counters.get(new Integer(id));
        if (counter == null) {
            counters.put(new Integer(id), counter = new PerfCounter());
        }
        return counter;
    }

    /**
     * Removes this instance from its object.
     */
    public void close() {
        // The instance goes only if still registered under its name; its counters stay usable.
        object.remove(this);
    }
}
