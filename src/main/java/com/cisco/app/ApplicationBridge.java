package com.cisco.app;

import com.cisco.contact.Contact;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives the installed application manager access to the package state of applications,
 * triggers, tasks and interruptions.
 */
public final class ApplicationBridge {
    /**
     * Weak keys let a workflow task be collected. The values are weak references too, so an entry
     * never keeps an application task alive.
     */
    private static final Map tasks = new WeakHashMap();

    /**
     * This is package-private, so only ApplicationManager.setManager creates one and only the
     * installed manager gets it.
     */
    ApplicationBridge() {
    }

    public void setCfg(Application app, ApplicationCfg cfg) {
        app.cfg = cfg;
    }

    public void setApplicationClass(Application app, Class c) {
        app.applicationClass = c;
    }

    public void setStub(Application app, Object stub) {
        app.stub = stub;
    }

    public Object getStub(Application app) {
        return app.stub;
    }

    public void initCfg(Application app) throws ApplicationException {
        app.initCfg();
    }

    public WFTask createTask(Application app, ApplicationTrigger trigger) throws WFException {
        return app.createTask(trigger);
    }

    public WFTask createDefaultTask(Application app, ApplicationTrigger trigger) throws WFException {
        return app.createDefaultTask(trigger);
    }

    public void initDefaultTask(Application app, WFTask defaultTask, WFTask task) throws WFException {
        app.initDefaultTask(defaultTask, task);
    }

    /** A contact that never got an application takes the manager's default. */
    public long getContactTimeout(Application app) {
        return (app == null) ? ApplicationManager.getManager().getDefaultContactTimeout() : app.getContactTimeout();
    }

    public void reload(Application app, String name) throws WFException {
        app.reload(name);
    }

    public void terminate(ApplicationTrigger trigger, ApplicationTask task) {
        trigger.terminate(task);
    }

    public void abort(ApplicationTrigger trigger, ApplicationTask task, ApplicationException reason) {
        trigger.abort(task, reason);
    }

    /**
     * This locks the same monitor clear() uses to read task and lock, so clear sees both fields as
     * last set.
     */
    public void setTask(ApplicationInterruption i, ApplicationTask task) {
        synchronized (i) {
            i.task = task;
        }
    }

    /** Tells a task written in Java which application task runs it. */
    public void setTask(WFTask wftask, WFAppTask task) {
        // WeakHashMap is not synchronized, so every access goes through this monitor.
        synchronized (tasks) {
            tasks.put(wftask, new WeakReference(task));
        }
    }

    static WFAppTask getTask(WFTask wftask) {
        synchronized (tasks) {
            WeakReference r = (WeakReference)tasks.get(wftask);
            // Null means either the task was never registered or its application task has been
            // collected.
            return (r == null) ? null : (WFAppTask)r.get();
        }
    }

    /** Registers the object to notify when the interruption is cleared. */
    public void setLock(ApplicationInterruption i, Object lock) {
        // clear() calls notifyAll on this object, so whoever waits on it must synchronize on it.
        synchronized (i) {
            i.lock = lock;
        }
    }

    public void clearLock(ApplicationInterruption i) {
        // After this, clear() wakes no one.
        synchronized (i) {
            i.lock = null;
        }
    }

    public void addContact(ApplicationTask task, Contact contact) {
        task.addContact(contact);
    }

    public void removeContact(ApplicationTask task, Contact contact) {
        task.removeContact(contact);
    }
}
