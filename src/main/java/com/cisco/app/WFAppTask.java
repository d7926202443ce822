package com.cisco.app;

/**
 * A workflow task run for an application.
 */
public interface WFAppTask extends com.cisco.wfapi.WFTask {
    Application getApplication();

    ApplicationTrigger getTrigger();

    /**
     * The application task this workflow task runs under; it is used for interruptions and
     * contacts.
     */
    ApplicationTask getTask();
}
