package com.cisco.app;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.TimedEvent;

/**
 * Posted when an application is loaded (1), updated (2, with its previous configuration) or
 * unloaded (3).
 */
public class ApplicationEvent extends TimedEvent {
    public static final int APPLICATION_LOADED = 1;
    public static final int APPLICATION_UPDATED = 2;
    public static final int APPLICATION_UNLOADED = 3;

    private final int id;
    private final ApplicationCfg oldCfg;

    /**
     * This is for load and unload events, and oldCfg stays null. The id is not checked against the
     * three constants.
     */
    public ApplicationEvent(Application app, int id) {
        super(app);
        this.id = id;
        this.oldCfg = null;
    }

    /**
     * This is always an update event; oldCfg is the configuration from before the change.
     */
    public ApplicationEvent(Application app, ApplicationCfg oldCfg) {
        super(app);
        this.id = APPLICATION_UPDATED;
        this.oldCfg = oldCfg;
    }

    public Application getApplication() {
        // The source is always the Application given to a constructor.
        return (Application)getSource();
    }

    public int getId() {
        return id;
    }

    public ApplicationCfg getOldCfg() {
        return oldCfg;
    }

    protected void dispatch(EventListener listener, EventListenerMap map) {
    }
}
