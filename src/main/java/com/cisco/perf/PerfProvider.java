package com.cisco.perf;

import java.util.HashMap;
import java.util.Map;

/**
 * The performance objects of this process, by id.
 */
public class PerfProvider {

    private final Map objects = new HashMap();

    public synchronized PerfObject getObject(int id) {
        PerfObject object = (PerfObject) objects.get(new Integer(id));
        if (object == null) {
            // Made on first request; the same id always gets the same object.
            objects.put(new Integer(id), object = new PerfObject());
        }
        return object;
    }
}
