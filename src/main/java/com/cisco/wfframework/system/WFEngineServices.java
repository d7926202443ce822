package com.cisco.wfframework.system;

import com.cisco.services.Services;

/**
 * The engine's entry to its process-wide services (event queue, performance counters).
 */
public final class WFEngineServices {

    /**
     * The single instance is created when the class loads.
     */
    private static final WFEngineServices INSTANCE = new WFEngineServices();

    private WFEngineServices() {
    }

    public static WFEngineServices instance() {
        return INSTANCE;
    }

    public Services getSystemService() {
        // This asks Services for the service object on every call.
        return Services.getServices();
    }
}
