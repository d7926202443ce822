package com.cisco.app;

import com.cisco.event.EventListener;

/**
 * Receives application task events (ApplicationManager.addApplicationTaskListener); override the
 * ones of interest.
 */
public abstract class ApplicationTaskAdapter implements EventListener {
    /**
     * Any id other than 1 or 2 goes to taskAborted, so an unknown id is handled as an abort.
     */
    void dispatch(ApplicationTaskEvent e) {
        switch (e.getId()) {
        case ApplicationTaskEvent.TASK_STARTED: taskStarted(e); break;
        case ApplicationTaskEvent.TASK_ENDED: taskEnded(e); break;
        default: taskAborted(e);
        }
    }

    public void taskStarted(ApplicationTaskEvent e) {
    }

    public void taskEnded(ApplicationTaskEvent e) {
    }

    public void taskAborted(ApplicationTaskEvent e) {
    }
}
