package com.cisco.app;

import com.cisco.event.EventListener;
import com.cisco.wfapi.WFException;

import java.util.Iterator;

/**
 * Loads the applications and runs their tasks. One manager is installed; it gets the
 * {@link ApplicationBridge} to the package state of applications, tasks and interruptions.
 */
public abstract class ApplicationManager {
    /**
     * Set once by setManager. Reads and the write share the class lock, so every thread sees the
     * installed manager.
     */
    private static ApplicationManager manager;

    protected ApplicationManager() {
    }

    /** Installs the manager; a second one is refused. */
    public static synchronized ApplicationBridge setManager(ApplicationManager m) throws SecurityException {
        // Refusing a second install leaves one holder of the bridge; the bridge is handed out only
        // here.
        if (manager != null) {
            throw new SecurityException("application manager is already defined");
        }
        // A null argument is stored as given, which leaves the slot open for a later call.
        manager = m;
        return new ApplicationBridge();
    }

    public static synchronized ApplicationManager getManager() {
        return manager;
    }

    public abstract Application getApplication(String name) throws ApplicationNotFoundException, InvalidApplicationException;

    public abstract Application getApplication(int id);

    public abstract Iterator getApplications();

    /**
     * Application.invoke passes 0 when no timeout is given; synch true returns only when the task
     * is done.
     */
    public abstract ApplicationTask invoke(Application application, ApplicationTrigger trigger, long timeout, boolean synch) throws InterruptedException, WFException;

    public abstract ApplicationTask invokeDefault(Application application, ApplicationTrigger trigger, boolean synch) throws InterruptedException, WFException;

    public abstract ApplicationTask invokeSystemDefault(ApplicationTrigger trigger, boolean synch) throws InterruptedException, WFException;

    public abstract ApplicationTask currentTask();

    public abstract void sleep(long timeout) throws InterruptedException, ApplicationException, ApplicationInterruption;

    public abstract long getDefaultContactTimeout();

    public abstract Iterator getTasks();

    public abstract ApplicationTask getTask(long id);

    /** Drops the interruption from the task's pending ones. */
    public abstract void clear(ApplicationTask task, ApplicationInterruption interruption);

    public abstract void addApplicationListener(EventListener l, Class clazz);

    public abstract boolean removeApplicationListener(EventListener l, Class clazz);

    public abstract void addApplicationTaskListener(EventListener l, Class clazz);

    public abstract boolean removeApplicationTaskListener(EventListener l, Class clazz);
}
