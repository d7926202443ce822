/*
 * Runs a task's reinject step as a Runnable, so an interruption during reinjection ends the run
 * quietly instead of propagating.
 */
package com.cisco.app.impl;

import com.cisco.log.LogLevels;

class TaskReinjector
    implements Runnable
{
    private final ApplicationManagerImpl.TaskImpl task;

    public void run()
    {
        try
        {
            task.reinject();
        }
        catch (InterruptedException e)
        {
            // The interruption is logged only when debug logging is enabled.
            if (task.manager.log.isEnabled(LogLevels.DEBUG))
                task.manager.log.debug("interrupted while reinjecting", e);
        }
    }

    TaskReinjector(ApplicationManagerImpl.TaskImpl task)
    {
        super();
        this.task = task;
    }
}
