/*
 * Runs an engine debug task as an application task, reporting lifecycle, interruption handling and
 * step timing to the attached ApplicationManagerImpl.TaskImpl and the manager's log. execute()
 * drives the flow: taskStarted initializes the task record, super.execute() runs the workflow and
 * calls back the overridden executeStep for each step, and the outcome is mapped to taskEnded or
 * taskAborted, both of which finish with task.cleanup. executeStep checks for a pending
 * interruption, then records the step bean and its time limit, which getStep and getStepTime
 * expose until the step returns. pushSubWorkflow and popSubWorkflow disable and re-enable
 * interruptions around uninterruptible subflows, so the two calls must pair up.
 */
package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppStep;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowCompletedExecutionException;
import com.cisco.wfapi.step.WFStep;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFConnectionBrokenException;
import com.cisco.wfframework.obj.WFTask;
import com.cisco.wfframework.obj.WFWorkflowTask;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

public class WFWorkflowAppDebugTaskWrapper extends WFEngineWorkflowDebugTask
	implements WFWorkflowAppTask, LogLevels, Mnemonics
{ 
	/** parent task wrapper **/
	private final ApplicationManagerImpl.TaskImpl task;

	/** Attached wf task 
	 */
	private final WFEngineWorkflowDebugTask wftask;

	/** manager */
	private final ApplicationManagerImpl mgr;
	
	/** default flag */
	private final boolean isDefault;
	
	/** step start time */
	private long stepTime = 0L;
	
	/** step**/
	private WFStep bean = null;
	
	/** debug **/
	boolean debug = false;
	
	/** started? */
	private boolean started = false;

    /**
     * Always throws, so instances can only come from the four-argument constructor; the super(0,0)
     * call exists only because a superclass constructor must run first.
     */
    protected WFWorkflowAppDebugTaskWrapper() 
	{
    	super(0,0);
		throw new IllegalStateException("invalid constructor");	
    }
    
	public WFWorkflowAppDebugTaskWrapper(ApplicationManagerImpl.TaskImpl attachedTask, WFEngineWorkflowDebugTask wftask,
		boolean isDefault, ApplicationManagerImpl mgr) 
    { 
		// The engine task goes to the superclass constructor and is also kept in wftask, which
		// getClassName and toString report.
		super(wftask);
		this.task = attachedTask;
		this.wftask = wftask;
		this.isDefault = isDefault;
		this.mgr = mgr;
    }

	/**
	 * Zero while no step runs, during an interruptible sleep, or when the step's property 1 is
	 * zero or negative; otherwise an absolute millisecond time.
	 */
	final long getStepTime() { return this.stepTime; }

	final WFStep getStep() { return this.bean; }

	/**
	 * Finds the workflow step whose bean is the given step, or null if none.
	 */
	private com.cisco.wfframework.obj.WFStep resolveStep(final WFStep step)
	{
		// Linear scan of every step in the workflow, matching the bean by reference identity, so a
		// distinct but equal step object is not found.
		for (Enumeration e = ((com.cisco.wfframework.obj.WFWorkflowTask)this).getWorkflow().getSteps();
			e.hasMoreElements();)
		{
			final com.cisco.wfframework.obj.WFStep s = (com.cisco.wfframework.obj.WFStep)e.nextElement();
			if (s instanceof WFBeanStep && ((WFBeanStep)s).getBean() == step) return s;
		}
		return null;
	}

    public Application getApplication() 
    {
    	return this.task.application;
	}
	
    public ApplicationTrigger getTrigger() 
    {
    	return this.task.trigger;
	}
	
    public ApplicationTask getTask() 
    {
    	return task;
	}

    public void setHandler(ApplicationInterruption interruption, final WFAppStep handler) 
    	throws WFRuntimeException
    {
		// The handler must be the bean of a step in this workflow; the matching workflow step is
		// wrapped with the interruption into an AppExceptionHandlerImpl and registered.
		final com.cisco.wfframework.obj.WFStep s = this.resolveStep(handler);
		// Each of these three failures reports only the current step's description, not which
		// argument was rejected.
		if (s == null) throw new WFConnectionBrokenException(
			"Current step: " + ((com.cisco.wfframework.obj.WFWorkflowTask)this).getCurrentStep().getDescription());
		if (handler == null) throw new WFConnectionBrokenException(
			"Current step: " + ((com.cisco.wfframework.obj.WFWorkflowTask)this).getCurrentStep().getDescription());
		if (interruption == null) throw new WFConnectionBrokenException(
			"Current step: " + ((com.cisco.wfframework.obj.WFWorkflowTask)this).getCurrentStep().getDescription());
		this.setExceptionHandler(
			new AppExceptionHandlerImpl(interruption, s, handler, this.mgr.log));

		if (this.mgr.log.isEnabled(XDEBUG))
		{
			this.mgr.log.debug(XDEBUG, new StringBuffer(
				"Interruption handler registered: Task Id=").append(((WFTask)this).getID())
				.append(",Interruption=").append(interruption).append(",WFAppStep=").append(handler)
				.append(",WFStep=").append(s)
				.toString());
		}
	}
		
	public void clearHandler(final ApplicationInterruption interruption) throws WFRuntimeException
	{
		if (interruption == null) throw new WFConnectionBrokenException(
			"Current step: " + ((com.cisco.wfframework.obj.WFWorkflowTask)this).getCurrentStep().getDescription());
		// Only the top stack entry's handlers are searched, and the key is a new
		// AppExceptionHandlerImpl built from the interruption alone, so removal succeeds only when
		// that key compares equal to the registered handler.
		if (!((com.cisco.wfframework.obj.WFWorkflowTask)this).getTopWFStackEntry()
			.getExceptionHandlers().remove(new AppExceptionHandlerImpl(interruption)))
		{
			if (this.mgr.log.isEnabled(XDEBUG))
			{
				this.mgr.log.debug(XDEBUG, new StringBuffer(
					"Interruption handler not found: Task Id=").append(((WFTask)this).getID())
					.append(",Interruption=").append(interruption)
					.toString());
			}
			// A handler that is not found is not an error; it is only logged at XDEBUG.
			return;
		}

		if (this.mgr.log.isEnabled(XDEBUG))
		{
			this.mgr.log.debug(XDEBUG, new StringBuffer(
				"Interruption handler cleared: Task Id=").append(((WFTask)this).getID())
				.append(",Interruption=").append(interruption)
				.toString());
		}
	}

    /**
     * Executes a step, checking for a pending interruption first (except for
     * wrapper steps) and tracking the expected completion time of the step.
     */
    public WFConnection executeStep(com.cisco.wfframework.obj.WFStep step) 
    	throws WFRuntimeException
	{
		// AppExceptionHandlerImpl.WFWrapperStep steps run without the interruption check; every
		// other step checks before it starts.
		if (!(step instanceof AppExceptionHandlerImpl.WFWrapperStep))
		{
			try
			{
				if (this.mgr.log.isEnabled(XDEBUG))
				{
					this.mgr.log.debug(XDEBUG, new StringBuffer(
						"About to check for interruption before executing step: ")
						.append(step.getDescription())
						.append(",Task Id=").append(((WFTask)this).getID())
						.toString()
					);
				}
				// An InterruptedException from this check becomes an
				// ApplicationInterruptedException, so the step never starts.
				this.task.isInterrupting();
			}
			catch (InterruptedException e)
			{
				throw new ApplicationInterruptedException("step execution interrupted", e);
			}
		}

		String sname = null;
		final Long sid = new Long(step.getID());
		// Reset so that a step without a bean does not leave the previous step's bean visible
		// through getStep.
		this.bean = null;
		if (step instanceof WFBeanStep)
		{
			this.bean = ((WFBeanStep)step).getBean();
			if (this.bean == null) sname = null;
			else sname = this.bean.getClass().getName();
		}

		try
		{
			if (this.mgr.log.isEnabled(DEBUG)) 
				this.mgr.log.debug("EXECUTING_STEP", new Object[]{this.task.application, this.task.tid, sid, sname,
					step.getDescription()});

			// Limit calculation: with a start time of 1,000,000 ms and property 1 of 5000,
			// stepTime becomes 1,005,000; a value of 0 or less sets it to 0; a missing or
			// non-Number value leaves the start time. The for loop with break runs at most once
			// and acts as an if.
			this.stepTime = System.currentTimeMillis();
			if (this.bean instanceof WFAppStep)
			{
				for (Object o = ((WFAppStep)this.bean).getStepProperty(this, 1);
					o instanceof Number;)
				{
					final long l = ((Number)o).longValue();
					if (l <= 0L) this.stepTime = 0L;
					else this.stepTime += l;
					break;
				}
			}

			final WFConnection out;
			try
			{
				out = super.executeStep(step);
			}
			catch (ExceptionInterruption e)
			{
				((ApplicationInterruption)e).clear();
				if (this.mgr.log.isEnabled(XDEBUG)) this.mgr.log.debug(XDEBUG,
					"unwrapping exception interruption from executeStep()"
				);

				// The interruption is cleared first, and the exception it carried is rethrown so
				// callers see the original failure rather than the wrapper.
				throw e.getException();
			}

			return out;
		}
		catch (StackOverflowError e) { throw e; }
		catch (OutOfMemoryError e) { throw e; }
		catch (ThreadDeath e) { throw e; }
		catch (com.cisco.contact.ContactInactiveException e)
		{
			// The contact is removed from the task before the failure is logged and rethrown.
			this.task.removeContact(((ChannelExecutionException)e).getContact(), e);

			if (this.mgr.log.isEnabled(DEBUG))
				this.mgr.log.debug("STEP_FAILURE", new Object[]{this.task.application, this.task.tid, sid, sname,
					step.getDescription(), e});

			throw e;
		}
		catch (WFRuntimeException e)
		{
			// Workflow runtime failures are logged only at DEBUG, while the RuntimeException and
			// Error branches below log unconditionally.
			if (this.mgr.log.isEnabled(DEBUG))
				this.mgr.log.debug("STEP_FAILURE", new Object[]{this.task.application, this.task.tid, sid, sname,
					step.getDescription(), e});

			throw e;
		}
		catch (RuntimeException e)
		{
			this.mgr.log.log("STEP_FAILURE", new Object[]{this.task.application, this.task.tid, sid, sname,
				step.getDescription(), e});

			throw e;
		}
		catch (Error e)
		{
			// StackOverflowError, OutOfMemoryError and ThreadDeath are caught above and rethrown
			// without logging, so only other errors reach this branch.
			this.mgr.log.log("STEP_FAILURE", new Object[]{this.task.application, this.task.tid, sid, sname,
				step.getDescription(), e});

			throw e;
		}
		finally
		{
			// Runs after every step, on success or failure, so getStepTime reads 0 between steps.
			this.stepTime = 0L;
			this.task.clearDeadlock();
		}
	}
	
    public void sleep(long msecFuture, final boolean isInterruptible) 
    	throws WFExecutionException, InterruptedException
    {
    	try
    	{
    		// Zeroed so that time spent asleep is not held against the step; afterwards the clock
    		// restarts from the current time, without the allowance added in executeStep.
    		this.stepTime = 0L;
    		if (isInterruptible)
    		{
    			// Interruptible sleeps go through the manager with this task; non-interruptible
    			// ones use the superclass sleep.
    			this.mgr.sleep(this.task, msecFuture);
    		}
    		else
    		{
    			super.sleep(msecFuture, isInterruptible);
    		}
    	}
    	finally
    	{
    		this.stepTime = System.currentTimeMillis();
    	}
    }
    
	public WFWorkflowTask.WFStackEntry pushSubWorkflow(final WFWorkflow wf, final Hashtable p,
		final boolean uninterruptible)
		throws WFExecutionException
	{
		// Interruptions are disabled only when the push returned an entry and the subflow is
		// uninterruptible; a null entry is just logged.
		final WFWorkflowTask.WFStackEntry e = super.pushSubWorkflow(wf, p, uninterruptible);
		if (e != null && uninterruptible) 
		{
			if (this.mgr.log.isEnabled(DEBUG))
				this.mgr.log.debug("PUSHING_ACTION", DEBUG, new Object[]{this.task.application, this.task.tid,
					e.getWorkflow().getName(), "Uninterruptible subflow"});
			this.task.disableInterruptions();
		}
		else if (this.mgr.log.isEnabled(DEBUG))
		{
			this.mgr.log.debug("PUSHING_ACTION", DEBUG, new Object[]{this.task.application, this.task.tid,
				(e == null ? null : e.getWorkflow().getName()), "Interruptible subflow"});
		}
		return e;
	}

	public WFWorkflowTask.WFStackEntry popSubWorkflow()
	{
		final WFWorkflowTask.WFStackEntry e = super.popSubWorkflow();
		if (e != null && e.isUninterruptible()) 
		{
			if (this.mgr.log.isEnabled(DEBUG))
				this.mgr.log.debug("POPING_ACTION", DEBUG, new Object[]{this.task.application, this.task.tid,
					e.getWorkflow().getName(), "Uninterruptible subflow"});
			// Re-enables what pushSubWorkflow disabled, keyed on the popped entry's own
			// uninterruptible flag.
			this.task.enableInterruptions();
		}
		else if (this.mgr.log.isEnabled(DEBUG))
		{
			this.mgr.log.debug("POPING_ACTION", DEBUG, new Object[]{this.task.application, this.task.tid,
				(e == null ? null : e.getWorkflow().getName()), "Interruptible subflow"});
		}
		return e;
	}
	
	void taskStarted(final Long tid)
	{
		// The started flag makes init and the start logging run once per wrapper even if
		// taskStarted is called again.
		if (!this.started)
		{
	    	// Log task creation event
			if (this.mgr.log.isEnabled(DEBUG))
			{
				// A task with no parent logs as a top-level task; a subtask also logs the parent
				// task's tid.
				if (((com.cisco.wfframework.obj.WFTask)this).getParent() == null)
				{
					this.mgr.log.debug(this.isDefault ? "DFLT_TASK_INIT" : "TASK_INIT",
						new Object[]{this.task.application, this.task.trigger, tid, this.getClass()});
				}
				else
				{
					this.mgr.log.debug(this.isDefault ? "DFLT_SUBTASK_INIT" : "SUBTASK_INIT",
						new Object[]{this.task.application, this.task.trigger, this.task.tid, tid, this.getClass()});
				}
			}
	    
			// init runs between the INIT and STARTING log events and receives this wrapper.
			this.task.init(tid, this);

			// Log task start event
			if (this.mgr.log.isEnabled(DEBUG))
			{
				if (((com.cisco.wfframework.obj.WFTask)this).getParent() == null)
				{
					this.mgr.log.debug(this.isDefault ? "DFLT_TASK_STARTING" : "TASK_STARTING",
						new Object[]{this.task.application, this.task.trigger, tid, this.getClass()});
				}
				else
				{
					this.mgr.log.debug(this.isDefault ? "DFLT_SUBTASK_STARTING" : "SUBTASK_STARTING",
						new Object[]{this.task.application, this.task.trigger, this.task.tid, tid, this.getClass()});
				}
			}

			this.started = true;
		}
	}

	void taskEnded(final Long tid, final ApplicationTask.State state, final ApplicationTaskEvent event)
	{
    	if (this.mgr.log.isEnabled(DEBUG))
		{
			if (((com.cisco.wfframework.obj.WFTask)this).getParent() == null)
			{
				this.mgr.log.debug(this.isDefault ? "DFLT_TASK_ENDED" : "TASK_ENDED",
					new Object[]{this.task.application, this.task.trigger, tid, this.getClass()});
			}
			else
			{
				this.mgr.log.debug(this.isDefault ? "DFLT_SUBTASK_ENDED" : "SUBTASK_ENDED",
					new Object[]{this.task.application, this.task.trigger, this.task.tid, tid, this.getClass()});
			}
		}

    	if (this.mgr.log.isEnabled(XDEBUG))
    	{
			this.mgr.log.debug(XDEBUG, new StringBuffer(
				"Done executing wrapped task. Task id=").append(((WFTask)this).getID())
				.append(",State=").append(state)
				.toString());
    	}

    	// The debug flag is cleared before cleanup, which receives the final state and event.
    	this.debug = false;
		this.task.cleanup(tid, state, event);
	}

	void taskAborted(final Long tid, final ApplicationTask.State state, final ApplicationTaskEvent event,
		final Throwable error, final boolean isLog)
	{
		// With isLog false the abort is logged only at DEBUG; with isLog true it is always logged
		// through log().
		if (!isLog)
		{
    		if (this.mgr.log.isEnabled(DEBUG))
    		{
				if (((com.cisco.wfframework.obj.WFTask)this).getParent() == null)
				{
    				this.mgr.log.debug(this.isDefault ? "DFLT_TASK_ABORTED" : "TASK_ABORTED",
						new Object[]{this.task.application, this.task.trigger, tid, this.getClass(), error});
				}
				else
				{
					this.mgr.log.debug(this.isDefault ? "DFLT_SUBTASK_ABORTED" : "SUBTASK_ABORTED",
						new Object[]{this.task.application, this.task.trigger, this.task.tid, tid, this.getClass(),
						error});
				}
			}
		}
		else if (((com.cisco.wfframework.obj.WFTask)this).getParent() == null)
    	{
    		this.mgr.log.log(this.isDefault ? "DFLT_TASK_ABORTED" : "TASK_ABORTED",
				new Object[]{this.task.application, this.task.trigger, tid, this.getClass(), error});
		}
		else
		{
			this.mgr.log.log(this.isDefault ? "DFLT_SUBTASK_ABORTED" : "SUBTASK_ABORTED",
				new Object[]{this.task.application, this.task.trigger, this.task.tid, tid, this.getClass(), error});
		}

    	if (this.mgr.log.isEnabled(XDEBUG))
    	{
			this.mgr.log.debug(XDEBUG, new StringBuffer(
				"Done executing wrapped task. Task id=").append(((WFTask)this).getID())
				.append(",State=").append(state)
				.toString());
    	}

    	this.debug = false;
		this.task.cleanup(tid, state, event);
	}
	
    /**
     * @throws WFRuntimeException
     */
    public void execute() 
    	throws WFRuntimeException
	{
    	// The task id is taken once and passed to every lifecycle call below.
    	final Long tid = new Long(((WFTask)this).getID());

    	try
    	{
	    	this.taskStarted(tid);

			try
			{
				// Runs the whole workflow; each step comes back through executeStep.
				super.execute();
			}
			catch (ExceptionInterruption e)
			{
				((ApplicationInterruption)e).clear();
				if (this.mgr.log.isEnabled(XDEBUG)) this.mgr.log.debug(XDEBUG,
					"unwrapping exception interruption from execute()"
				);

				// Clears the interruption and rethrows the exception it carried, so the catch
				// branches below classify the original failure.
				throw e.getException();
			}
			
			// Non-exception termination ==> ENDED
			final ApplicationTask.State state = ApplicationTask.ENDED;
			// A completed-execution exception is treated the same way.
			final ApplicationTaskEvent event = new ApplicationTaskEvent(this.task, ApplicationTaskEvent.TASK_ENDED);

			this.taskEnded(tid, state, event);
    	}
    	catch (WFWorkflowCompletedExecutionException e)
    	{
			// Non-exception termination ==> ENDED
			final ApplicationTask.State state = ApplicationTask.ENDED;
			// A completed-execution exception counts as a normal end: ENDED state and event, and
			// nothing is rethrown.
			final ApplicationTaskEvent event = new ApplicationTaskEvent(this.task, ApplicationTaskEvent.TASK_ENDED);

			this.taskEnded(tid, state, event);
        }
		catch (com.cisco.contact.ContactInactiveException e)
		{
			// The contact is removed before hasActiveContacts is evaluated below, so the abort is
			// always logged only when other contacts remain.
			this.task.removeContact(((ChannelExecutionException)e).getContact(), e);

			final ApplicationTask.State state = new ApplicationTask.AbortedImpl(e);
			final ApplicationTaskEvent event = new ApplicationTaskEvent(this.task, e);

			this.taskAborted(tid, state, event, e, this.task.hasActiveContacts());

			throw e;
		}
		catch (ApplicationException e)
		{					
			final ApplicationTask.State state = new ApplicationTask.AbortedImpl(e);
			final ApplicationTaskEvent event = new ApplicationTaskEvent(this.task, e);
			// Application exceptions are always logged and then rethrown unchanged.
			this.taskAborted(tid, state, event, e, true);

			throw e;
		}
		catch (WFRuntimeException e)
		{
			final ApplicationTaskEvent event = new ApplicationTaskEvent(this.task, e);
			// The state is built from the exception held by the event rather than from e directly.
			final ApplicationTask.State state = new ApplicationTask.AbortedImpl(event.getException());
			
			this.taskAborted(tid, state, event, e, true);
			
			throw e;
		}
		catch (StackOverflowError e) { throw e; }
		catch (OutOfMemoryError e) { throw e; }
		catch (ThreadDeath e) { throw e; }
		catch (Throwable e)
		{
			final ApplicationTaskEvent event = new ApplicationTaskEvent(this.task, e);
			final ApplicationTask.State state = new ApplicationTask.AbortedImpl(event.getException());
			
			this.taskAborted(tid, state, event, e, true);
			
			// Rethrows the event's exception, not the caught throwable itself.
			throw event.getException();
		}
	}
	
    /**
     * @throws WFRuntimeException
     */
	public void setExceptionHandler(String wfName,String operation,String strContinue) throws WFRuntimeException
	{
		super.setExceptionHandler(wfName,operation,strContinue);
	}


    /**
     * @param wfName
     * @throws WFRuntimeException
     */
  public void clearExceptionHandler(java.lang.String wfName)
       throws WFRuntimeException
   {
   	   super.clearExceptionHandler(wfName);
   }

    /**
     * @return java.lang.String
     */
    protected String getClassName() 
    {
        // Reports the wrapped engine task's class, not this wrapper's.
        return this.wftask.getClass().getName();
    }

    public void dump(final PrintWriter out)
    {
		out.println(new StringBuffer("An object of ").append(this.getClass().getName()).toString());
		out.println(new StringBuffer("State: ").append(this.task.getState()).toString());
		out.println(new StringBuffer("Application: ").append(this.task.application).toString());
		out.println(new StringBuffer("Trigger: ").append(this.task.trigger).toString());

   		// An existing IndentingPrintWriter is reused; otherwise the output is wrapped with a
   		// three-space indent.
   		final IndentingPrintWriter ipw = out instanceof IndentingPrintWriter ? (IndentingPrintWriter)out :
    		new IndentingPrintWriter(out, "   ");

    	try
    	{
    		ipw.increaseIndent();
    		super.dump(ipw);
    	}
    	finally
    	{
    		// The indent is restored even if the superclass dump throws.
    		ipw.decreaseIndent();
		}
    }

    /**
     * @return java.lang.String
     */
    public String toString()
    {
    	// Delegates so the wrapper prints as the engine task it wraps.
    	return this.wftask.toString();
    }
}
