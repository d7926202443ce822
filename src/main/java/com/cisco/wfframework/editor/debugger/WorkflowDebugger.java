package com.cisco.wfframework.editor.debugger;

import com.cisco.debug.DebugTaskInfo;
import com.cisco.script.RemoteScript;
import com.cisco.script.Script;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.obj.EngineNotMasterException;
import com.cisco.wfframework.obj.ScriptTimeoutException;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.remote.engine.RemoteDebug;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;

/** Client-side access to the debugging facilities of a remote workflow engine.
 */
public class WorkflowDebugger {
    /**
     * Retries after the first lookup attempt, so up to four lookups in all.
     */
    private static final int MAX_RETRY = 3;

    RemoteWorkflowEngine remoteEng = null;
    RemoteDebug remoteDbg = null;
    private WFDesktopManager desktopMgr = null;

    public WorkflowDebugger(String rmihostname, int rmiportno, WFDesktopManager desktopMgr) throws RemoteException,
            NotBoundException, MalformedURLException {
        this.desktopMgr = desktopMgr;

        StringBuilder sb = new StringBuilder();
        sb.append("rmi://");
        sb.append(rmihostname);
        sb.append(':');
        sb.append(rmiportno);
        sb.append('/');
        sb.append(RemoteWorkflowEngine.class.getName());
        String lookupStr = sb.toString();
        int retryCount = 0;
        while (true) {
            try {
                remoteEng = (RemoteWorkflowEngine) Naming.lookup(lookupStr);
                break;
            } catch (NotBoundException e) {
                throw e;
            } catch (MalformedURLException e) {
                throw e;
            } catch (RemoteException e) {
                // Other remote failures are retried immediately with no delay; the last one is
                // rethrown.
                if (retryCount < MAX_RETRY) {
                    retryCount++;
                } else {
                    throw e;
                }
            }
        }
        remoteDbg = remoteEng.getRemoteDebugObject();
    }

    /**
     * createDebugTask create a workflow debug task.
     * @return Returns a task for the workflow.
     */
    public WorkflowDebuggerTask createDebugTask(WFWorkflow wf, WorkflowDebuggerTaskListener wfdtl) throws RemoteException, WFPreprocessException, EngineNotMasterException {
        // note that the remote needs to be able to retrieve the script from the edit session, too.
        Script remote_script = new RemoteScript(new EditorRMIScriptWrapperImpl(wf.getScript(), desktopMgr));
        RemoteWorkflowTask remoteDbgTask = remoteDbg.startWorkflowTask(wf, remote_script);
        if (null != remoteDbgTask) {
            return new WorkflowDebuggerTask(wf, remoteDbgTask, wfdtl);
        } else {
            // The engine returned no task, so callers must handle null.
            return null;
        }
    }

    /**
     * createReactiveDebugTask attaches to a workflow debug that was started previously, but in a different context.
     * This method will not return until
     * (1) the specified workflowTask is found
     * (2) the timeout is exceeded
     * (3) another exceptional case occurs (such as the thread being shutdown).
     * @return Returns a workflowDebuggerTask from a running workflowTask.
     */
    public WorkflowDebuggerTask createReactiveDebugTask(DebugTaskInfo dbgInfo, long timeout) throws WFPreprocessException,
            WorkflowDebuggerException, ScriptTimeoutException {
        WorkflowDebuggerTask retVal = null;
        try {
            // Blocks until the engine returns a matching task or the timeout passes.
            RemoteWorkflowTask remoteDbgTask = remoteDbg.waitForNewWorkflowTask(dbgInfo, timeout);
            if (null != remoteDbgTask) {
                retVal = new WorkflowDebuggerTask(remoteDbgTask);
            }
        } catch (RemoteException ex) {
            // Remote failures are rethrown as WorkflowDebuggerException with the cause kept; a
            // null task from the engine returns null.
            throw new WorkflowDebuggerException(ex.getLocalizedMessage(), ex);
        }

        return retVal;
    }

    /** Used to cancel and remove a workflow task that is waiting for attach.
     */
    public boolean cancelAndRemoveWorkflowTask(DebugTaskInfo dbgInfo) throws UnknownHostException, RemoteException {
        return remoteDbg.cancelAndRemoveWorkflowTask(dbgInfo);
    }
}
