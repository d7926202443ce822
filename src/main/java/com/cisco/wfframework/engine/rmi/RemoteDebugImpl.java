/*
 * Serves workflow debugging over RMI. startWorkflowTask begins an active debug session, but only
 * on the cluster master. waitForNewWorkflowTask blocks until the engine hands over a matching task
 * for reactive debugging. Both wrap the engine task through a replaceable static hook and remember
 * the result as the current task. When RMI reports that no client holds a reference any more,
 * unreferenced aborts that task if it has not finished.
 */
package com.cisco.wfframework.engine.rmi;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.debug.DebugTaskInfo;
import com.cisco.script.Script;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTaskStoppedExecutionException;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTaskHook;
import com.cisco.wfframework.engine.core.WFWorkflowDebugTaskInstance;
import com.cisco.wfframework.obj.EngineNotMasterException;
import com.cisco.wfframework.obj.ScriptTimeoutException;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.remote.engine.RemoteDebug;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;
import com.cisco.wfframework.system.WFEngineTraceService;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;

/**
 * This class represents RMI servant for remote debugging workflows
 *
 */


public class RemoteDebugImpl extends UnicastRemoteObject implements RemoteDebug, Unreferenced
{
	/**
	 * Factory for the remote object handed to the client for each engine debug task; setHook can
	 * install one other implementation.
	 */
	public static interface Hook
	{
		public RemoteWorkflowTask createRemoteTask(WFEngineWorkflowDebugTask task) 
					throws WFPreprocessException, RemoteException;
	}

	/**
	 * Default factory, which wraps the task in RemoteWorkflowTaskImpl and traces the creation at
	 * debug level.
	 */
	private static final Hook HOOK = new Hook() {
		public RemoteWorkflowTask createRemoteTask(WFEngineWorkflowDebugTask task) 
					throws WFPreprocessException, RemoteException 
		{
            WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
            if (tLog.isEnabled(WFTracingLog.DEBUG))
                tLog.trace("WFEditor - RemoteWorkflowTaskImpl()->hook created");
			return new RemoteWorkflowTaskImpl(task);
		}
	};

	/**
	 * The factory used by both task-creation paths; it starts as the default and setHook can
	 * change it once.
	 */
	private static Hook hook = HOOK;

	/**
	 * The last remote task handed out by this servant, which unreferenced aborts if it is still
	 * running.
	 */
	private RemoteWorkflowTask currentTask = null; 

	/**
	 * The session's script, used only in trace messages.
	 */
	private Script wfScript;
    /**
     * Set only when a reactive session starts; together with dbgTaskInfo it selects the reactive
     * wording in unreferenced.
     */
    private boolean debugFlag = false;
	private DebugTaskInfo dbgTaskInfo = null;
	/**
	 * Sets up new hook for RemoteWorkflowTask creation.
	 * @throws SecurityException if hook has been already set.
	 */
	public static synchronized void setHook(Hook hook) 
			throws SecurityException
	{
		// The check compares against the default object, so only the first replacement succeeds
		// and later calls throw.
		if (RemoteDebugImpl.hook != HOOK)
			throw new SecurityException("Remote debug hook already defined");
		RemoteDebugImpl.hook = hook;
	}



	public RemoteDebugImpl() 
			throws RemoteException
	{
	}


	/**
	 * Starts new workflow task for debugging
	 */
	public RemoteWorkflowTask startWorkflowTask (WFWorkflow workflow, Script script) 
			throws RemoteException, WFPreprocessException,EngineNotMasterException
	{
		RemoteWorkflowTask rtask = null;
		// The workflow takes its file name and its name from the script's display name before it
		// is preprocessed.
		workflow.setScript(script);
		workflow.setFileName(script.getDisplayName());
		workflow.setName(script.getDisplayName());
		wfScript = workflow.getScript();
		Service srv = null;

        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();

        try 
        {
            // If the cluster service lookup throws, the failure is traced and null is returned to
            // the caller instead of an exception.
            srv = Cluster.getCluster().getLocalService();
        }
        catch (Exception e)
        {
            tLog.trace("WFEditor- startWorkflowTask() Exeption caught while querying for Cluster service");
            tLog.trace(e.getMessage());
            return rtask;
        }

		
			// A null service also falls through to the else branch and ends in
			// EngineNotMasterException.
			if (srv != null && srv.isMaster())
			{		
				if (tLog.isEnabled(WFTracingLog.DEBUG))
					tLog.trace ("WFEditor- the current engine is the master");
	    		// Preprocessing runs before the debug task is built, and a WFPreprocessException
	    		// from it reaches the caller unchanged.
	    		workflow.preprocess();
	    		WFEngineWorkflowDebugTask task = new WFEngineWorkflowDebugTask(workflow);
	    		rtask = hook.createRemoteTask(task);		
				currentTask = rtask;
				if (tLog.isEnabled(WFTracingLog.DEBUG))
					tLog.trace("WFEditor- Debug task created: " + task.getID() + "for " + wfScript);
			}
			else
			{
				Cluster cluster = Cluster.getCluster();
				Node localNode = cluster.getLocalNode();
				String nodeAddr = localNode.getAddress().getHostAddress();
				if (tLog.isEnabled(WFTracingLog.DEBUG))
				{
					tLog.trace("WFEditor- the current engine("+nodeAddr+") is NOT the master");
					tLog.trace("WFEditor- Active debugging request for " + wfScript + "is ignored");
				}
				// The exception carries the local node's IP address as well as the message.
				throw new EngineNotMasterException("This Engine with the IP Address:"+nodeAddr+" is not the Master", nodeAddr);
			}
		return rtask;
	}


    /**
     * Registers a waiting instance for dbgInfo with the shared debug task hook, blocks in
     * waitForTaskMgrNotify and then reads the task the engine supplied. A null task is treated as
     * a timeout.
     */
    public RemoteWorkflowTask waitForNewWorkflowTask ( DebugTaskInfo dbgInfo, long timeout )
    throws
    RemoteException,
    ScriptTimeoutException
    {

    RemoteWorkflowTask retVal = null;

        WFEngineWorkflowDebugTaskHook dtHook = WFEngineWorkflowDebugTaskHook.instance();
        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();


        if(tLog.isEnabled(WFTracingLog.DEBUG))
	{
            tLog.trace("Waiting for Debug task to be created");
        }
           WFWorkflowDebugTaskInstance dbgTaskInstance = new  WFWorkflowDebugTaskInstance(dbgInfo, timeout);
           dtHook.addWorkFlowDebugTaskInstance(dbgTaskInstance);
           dbgTaskInstance.waitForTaskMgrNotify();
           WFEngineWorkflowDebugTask task = dbgTaskInstance.getWFEngineDebugTask ();

        if(tLog.isEnabled(WFTracingLog.DEBUG))
	{
            tLog.trace(" done Waiting for Debug task to be created");
        }
        if(task!=null)
        {
            try
            {
            	if(tLog.isEnabled(WFTracingLog.DEBUG))
		{
                    tLog.trace("WFEditor - task!=null called hook.createRemoteTask()");
                }
                // If the hook returns null, the method returns null without recording any session
                // state or calling taskStarted.
                retVal = hook.createRemoteTask(task);
                 if(retVal!=null)
                 {
	            currentTask = retVal;
                    wfScript = dbgInfo.getTaskScript();
                    debugFlag = true;
		    dbgTaskInfo = dbgInfo;
		    // taskStarted is sent only after the session fields have been recorded.
		    retVal.taskStarted();

                    if(tLog.isEnabled(WFTracingLog.DEBUG))
		    {
                        tLog.trace("WFEditor - hook.createRemoteTask() returned the task");
                    }
                }

            }
            catch (WFPreprocessException e)
            {
                // Only the message of the preprocessing failure is kept in the RemoteException.
                throw new RemoteException( e.getMessage());
            }
        }
        else
        {
            // On timeout the waiting instance is unregistered before ScriptTimeoutException is
            // thrown.
            dtHook.removeWorkflowDebugTaskInstance( dbgTaskInstance );
            throw new ScriptTimeoutException( "Reactive Debugging Timer timed out" );
        }





        return retVal;
    }


    public boolean cancelAndRemoveWorkflowTask ( DebugTaskInfo dbgInfo ) throws RemoteException
    {
    	// Delegates to the shared debug task hook and returns its result unchanged.
    	return WFEngineWorkflowDebugTaskHook.instance().cancelAndRemoveWorkFlowDebugTask( dbgInfo );
    }

    /**
     * Called by the RMI runtime once no remote client holds a reference to this servant.
     */
    public void unreferenced()
	{
		WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
       		if (tLog.isEnabled(WFTracingLog.DEBUG))
                {
			String dbgMsg = new String();
			// A reactive session is recognised by the flag plus stored DebugTaskInfo; otherwise
			// the message names the active session's script.
			if (debugFlag && dbgTaskInfo != null)
			{
	                	dbgMsg = "WFEditor - RemoteDebugImpl->Unreferenced() called for Reactive Debugging "
			 	 + " wfName= " + dbgTaskInfo.getTaskScript() 
				 + " instanceId= " + dbgTaskInfo.getInstanceId() 
				 + " uniqueId= " + dbgTaskInfo.getUniqueId() 
				 + " hostName= " + dbgTaskInfo.getSourceName();
			}
			else
			{
	                	dbgMsg = "WFEditor - RemoteDebugImpl->Unreferenced() called for Active Debugging " 
			 	 + " wfName= " + wfScript; 
			}                
			tLog.trace(dbgMsg);
		}
		
        	if (currentTask != null)
        	{
			try
			{
				// A task that is already done is left alone, while an unfinished one is aborted
				// with WFTaskStoppedExecutionException.
				if (currentTask.isTaskDone())
				{
                			if(tLog.isEnabled(WFTracingLog.DEBUG))
                			{
                    				tLog.trace("WFEditor - RemoteDebugImpl->Unreferenced()->Task is already ended or aborted");
                			}
				}
				else
				{
                			if(tLog.isEnabled(WFTracingLog.DEBUG))
                			{
                    				tLog.trace("WFEditor - RemoteDebugImpl->Unreferenced()->Task is NOT ended or aborted");
                			}
					currentTask.taskAborted(new WFTaskStoppedExecutionException("RemoteDebugImpl->Unreferenced()-Communication with editor lost"));
				}
			}
			catch(RemoteException re)
			{
                		// A RemoteException from the status check or the abort is only traced, so
                		// unreferenced never throws it.
                		if(tLog.isEnabled(WFTracingLog.DEBUG))
                		{
					tLog.trace("WFEditor - RemoteDebugImpl->Unreferenced()->Remote exception caught");
				}
			}
   		}
		else
		{
                	if(tLog.isEnabled(WFTracingLog.DEBUG))
                	{
                    		tLog.trace("WFEditor - RemoteDebugImpl->Unreferenced()->currentTask is NULL");
			}
		}
	}
}
