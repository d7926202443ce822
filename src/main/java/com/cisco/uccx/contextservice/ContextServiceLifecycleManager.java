package com.cisco.uccx.contextservice;

import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfframework.system.WFEngineTraceService;

/**
 * Life of the engine's connection to the context service, an outside service this machine does
 * not reach; its start and end are traced.
 */
public class ContextServiceLifecycleManager {

    /**
     * Created eagerly, so every caller shares one instance.
     */
    private static final ContextServiceLifecycleManager instance = new ContextServiceLifecycleManager();

    public static ContextServiceLifecycleManager getInstance() {
        return instance;
    }

    /**
     * Both handlers lock the instance, so only one of them runs at a time.
     */
    public synchronized void handleContextServiceInitialization() {
        trace("Context service initialized");
    }

    public synchronized void handleContextServiceDestruction() {
        trace("Context service destroyed");
    }

    private void trace(String message) {
        // The tracing service is looked up on each call rather than kept.
        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
        tLog.trace(message);
    }
}
