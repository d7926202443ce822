package com.cisco.app;

import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;

import java.util.Iterator;

/**
 * An application of a configured type: it creates the workflow tasks the manager runs for its
 * triggers. The manager sets its configuration and state through the {@link ApplicationBridge}.
 */
public abstract class Application {
    /**
     * Only the manager sets this, through ApplicationBridge. Until then the name is null, the id
     * is -1 and the application counts as disabled.
     */
    ApplicationCfg cfg;
    /**
     * Null means getApplicationClass reports the application's own runtime class.
     */
    Class applicationClass;
    /**
     * This class only stores it; the bridge hands it back to the manager.
     */
    Object stub;

    protected Application() {
    }

    /** Returns the loaded application of the given name. */
    public static Application getApplication(String name) throws ApplicationNotFoundException, InvalidApplicationException {
        return manager().getApplication(name);
    }

    /** Runs the system default application for the trigger. */
    public static ApplicationTask invokeSystemDefault(ApplicationTrigger trigger) throws InterruptedException, WFException {
        return manager().invokeSystemDefault(trigger, false);
    }

    /**
     * Any call that needs the manager before ApplicationManager.setManager has run fails here with
     * IllegalStateException rather than a NullPointerException.
     */
    private static ApplicationManager manager() {
        ApplicationManager m = ApplicationManager.getManager();
        if (m == null) {
            throw new IllegalStateException("application manager is not initialized");
        }
        return m;
    }

    /** Reads the configuration the manager has set; nothing to read by default. */
    protected void initCfg() throws ApplicationException {
    }

    protected abstract WFTask createTask(ApplicationTrigger trigger) throws WFException;

    protected abstract WFTask createDefaultTask(ApplicationTrigger trigger) throws WFException;

    /** Prepares the default task with what the main task left. */
    protected void initDefaultTask(WFTask defaultTask, WFTask task) throws WFException {
    }

    /** Reloads the script of the given name if the application uses it. */
    protected void reload(String name) throws WFException {
    }

    /** Reloads the application: it reads its configuration again. */
    protected void reload() throws ApplicationNotFoundException, InvalidApplicationException {
        // Not-found and invalid errors pass through unchanged. Any other ApplicationException from
        // initCfg is wrapped as invalid, keeping it as the cause.
        try {
            initCfg();
        } catch (ApplicationNotFoundException e) {
            throw e;
        } catch (InvalidApplicationException e) {
            throw e;
        } catch (ApplicationException e) {
            throw new InvalidApplicationException("failed to reload " + getName(), e);
        }
    }

    /** Returns how long a contact may wait for this application. */
    protected long getContactTimeout() {
        // Subclasses override this to set their own value; the default reads the manager's value
        // at each call.
        return manager().getDefaultContactTimeout();
    }

    public Iterator getWorkflows() {
        return null;
    }

    public ApplicationCfg getCfg() {
        return cfg;
    }

    public Class getApplicationClass() {
        return (applicationClass != null) ? applicationClass : getClass();
    }

    public String getName() {
        return (cfg == null) ? null : cfg.getName();
    }

    public int getId() {
        return (cfg == null) ? -1 : cfg.getId();
    }

    public boolean isEnabled() {
        return cfg != null && cfg.isEnabled();
    }

    /**
     * Runs the application for the trigger, waiting at most timeout ms for a session; a
     * synchronous call returns when the task is done.
     */
    public ApplicationTask invoke(ApplicationTrigger trigger, long timeout, boolean synch) throws InterruptedException, WFException {
        return manager().invoke(this, trigger, timeout, synch);
    }

    /**
     * This form is always asynchronous.
     */
    public ApplicationTask invoke(ApplicationTrigger trigger, long timeout) throws InterruptedException, WFException {
        return invoke(trigger, timeout, false);
    }

    /**
     * A timeout of 0 is passed on; what 0 means is left to the manager.
     */
    public ApplicationTask invoke(ApplicationTrigger trigger, boolean synch) throws InterruptedException, WFException {
        return invoke(trigger, 0, synch);
    }

    /**
     * This always runs asynchronously, with synch false.
     */
    public ApplicationTask invokeDefault(ApplicationTrigger trigger) throws InterruptedException, WFException {
        return manager().invokeDefault(this, trigger, false);
    }

    public String toString() {
        return "Application[name=" + getName() + ",class=" + getClass().getName() + "]";
    }
}
