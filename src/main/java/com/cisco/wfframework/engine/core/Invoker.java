package com.cisco.wfframework.engine.core;

import com.cisco.script.InvalidScriptException;
import com.cisco.script.Script;
import com.cisco.script.ScriptException;
import com.cisco.script.ScriptLicensingException;
import com.cisco.script.ScriptPreprocessException;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFInvalidWorkflowException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFStepLicensingException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFInvoker;

/**
 * This class is central to loading and invoking workflows.
 * 
 * <p>
 * It has two primary purposes:
 * 
 * <ol>
 * <li> To act as a single entry point for instantiating workflow objects
 * (e.g. {@link WFWorkflow}, {@link WFWorkflowTask}, etc.) so implementations
 * can instead be substituted.
 * <li> To concentrate in one place higher-level methods common to all
 * workflows (e.g. invoke).
 * </ol>
 * 
 */

public class Invoker implements WFInvoker {

	/**
	 * Each script exception is mapped to its workflow counterpart, keeping the message and the
	 * cause. The specific catches must stay ahead of ScriptException, or they would never be
	 * reached.
	 */
	static public WFWorkflow loadWorkflowHelper(String strWorkflowName) throws WFException {
			try {
				return Script.getScript(strWorkflowName).load();
			} catch (InvalidScriptException e) {
				throw new WFInvalidWorkflowException(e.getMessage(), e);
			} catch (ScriptLicensingException e) {
				throw new WFStepLicensingException(e.getMessage(), e);
			} catch (ScriptPreprocessException e) {
				throw new WFPreprocessException(e.getMessage(), e);
			} catch (ScriptException e) {
				throw new WFException(e.getMessage(), e); // any other script
															// failure
			}
	}
	
	/**
	 * Load the workflow with the given name
	 * 
	 * @param strWorkflowName
	 *            Fully qualified name of the workflow to load
	 * @return Workflow with that name
	 */
	
	public WFWorkflow loadWorkflow(String strWorkflowName) throws WFException {
		return loadWorkflowHelper(strWorkflowName);

	}

	/**
	 * Construct a workflow task object for the specified workflow
	 * 
	 * @param workflow
	 *            The workflow (loaded by a prior call to
	 *            {@link #loadWorkflow(String)})
	 * @return Workflow task to call {@link #invoke(WFTask)} upon
	 */
	public WFWorkflowTask createWorkflowTask(WFWorkflow workflow) throws WFException {
		// This cast through Object only works when the workflow's runtime class is the framework
		// implementation; any other type fails with ClassCastException.
		return new WFEngineWorkflowDebugTask((com.cisco.wfframework.obj.WFWorkflow) (Object) workflow);
	}

	
	/**
	 * Invoke a given task. The workflow task is invoked asynchronously on a new
	 * thread, and this method will return immediately after spawning that
	 * thread.
	 * 
	 * @param task
	 *            Workflow call task (see {@link #createWorkflowTask})
	 */
	
	public void invoke(WFTask task) throws WFException {
	       // The TaskThread constructor is relied on to start the task, since the reference is
	       // discarded here.
	       new TaskThread(task);       	
	}

	/**
	 * Invoke a given task. The workflow task is invoked either synchronously or
	 * asynchronously, based on the <var>synch</var> flag. If it is not
	 * synchronous, it is invoked on a new thread, and this method will return
	 * soon after spawning that thread.
	 * 
	 * @param task
	 *            Workflow call task (see {@link #createWorkflowTask})
	 * @param synch
	 *            If true, run synchronously (i.e. run on this thread, and this
	 *            method will not return until completion) else run
	 *            asynchronously
	 */
	public void invoke(WFTask task, boolean synch) throws WFException {
		if (synch) {
		 // Synchronous execution runs on the caller's thread and returns only when the task
		 // manager finishes.
		 TaskManager.instance().runTask(task); 
		} else {
			new TaskThread(task);
		}
	}

	/**
	 * Invoke a given task asynchronously through the task manager, waiting
	 * up to the given timeout for it to complete.
	 * 
	 * @param task Workflow call task (see {@link #createWorkflowTask})
	 * @param timeout Timeout period in milliseconds
	 * 
	 * @throws WFException If there was an exception while invoking the task
	 * 
	 * @return result reported by the task manager
	 */
	public boolean invoke(WFTask task, long timeout) throws WFException {
	    // The result and the timeout behaviour both come from the task manager.
	    return TaskManager.instance().runTaskAsync(task,timeout); 
	}
}
