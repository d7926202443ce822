package com.cisco.wfframework.editor.workflow;

import com.cisco.script.Script;
import com.cisco.wfframework.editor.debugger.Breakpoints;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerTask;
import com.cisco.wfframework.obj.WFWorkflow;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * What the editor keeps about one open script beside the workflow: its file, breakpoints,
 * modified and debug state, and the results of the last validation. Listeners hear every change
 * of the modified, debug and pause state.
 */
public class WFWorkflowViewInfo {

    public Breakpoints breakPts;
    /** Set while the script has never been saved under a name of its own. */
    public boolean needsSaveAs;
    /** The debug session of this script, null when none runs. */
    public WorkflowDebuggerTask debuggerTask;

    private final WFWorkflow workflow;
    private Script script;
    private boolean modified, debugMode, pauseFlag, startFlag;
    /** 0 for an active debug session, 1 for a reactive one. */
    private int workflowType;
    private final Vector outObjects = new Vector();
    /**
     * Events name this object as their source.
     */
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    public WFWorkflowViewInfo(WFWorkflow workflow, boolean needsSaveAs) {
        this.workflow = workflow;
        this.needsSaveAs = needsSaveAs;
        // The script is read from the workflow once, here; setScript replaces it later without
        // touching the workflow.
        script = workflow.getScript();
        breakPts = new Breakpoints(workflow);
    }

    public WFWorkflow getWorkflow() { return workflow; }
    public Breakpoints getBreakpoints() { return breakPts; }
    public Script getScript() { return script; }
    public void setScript(Script script) { this.script = script; }
    public boolean needsSaveAs() { return needsSaveAs; }
    public WorkflowDebuggerTask getDebuggerTask() { return debuggerTask; }
    public boolean getModified() { return modified; }
    public boolean getDebugMode() { return debugMode; }
    public boolean getPauseFlag() { return pauseFlag; }
    public boolean getStartFlag() { return startFlag; }
    /**
     * Changes of the start flag and workflow type reach no listener.
     */
    public void setStartFlag(boolean startFlag) { this.startFlag = startFlag; }
    public int getWorkflowType() { return workflowType; }
    public void setWorkflowType(int type) { workflowType = type; }

    public void setModified(boolean modified) {
        boolean old = this.modified;
        this.modified = modified;
        // PropertyChangeSupport fires nothing when the old and new values are equal, so listeners
        // hear only real changes; the same holds for debugMode and pauseFlag.
        changes.firePropertyChange("modified", old, modified);
    }

    public void setDebugMode(boolean debugMode) {
        boolean old = this.debugMode;
        this.debugMode = debugMode;
        changes.firePropertyChange("debugMode", old, debugMode);
    }

    public void setPauseFlag(boolean pauseFlag) {
        boolean old = this.pauseFlag;
        this.pauseFlag = pauseFlag;
        changes.firePropertyChange("pauseFlag", old, pauseFlag);
    }

    /** Errors and warnings of the last validation. */
    public void addOutObject(Object o) { outObjects.addElement(o); }
    public void clearOutObjects() { outObjects.removeAllElements(); }

    public void addPropertyChangeListener(PropertyChangeListener l) { changes.addPropertyChangeListener(l); }
    public void removePropertyChangeListener(PropertyChangeListener l) { changes.removePropertyChangeListener(l); }
}
