package com.cisco.wf.subsystems.routeandqueue.aggregator.live.impl.statistic.entities;

import java.io.Serializable;

/**
 * One row of the overall chat statistics of the live route-and-queue aggregator. The client only
 * passes these rows on to its result set; no member of them is read here.
 */
public class LiveOverallStatistics implements Serializable {
    /**
     * Fixed at 1; changing it stops rows serialized with the old value from being read.
     */
    private static final long serialVersionUID = 1L;
}
