package com.cisco.wfframework.obj;

/**
 * The real time entry of a running task in the statistics of its workflow.
 */
class WFTaskRealTimeStat {
    private final WFTask task;

    /**
     * The task reference is set once here and never changes.
     */
    WFTaskRealTimeStat(WFTask task) {
        this.task = task;
    }

    WFTask getTask() {
        return task;
    }
}
