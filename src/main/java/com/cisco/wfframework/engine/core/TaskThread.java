/*
 * Its constructor queues the task on the task manager's pool and returns without waiting.
 */
package com.cisco.wfframework.engine.core;

import com.cisco.wfapi.WFTask;

public class TaskThread {

    public TaskThread(WFTask task) {
        TaskManager.instance().runTaskAsync(task);
    }
}
