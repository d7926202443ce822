package com.cisco.wfframework.engine.core;

import com.cisco.wfframework.obj.WFTask;

/**
 * Lets a debugger claim tasks before they run; a claimed task is run by the debugger, not the
 * pool.
 */
public interface TaskManagerDebugHook {
    /**
     * Figures out if a task is to be debugged or not.
     *
     * @return true if task is to be debugged false otherwise.
     */
    public boolean isThisTaskGonnaGetDebugged(WFTask task);
}
