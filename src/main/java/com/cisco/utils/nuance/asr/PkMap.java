package com.cisco.utils.nuance.asr;

import java.util.HashMap;

/**
 * This class is used to map nuance ports to nuance licensing keys.
 */
public class PkMap {
    private static String TWO_KEY = "license2", FOUR_KEY = "license4", SIX_KEY = "license6",
        EIGHT_KEY = "license8", TWENTY_KEY = "license20", FORTY_KEY = "license40", ONE_TWENTY_KEY = "license120", DUMMY_KEY = "dummy";

    /**
     * Keys are port counts as decimal strings, so getKey converts its int argument to text before
     * the lookup.
     */
    private static HashMap keysByPorts;

    static {
        keysByPorts = new HashMap(4);
        keysByPorts.put("2", TWO_KEY);
        keysByPorts.put("4", FOUR_KEY);
        keysByPorts.put("6", SIX_KEY);
        keysByPorts.put("8", EIGHT_KEY);
        keysByPorts.put("20", TWENTY_KEY);
        keysByPorts.put("40", FORTY_KEY);
        keysByPorts.put("120", ONE_TWENTY_KEY);
    }

    /**
     * Constructor
     *
     */
    public PkMap() {
    }

    /*
     * Returns the key for a given port
     */
    public static String getKey(int ports) {
        // A port count with no entry, such as 3 or 0, returns null.
        return (String) keysByPorts.get(new Integer(ports).toString());
    }

    /*
     * Returns the ports number for a given key
     */
    public static String getNumPorts(String lkey) {
        HashMap portsByKey = new HashMap(4);
        portsByKey.put(TWO_KEY, "2");
        portsByKey.put(FOUR_KEY, "4");
        portsByKey.put(SIX_KEY, "6");
        portsByKey.put(EIGHT_KEY, "8");
        portsByKey.put(TWENTY_KEY, "20");
        portsByKey.put(FORTY_KEY, "40");
        portsByKey.put(ONE_TWENTY_KEY, "120");
        // The dummy key maps back to 4 ports, but getKey never returns it. For this key the two
        // lookups are not inverse.
        portsByKey.put(DUMMY_KEY, "4"); // for DUMMY key, set the ports as 4 also

        String numPorts = null;
        if (portsByKey.containsKey(lkey)) {
            numPorts = (String) portsByKey.get(lkey);
        }
        portsByKey.clear();
        return numPorts;
    }
}
