package com.cisco.app.impl.cisco.script;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationNotFoundException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.InvalidApplicationException;
import com.cisco.app.impl.ApplicationImpl;
import com.cisco.app.impl.ApplicationManagerImpl;
import com.cisco.util.ArrayIterator;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.util.WFNameValuePair;

import java.util.Iterator;

/**
 * The application type of the directory's applications ("Cisco Script Application"): it runs the
 * workflow script named in its configuration as its task, with the configuration variables set in
 * the task's context. The script is loaded through the engine's invoker; when it fails to load,
 * the default script is run in its place, else the default script is the application's default
 * task.
 */
public class Application extends ApplicationImpl {
    /** The optional parameters of a directory application (its attribute names). */
    public static final String SCRIPT_NAME_ATT = "ciscoccnattwfscriptname";
    public static final String DEFAULT_SCRIPT_NAME_ATT = "ciscoccnattwfdefaultscriptname";
    public static final String CFG_VARS_ATT = "cfgVars";

    /**
     * Either workflow may be null, but after initCfg returns at least one of the two is loaded.
     */
    private WFWorkflow script = null;
    private WFWorkflow defaultScript = null;
    private String scriptName = null;
    private String defaultScriptName = null;

    /**
     * Loads the script and the default script; fails only when neither can be run.
     */
    protected void initCfg() throws ApplicationException {
        // Cleared first so that a reload never keeps a workflow from the previous configuration
        // when its new load fails.
        script = null;
        defaultScript = null;
        scriptName = name(SCRIPT_NAME_ATT);
        defaultScriptName = name(DEFAULT_SCRIPT_NAME_ATT);
        WFInvoker invoker = ((ApplicationManagerImpl) ApplicationManager.getManager()).getServices().getInvoker();
        // Set on every path that leaves script null, so the throw below never throws null.
        InvalidApplicationException error = null;
        if (scriptName == null) {
            error = new InvalidApplicationException("invalid empty script name");
        } else {
            try {
                script = invoker.loadWorkflow(scriptName);
                log.log(SCRIPT_LOADED, new Object[] { scriptName });
            } catch (WFException e) {
                log.log(SCRIPT_LOAD_ERROR, new Object[] { scriptName, e });
                error = new InvalidApplicationException("failed to load script " + scriptName, e);
            }
        }
        // A default script that fails to load is only logged; the main script alone keeps the
        // application valid.
        if (defaultScriptName != null) {
            try {
                defaultScript = invoker.loadWorkflow(defaultScriptName);
                log.log(DFLT_SCRIPT_LOADED, new Object[] { defaultScriptName });
            } catch (WFException e) {
                log.log(DFLT_SCRIPT_LOAD_ERROR, new Object[] { defaultScriptName, e });
            }
        }
        // The error reported is always the main script's, even when the default script failed as
        // well.
        if (script == null && defaultScript == null) {
            throw error;
        }
    }

    /**
     * Returns the parameter only when it is a non-empty String; absent, empty or other-typed
     * values give null.
     */
    private String name(String att) {
        Object o = getCfg().getOptionalParameter(att);
        return (o instanceof String && ((String) o).length() > 0) ? (String) o : null;
    }

    private WFTask createTask(WFWorkflow workflow) throws WFException {
        WFWorkflowTask task = ((ApplicationManagerImpl) ApplicationManager.getManager()).getServices().getInvoker().createWorkflowTask(workflow);
        // the context takes its initial values first, so that they do not replace the configured ones
        ((com.cisco.wfframework.obj.WFWorkflowTask) task).setupContext();
        // A cfgVars value of any other type is passed on as null.
        Object vars = getCfg().getOptionalParameter(CFG_VARS_ATT);
        initCfgVars(task, (vars instanceof WFNameValuePair[]) ? (WFNameValuePair[]) vars : null);
        return task;
    }

    protected WFTask createTask(ApplicationTrigger trigger) throws WFException {
        // Falls back to the default script when the main script failed to load; initCfg leaves at
        // least one of them non-null.
        return createTask((script != null) ? script : defaultScript);
    }

    protected WFTask createDefaultTask(ApplicationTrigger trigger) throws WFException {
        // No default task when the default script is already running as the main task, or was
        // never loaded.
        return (script != null && defaultScript != null) ? createTask(defaultScript) : null;
    }

    protected void initDefaultTask(WFTask defaultTask, WFTask task) throws WFException {
        initDefaultTask((WFWorkflowTask) defaultTask, (WFWorkflowTask) task);
    }

    /**
     * Reloads when the script named is the script, the default script or a subflow of either.
     */
    protected void reload(String name) throws ApplicationNotFoundException, InvalidApplicationException {
        // A null name throws NullPointerException here.
        if (name.equals(scriptName) || name.equals(defaultScriptName)
            || (script != null && useSubflow(script, name)) || (defaultScript != null && useSubflow(defaultScript, name))) {
            reload();
        }
    }

    public Iterator getWorkflows() {
        // Lists only the loaded workflows, main script first; one or two entries after a
        // successful initCfg.
        return new ArrayIterator((script == null) ? new Object[] { defaultScript }
            : (defaultScript == null) ? new Object[] { script } : new Object[] { script, defaultScript });
    }
}
