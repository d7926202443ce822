package com.cisco.wf.reporting;

import java.io.Serializable;

/**
 * The queue status of the agent (resource) named by its id, as the CSQ report serves it.
 */
public class AgentQueueStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Set only by the constructor, so an instance always names one resource.
     */
    private final String resourceId;

    public AgentQueueStatus(String resourceId) {
        this.resourceId = resourceId;
    }
}
