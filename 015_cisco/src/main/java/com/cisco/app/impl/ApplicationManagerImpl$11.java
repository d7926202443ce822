package com.cisco.app.impl;

import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.log.LogLevels;

class ApplicationManagerImpl$11
    implements Runnable
{
    private final ContactInactiveInterruption cii;
    private final ApplicationManagerImpl.TaskImpl task;

    public void run()
    {
        // Retry until the injection completes without being interrupted
        while (true)
        {
            try
            {
                task.injectInterruption(cii);
            }
            catch (ApplicationTaskInactiveException ee)
            {
                // task is no longer active; nothing to inject
            }
            catch (InterruptedException ee)
            {
                if (task.manager.log.isEnabled(LogLevels.DEBUG))
                    task.manager.log.debug("Interrupted while injecting ContactInactiveInterruption", ee);
                continue;
            }
            return;
        }
    }

    ApplicationManagerImpl$11(ApplicationManagerImpl.TaskImpl task, ContactInactiveInterruption cii)
    {
        super();
        this.task = task;
        this.cii = cii;
    }
}
