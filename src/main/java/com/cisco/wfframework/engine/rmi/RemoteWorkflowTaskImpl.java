/*
 * Wraps one debugger-driven workflow task as an RMI remote object, so a remote editor can step
 * through it, read and replace its debug context, and evaluate expressions against it. Most calls
 * are passed to the WFEngineWorkflowDebugTask given at construction; the workflow and an
 * RMI-wrapped form of its script are captured once in the constructor. The lifecycle calls
 * register the task with the TaskManager: taskStarted on start, then taskEnded or taskAborted at
 * the end, which also set the finished flag that isTaskDone reports. A context-setup failure in
 * taskStarted is kept and rethrown by the next step call, so taskStarted is expected to run before
 * stepping.
 */
package com.cisco.wfframework.engine.rmi;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionTargetException;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionContext;
import com.cisco.script.RemoteScript;
import com.cisco.script.Script;
import com.cisco.script.remote.rmi.RMIScriptWrapperImpl;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTaskStoppedExecutionException;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfframework.engine.core.TaskManager;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.obj.WFDebugContext;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;
import com.cisco.wfframework.system.WFEngineTraceService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteWorkflowTaskImpl extends UnicastRemoteObject implements RemoteWorkflowTask
{	

	protected WFEngineWorkflowDebugTask taskDebug;
	/**
	 * Holds the setup failure from taskStarted; null means setup succeeded or has not run yet, and
	 * once set it is never cleared.
	 */
	private WFExecutionException setupError = null;
	/* ------------------------------------------------------------ */
	public RemoteWorkflowTaskImpl(WFEngineWorkflowDebugTask taskDebug) throws RemoteException
	{
		this.taskDebug = taskDebug;
		taskFinished = false;
		workflow=taskDebug.getWorkflow();
		// The script is wrapped for RMI once here, so getScript returns the same remote-capable
		// object for the whole life of the task.
		remote_script = new RemoteScript(new RMIScriptWrapperImpl(workflow.getScript()));	
		{
			WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();		
			if ( tLog.isEnabled( WFTracingLog.DEBUG )) {
				tLog.trace( "WFEditor - RemoteWorkflowTaskImpl()->Object created" );
			}
		}
	}

	/* ------------------------------------------------------------ */
	public long getID () throws RemoteException
	{
		return taskDebug.getID();
	}

	/* ------------------------------------------------------------ */
	public void updateContext (WFDebugContext serContext) throws RemoteException,WFExecutionException
	{
		 taskDebug.updateDebugContext(serContext);		
	}
	/* ------------------------------------------------------------ */
	public WFDebugContext getContext () throws RemoteException,ClassNotFoundException
	{
		return taskDebug.getDebugContext();
	}

	/* ------------------------------------------------------------ */
	public boolean step () throws RemoteException,WFRuntimeException
	{
		// Hands a deferred setup failure to the remote caller instead of stepping a task whose
		// context was never set up.
		if (setupError != null) throw setupError;
		return taskDebug.step();
	}
	/* ------------------------------------------------------------ */
	public void stop () throws RemoteException 
	{

	}
	/* ------------------------------------------------------------ */
	public WFStep stepAndReturnConnection () throws RemoteException,WFRuntimeException
	{
		if (setupError != null) throw setupError;
		Integer retVal = null;

		WFStep afterStep = null;

		taskDebug.getCurrentStep();
		// True means the task advanced, and the step it now stands on is returned; false yields
		// null instead.
		if (taskDebug.step())
		{
			afterStep = taskDebug.getCurrentStep();							
			return afterStep;
		}					
		else
		{
			return null;
		}
	}

    public String evaluate(TextExpression expr) throws RemoteException, ExpressionException {
    	// All output of the evaluation, whether the result line or a stack trace, is collected in
    	// memory and returned or passed on as text rather than printed on the server.
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	PrintStream ps = new PrintStream(baos);

    	ExpressionContext ctx = new WFExpressionContext(taskDebug.getContext(),null, ps);
        try {
            Object result=expr.evaluate(ctx);
            // The "Result:" line is added only for expressions whose type is not Void, so a void
            // call returns only what it printed itself.
            if (!expr.isInstanceOf(Void.class))	{
                ps.println();
                ps.println("Result: "+Expression.stringOf(result));
            }
            ps.close();
            return baos.toString();
        }
        catch (ExpressionTargetException e) {
            ps.println();
            ps.print("Exception: ");
            e.detail.printStackTrace(ps);
            ps.close();
            // The captured text, stack trace included, goes to rethrow; if that call returns
            // normally, the original exception is thrown unchanged.
            ExpressionPanel.Evaluator.rethrow(e, baos.toString());
            throw e;
        }
        catch (ExpressionException e){
        	ps.println();
        	ps.print("Exception: ");
        	e.printStackTrace(ps);
        	ps.close();
        	ExpressionPanel.Evaluator.rethrow(e, baos.toString());
        	throw e;
        }
    }
	
	/* ------------------------------------------------------------ */
	public WFStep getCurrentStep () throws RemoteException 
	{
		return taskDebug.getCurrentStep();
	}
	
	/* ------------------------------------------------------------ */
	public WFWorkflow getWorkflow () throws RemoteException 
	{
		return workflow;
	}
	
	/* ------------------------------------------------------------ */	
	public Script getScript()
    {
        return remote_script;
    }

	
	/*
	 * will start the task.
	 */
	public void taskStarted() throws RemoteException
	{
	    // Add to the task Manager
		try {
		    // A setup failure is stored, not thrown, so the task is still registered with the
		    // TaskManager below and the error surfaces on the next step.
		    taskDebug.setupContext();
		}
		catch (WFExecutionException e) {
		    setupError = e;
		}
		TaskManager.instance().taskStart(taskDebug);
	}
	public void taskStepped() throws RemoteException
	{
	}
	/*
	 * will abort the current task.
	 */ 
	public void taskAborted(WFTaskStoppedExecutionException e) throws RemoteException
	{
		TaskManager.instance().taskAbort(taskDebug,e);
		// Set only after the TaskManager call returns, so isTaskDone turns true only once the
		// abort has been handed on.
		taskFinished=true;
		{
			WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();		
			if ( tLog.isEnabled( WFTracingLog.DEBUG )) {
				tLog.trace( "WFEditor - RemoteWorkflowTaskImpl->taskAborted()" );
			}
		}
	}
	public void taskAborted() throws RemoteException
	{
	    // Supplies a default stop exception so callers without one still go through the same abort
	    // path.
	    taskAborted(new WFTaskStoppedExecutionException("Debugger Task Aborted"));
	}
	/*
	 * will end the task.
	 */ 
	public void taskEnded() throws RemoteException
	{
		TaskManager.instance().taskEnd(taskDebug);
		taskFinished=true;
		{
			WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();		
			if ( tLog.isEnabled( WFTracingLog.DEBUG )) {
				tLog.trace( "WFEditor - RemoteWorkflowTaskImpl->taskEnded()" );
			}
		}
	}
	
	/*
	 * return TRUE if the Remote Task has finished.
	 */ 
	
	public boolean isTaskDone() throws RemoteException
	{
		{
			WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();		
			if ( tLog.isEnabled( WFTracingLog.DEBUG )) {
				tLog.trace( "WFEditor - RemoteWorkflowTaskImpl->isTaskDone()" );
			}
		}		
		return taskFinished;
	}
	
	private boolean taskFinished;
	private WFWorkflow workflow;	
	private Script remote_script ;
	
}
