package com.cisco.app;

import com.cisco.wfframework.obj.WFTask;
import com.cisco.wfframework.obj.WFTaskIDGenerator;

/**
 * Base of the tasks applications write in Java; once the manager runs it, it answers for the
 * task that wraps it.
 */
public abstract class WFAbstractAppTask extends WFTask implements WFAppTask {
    /**
     * Each instance takes a fresh id and records its creation time as its start time.
     */
    protected WFAbstractAppTask() {
        super(WFTaskIDGenerator.instance().next(), System.currentTimeMillis());
    }

    /**
     * Each getter returns null while the bridge has no wrapping task recorded for this one.
     */
    public Application getApplication() {
        WFAppTask task = ApplicationBridge.getTask(this);
        return (task == null) ? null : task.getApplication();
    }

    public ApplicationTrigger getTrigger() {
        WFAppTask task = ApplicationBridge.getTask(this);
        return (task == null) ? null : task.getTrigger();
    }

    public ApplicationTask getTask() {
        WFAppTask task = ApplicationBridge.getTask(this);
        return (task == null) ? null : task.getTask();
    }
}
