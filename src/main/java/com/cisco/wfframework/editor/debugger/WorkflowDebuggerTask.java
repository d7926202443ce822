package com.cisco.wfframework.editor.debugger;

import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;
import EDU.oswego.cs.dl.util.concurrent.ThreadedExecutor;

import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionPanel;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFDebugContext;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;

import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.util.Vector;

/**
 * Represents a workflow debugging process, allowing calling classes
 * to step through the debugging process
 *
 */
public class WorkflowDebuggerTask
{
	/**
	 * A task created through debugWorkflow(String) (active debugger)
	 */
	public static final int ACTIVE_DEBUG_TYPE = 0;

	/**
	 * The task was created through debugWorkflow() (reactive debugger)
	 */
	public static final int REACTIVE_DEBUG_TYPE = 1;

	/**
	 * Tells the task to begin when it is initially created.
	 */
	public final static int DEBUG_START = 0;

	/**
	 * Tells the task to continue when it is initially created.  Intended to be used
	 * by clients that make use of the reactive debugger.
	 */
	public final static int DEBUG_CONTINUE = 1;

	/**
	 * Queue used to execute the methods performed on the task.  Ensures that
	 * two copies of the method are not executed concurrently
	 */
	protected final QueuedExecutor qExec = new QueuedExecutor();

	/**
	 * Executor used for requests that bypass the queue; each request
	 * runs on its own thread
	 */
	protected final ThreadedExecutor tExec = new ThreadedExecutor();

	/**
	 * Built once in a constructor and reused for every request. They stay null when the remote
	 * task is null, which is why every public entry point checks remoteDbgTask first.
	 */
	protected Runnable qExecStep = null;
	protected Runnable qExecRun = null;
	protected Runnable qExecSetContext = null;
	protected Runnable qExecStop = null;
	protected Runnable tExecInterrupt = null;
	protected Runnable qExecPause = null;

	/**
	 * Set by caller threads and read by the queue thread inside the run loop, so they must be
	 * volatile for the loop to see a stop or pause request.
	 */
	protected volatile boolean stopRequested = false;
	protected volatile boolean pauseRequested = false;
	/**
	 * Written only on the queue thread by runExec. run() and pause() read it from the caller
	 * thread to decide whether to queue a request.
	 */
	protected boolean running = false;
	/**
	 * Guards against firing a second stopped event after the task has ended, whether it completed
	 * or aborted.
	 */
	protected boolean endNotified = false;
	protected Vector listeners = new Vector();

	protected WFWorkflow dbgWF = null;

	/**
	 * Null means the task has ended. It is cleared by stopExec, abortExec and kill, and isActive()
	 * reports on it.
	 */
	protected volatile RemoteWorkflowTask remoteDbgTask = null;
	protected long debugID = -1;

	protected int debug_status = DEBUG_CONTINUE;
	protected int debug_type = ACTIVE_DEBUG_TYPE;

	protected WFDebugContext currCtx = null;
	protected WFStep currStep = null;
	protected WFStep prevStep = null;
	/**
	 * Guarded by its own monitor, not bpSync.
	 */
	protected final Vector traversalHistory=new Vector();
	protected volatile BreakpointQuery breakpoints = null;
	/**
	 * Serialises replacing the breakpoint set against the breakpoint lookup in isContinueRunning.
	 */
	protected final Object bpSync = new Object();

	protected long timeout=0;

	/**
	 * Loads the remote WFDebugContext into the context object that the task keeps
	 * local.
	 */
	private void loadRemoteContext() throws RemoteException, WFPreprocessException
	{
		// Cleared first so that a failed load leaves no stale context. stepExec and evalExec then
		// skip pushing a context to the server.
		currCtx = null;
		try
		{
			currCtx = remoteDbgTask.getContext();
		}

		/**
		 * On the client side, the exception will be a wrapper to the ClassNotFound
		 * exception
		 */
		catch (java.lang.NoClassDefFoundError e)
		{
			throw new WFPreprocessException("unable to deserialize debug context", e);
		}

		/**
		 * on the server side, the exception will be the ClassNotFoundException
		 * itself
		 */
		catch (java.rmi.UnmarshalException e)
		{
			throw new WFPreprocessException("unable to deserialize debug context", e);
		}

		catch (RemoteException e)
		{
			// Must come before the catch for Exception, which would otherwise wrap the
			// RemoteException in a WFPreprocessException.
			throw e;
		}

		catch (Exception e)
		{
			throw new WFPreprocessException("error loading debug context", e);
		}
	}

	/**
	 * Creates an instance of the task
	 *
	 * @param wf The WFWorkflow object used to perform expressions against
	 * @param remoteDbgTask A reference to the remote proxy of the workflow that represents
	 * 		the debug task on the server
	 */
	protected WorkflowDebuggerTask(WFWorkflow wf, RemoteWorkflowTask remoteDbgTask,
		WorkflowDebuggerTaskListener wfdtl) throws RemoteException, WFPreprocessException
	{
		dbgWF = wf;
		this.remoteDbgTask = remoteDbgTask;
		if( this.remoteDbgTask != null )
		{
			loadRemoteContext();
			// The local step pointer starts at the workflow's start step. Each stepExec then
			// replaces it with the step the server returns.
			currStep = dbgWF.getStartStep();

			qExecStop = new Runnable() {
				public void run() {
					abortExec(null, "user stop");
				}
			};

			tExecInterrupt = new Runnable() {
				public void run() {
					interruptExec(null, "user interrupt");
				}
			};

			qExecRun = new Runnable() {
				public void run() {
					runExec();
				}
			};

			qExecPause = new Runnable() {
				public void run() {
					pauseExec();
				}
			};

			qExecStep = new Runnable() {
				public void run() {
					stepExec();
				}
			};

			// add the listener before firing the started event so that
			// it does not miss that event
			if( wfdtl != null )
			{
				addWorkflowDebuggerTaskListener(wfdtl);
			}

			// Fired only after the runnables exist, so a listener that calls step() or run() on
			// this event finds them ready.
			WorkflowDebuggerTaskEvent evt;
			evt = new WorkflowDebuggerTaskEvent(this, null, "task created");
			fireWorkflowDebuggerTaskStarted(evt);
		}
	} // constructor


	/**
	 * Creates an instance of the task.
	 * Used by the agent. We do not start stepping
	 *
	 * @param remoteDbgTask A reference to the remote proxy of the workflow that represents
	 * 		the debug task on the server
	 */
	protected WorkflowDebuggerTask(RemoteWorkflowTask remoteDbgTask ) throws RemoteException, WFPreprocessException
	{
		this.remoteDbgTask = remoteDbgTask;
		if( this.remoteDbgTask != null )
		{
			// In reactive mode the workflow comes from the server. The script's display name is
			// used as both the file name and the workflow name.
			dbgWF = this.remoteDbgTask.getWorkflow();
			dbgWF.setScript(remoteDbgTask.getScript());
			dbgWF.setFileName(remoteDbgTask.getScript().getDisplayName());
			dbgWF.setName(remoteDbgTask.getScript().getDisplayName());
			// The reactive task starts in DEBUG_START and fires no started event here.
			// startWorkflowDebugging() switches it to DEBUG_CONTINUE and fires that event.
			debug_type = this.REACTIVE_DEBUG_TYPE;
    		debug_status = this.DEBUG_START;

			loadRemoteContext();
			currStep = dbgWF.getStartStep();

			qExecStop = new Runnable() {
				public void run() {
					abortExec(null, "user stop");
				}
			};

			qExecRun = new Runnable() {
				public void run() {
					runExec();
				}
			};

			qExecPause = new Runnable() {
				public void run() {
					pauseExec();
				}
			};

			qExecStep = new Runnable() {
				public void run() {
					stepExec();
				}
			};

			tExecInterrupt = new Runnable() {
				public void run() {
					interruptExec(null, "user interrupt");
				}
			};
		}
	} // constructor


	/**
	 * Make task ready for stepping.
	 */
	public void startWorkflowDebugging() throws RemoteException, WFPreprocessException
	{
		// Called once for a reactive task, after listeners have been attached.
		debug_status = this.DEBUG_CONTINUE;

		WorkflowDebuggerTaskEvent evt;
		evt = new WorkflowDebuggerTaskEvent(this, null, "task created");
		fireWorkflowDebuggerTaskStarted(evt);
	}

	public WFWorkflow getWorkflow() { return dbgWF; }

	/**
	 * Called by reactor to add debugging script to existing workflow.
	 * Called from reactive on agent side
	 */
	public void setWorkflow( WFWorkflow wf )
	{
		dbgWF = wf;
	}

	public int getWFDebugType() { return debug_type; }

	public int getDebugStatus() { return debug_status; }

	public void setWFDebugType(int dbgtype)
	{
		debug_type = dbgtype;
	}

	public void setDebugStatus(int dbgst)
	{
		debug_status = dbgst;
	}

	public long getID()
	{
		return debugID;
	} // getID

	public WFDebugContext getCurrentContext() { return currCtx; }

	/**
	 * Sets the debug context object to be updated upon next step or
	 * expression evaluation
	 */
	public void setCurrentContext(WFDebugContext ctx)
		throws WorkflowDebuggerException
	{
		if( remoteDbgTask != null )
		{
			// Queued behind any pending step or eval, so the new context replaces currCtx only
			// after those finish. It reaches the server on the next step or eval.
			try
			{ qExec.execute(new SetContextRunner(ctx)); }
			catch( java.lang.InterruptedException excpt )
			{ throw new WorkflowDebuggerException("Could not accept request", excpt);}
		}
		else
		{ throw new WorkflowDebuggerException("Debug task no longer active", null); }
	}

	protected void setContextExec(WFDebugContext ctx)
	{
		currCtx = ctx;
		WorkflowDebuggerTaskEvent evt;
		evt = new WorkflowDebuggerTaskEvent(this, null, "context updated");
		fireWorkflowDebuggerTaskContextChanged(evt);
	} // setContextExec


	/**
	 * Returns the current step being debugged
	 */
	public WFStep getCurrentStep() { return currStep; }

	/**
	 * Returns the last step that was debugged
	 */
	public WFStep getPreviousStep() { return prevStep; }

	/**
	 * Returns the last connection ID that was followed.
	 * Helper method to simplify the use of graphical debuggers.
	 */
	public int getLastConnectionFollowed()
	{
		int retVal = -1;
		Object lastIndex = null;

		synchronized( traversalHistory )
		{
			// With no history the method returns -1.
			if( !traversalHistory.isEmpty() )
			{ lastIndex = traversalHistory.lastElement(); }
		}

		if( lastIndex != null )
		{ retVal = ((Integer)lastIndex).intValue(); }

		return retVal;
	}

	/**
	 * Returns the history of connections that have been followed by
	 * this debug task.
	 */
	public Integer[] getConnectionFollowedHistory()
	{
		// Returns a snapshot copied under the lock. An empty history gives an array of length
		// zero, not null.
		Integer[] retVal = null;

		synchronized(traversalHistory)
		{
			int len = traversalHistory.size();
			retVal = new Integer[len];
			for( int i = 0; i < len; i++ )
			{ retVal[i] = (Integer)traversalHistory.elementAt(i); }
		}

		return retVal;
	}

	/**
	 * Steps the debugger according to whatever method the debugger
	 * uses to accept commands.  If a current context has been set, it is
	 * transferred to the server before stepping.
	 *
	 * @see #setCurrentContext
	 * @see #run
	 */
	public void step() throws WorkflowDebuggerException
	{
		if( remoteDbgTask != null )
		{
			try
			{ qExec.execute(qExecStep); }
			catch( java.lang.InterruptedException excpt )
			{ throw new WorkflowDebuggerException("Could not accept request", excpt);}
		}
		else
		{ throw new WorkflowDebuggerException("Debug task no longer active", null); }
	}

	/**
	 * Evaluates the expression entered and stored in the
	 * ExpressionPanel.
	 *
	 * @param exprp The ExpressionPanel containing the expression to evaluate
	 */
	public void eval(final ExpressionPanel exprp)
		throws WorkflowDebuggerException
	{
		if( remoteDbgTask != null )
		{
			try
			{
				qExec.execute(
					new Runnable()
					{
						public void run()
						{ evalExec(exprp); }
					}
				);
			}
			catch( java.lang.InterruptedException excpt )
			{ throw new WorkflowDebuggerException("Could not accept request", excpt);}
		}
		else
		{ throw new WorkflowDebuggerException("Debug task no longer active", null); }
	}

	/**
	 * Tells the task to run continuously through all scripts until
	 * a breakpoint is hit or the stop() method is called.
	 *
	 * @see #stop
	 */
	public void run() throws WorkflowDebuggerException
	{
		// A second run() while the loop is active is silently ignored. Only a dead task raises an
		// exception.
		if( (remoteDbgTask != null) && (running == false) )
		{
			try
			{ qExec.execute(qExecRun); }
			catch( java.lang.InterruptedException excpt )
			{ throw new WorkflowDebuggerException("Could not accept request", excpt);}
		}
		else if( remoteDbgTask == null )
		{ throw new WorkflowDebuggerException("Debug task no longer active", null); }
	}

	/**
	 * Convenience method that is called by self-repeating tasks.
	 */
	public void runExec()
	{
		// Steps until isContinueRunning() says no. A step that ends the task nulls remoteDbgTask,
		// which also ends the loop.
		if( !stopRequested && !pauseRequested )
		{
			running = true;
			do
			{ stepExec(); }
			while( isContinueRunning() );
			running = false;
		}
	}

	/** Determines whether we can run another step through execution.
	 * @return true if the current step is not a breakpoint, otherwise
	 *		return false
	 */
	protected boolean isContinueRunning()
	{
		boolean retVal = true;

		if( (remoteDbgTask == null) ||
			(stopRequested == true) ||
			(pauseRequested == true) )
		{
			retVal = false;
		}
		else
		{
			synchronized(bpSync)
			{
				if( (breakpoints != null) && (currStep != null) )
				{
					// Checked against the step just reached, so a breakpoint halts the run before
					// that step executes.
					Breakpoint breakPt = breakpoints.getBreakpoint(currStep.getID());
					if( (breakPt != null) && (breakPt.getEnabled() == true) )
					{
						retVal = false;
						WorkflowDebuggerTaskEvent evt;
						evt = new WorkflowDebuggerTaskEvent(this, null, "breakpoint hit");
						fireWorkflowDebuggerTaskBreaked(evt);
					}
				}
			}
		}

		return retVal;
	}

	protected void stepExec()
	{
		Exception stepExcpt = null;
		boolean stepLast = true;

		try
		{
			// Edits made through setCurrentContext are sent before stepping, so the server steps
			// with them.
			if( currCtx != null )
			{
				// transfer the context to the server
				remoteDbgTask.updateContext( currCtx );
			}

			// prevStep is recorded before the remote call, so after the step it holds the step
			// that was left.
			prevStep = currStep;
			currStep = remoteDbgTask.stepAndReturnConnection();

			loadRemoteContext();

			// A null step from the server means the workflow has finished.
			if( currStep == null )
			{ stopExec(); }
			else
			{
				// Records the output of the step left whose connection leads to the step reached,
				// -1 when none does (a handled exception jumped elsewhere).
				int followed = -1;
				Vector conns = prevStep.getConnections();
				for( int i = 0; (followed < 0) && (i < conns.size()); i++ )
				{
					WFConnection conn = (WFConnection)conns.elementAt(i);
					if( (conn != null) && (conn.getTo() != null) && (conn.getTo().getID() == currStep.getID()) )
					{ followed = i; }
				}
				traversalHistory.addElement(new Integer(followed));

				WorkflowDebuggerTaskEvent evt;
				evt = new WorkflowDebuggerTaskEvent(this, null, "stepped", running);
				fireWorkflowDebuggerTaskStepped(evt);
			}
		}
		catch ( Error e )
		{
			e.printStackTrace();
			throw e;
		}
		catch( Exception excpt )
		{
			excpt.printStackTrace();
			stepExcpt = excpt;
			abortExec(excpt, "terminated due to error");
		}
	} // stepExec

	protected void evalExec(ExpressionPanel exprp)
	{
		Exception stepExcpt = null;
		boolean stepLast = true;

		try
		{
			if( currCtx != null )
			{
				// transfer the context to the server
				remoteDbgTask.updateContext( currCtx );
			}

			// evaluate the expression remotely, then refresh the local context
			try
			{
				String msg = remoteDbgTask.evaluate(exprp.getExpression());
				loadRemoteContext();
				WorkflowDebuggerTaskEvent evt;
				evt = new WorkflowDebuggerTaskEvent(this, exprp, null, msg);
				fireWorkflowDebuggerTaskEvaluated(evt);
			}
			catch( ExpressionException e )
			{
				loadRemoteContext();
				WorkflowDebuggerTaskEvent evt;
				evt = new WorkflowDebuggerTaskEvent(this, exprp, e, null);
				fireWorkflowDebuggerTaskEvaluated(evt);
			}
		}
		catch ( Error e )
		{
			e.printStackTrace();
			throw e;
		}
		catch( Exception excpt )
		{
			excpt.printStackTrace();
			stepExcpt = excpt;
			abortExec(excpt, "terminated due to error");
		}
	} // evalExec

	public void kill() throws WorkflowDebuggerException
	{
		if (remoteDbgTask != null) {
			if (!stopRequested) {
				try {
					// Set before aborting so that a run loop in progress stops at its next check.
					// Unlike stop(), the abort runs here on the caller's thread and does not go
					// through the queue.
					stopRequested = true;
					abortExec(null, "user interrupt");
					remoteDbgTask = null;
				}
				catch (Exception excpt ) {
					throw new WorkflowDebuggerException("Could not accept request", excpt);
				}
			}
		}
	}
	/**
	 * Ends the task after the workflow has completed and notifies
	 * the listeners.
	 */
	protected void stopExec()
	{
		currCtx = null;
		currStep = null;
		prevStep = null;
		// Completion notifies only once. If an abort already ended the task, remoteDbgTask is not
		// cleared here.
		if( !endNotified )
		{
			WorkflowDebuggerTaskEvent evt;
			evt = new WorkflowDebuggerTaskEvent(this, null, "Task Completed");
			fireWorkflowDebuggerTaskStopped(evt);
			endNotified = true;
			// Cleared only after the stopped event, because fireWorkflowDebuggerTaskStopped still
			// calls taskEnded on the remote task.
			remoteDbgTask = null;
			// cleanup the queue manager for this task
			try
			{ qExec.execute(new QueuedExecutorTerminator(qExec)); }
			catch( Exception e )
			{ ; }
		}
	}

	/**
	 * Aborts the workflow, either on a user stop or due to an uncaught error.
	 *
	 * @param excpt The exception
	 * @param msg The message to print.
	 *
	 * @see #stop()
	 */
	protected void abortExec(Exception excpt, String msg)
	{
		currCtx = null;
		currStep = null;
		prevStep = null;
		if( !endNotified )
		{
			WorkflowDebuggerTaskEvent evt = new WorkflowDebuggerTaskEvent(this, excpt, msg);
			fireWorkflowDebuggerTaskAborted(evt);
			endNotified = true;
		}
		// Cleared even when the end was already notified, so the task always reads as inactive
		// after an abort.
		remoteDbgTask = null;
		// cleanup the queue manager for this task
		try
		{ qExec.execute(new QueuedExecutorTerminator(qExec)); }
		catch( Exception e )
		{ ; }
	}

	/**
	 * Attempts to stop the workflow immediately
	 * <br><br>
	 * Because the queue is bypassed, there is no guarantee where the current
	 * state of the task variables will be located in memory during this
	 * method call.
	 *
	 * @param excpt The exception
	 * @param msg The message to print.
	 *
	 * @see #interrupt()
	 */
	protected void interruptExec(Exception excpt, String msg)
	{
		try
		{
			System.out.println("call remote stop()");
			// Runs on its own thread through tExec, so it can reach the server while a queued step
			// is still blocked.
			remoteDbgTask.stop();
			System.out.println("done call remote stop()");
		}
		catch (RemoteException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Stops the workflow.
	 */
	public void stop() throws WorkflowDebuggerException
	{
		if (remoteDbgTask != null)
		{
			if (!stopRequested)
			{
				try {
					stopRequested = true;
					// Set before queueing so that a running loop exits after its current step
					// instead of the stop waiting behind the whole run.
					qExec.execute(qExecStop);
				}
				catch( java.lang.InterruptedException excpt ) {
					throw new WorkflowDebuggerException("Could not accept request", excpt);
				}
			}
		}
	}

	/** Interrupts the task immediately, bypassing the execution queue.
	 */
	public void interrupt() throws WorkflowDebuggerException
	{
		if (remoteDbgTask != null)
		{
			try {
				System.out.println("in interrupt()");
				tExec.execute(tExecInterrupt);
				System.out.println("out of   interrupt()");
			}
			catch( java.lang.InterruptedException excpt ) {
				throw new WorkflowDebuggerException("Could not accept request", excpt);
			}
		}
	}

	/**
	 * Sets the task to pause its execution cycle.
	 */
	public void pause() throws WorkflowDebuggerException
	{
		// Only meaningful while the run loop is active. The flag ends the loop, then the queued
		// pauseExec fires the break event and clears the flag.
		if( (remoteDbgTask != null) && (running) )
		{
			try
			{
				pauseRequested = true;
				qExec.execute(qExecPause);
			}
			catch( java.lang.InterruptedException excpt )
			{ throw new WorkflowDebuggerException("Could not accept request", excpt);}
		}
	}

	/**
	 * Convenience method used by clients
	 */
	public void pauseExec()
	{
		if( pauseRequested )
		{
			WorkflowDebuggerTaskEvent evt;
			evt = new WorkflowDebuggerTaskEvent(this, null, "break requested");
			fireWorkflowDebuggerTaskBreaked(evt);
			pauseRequested = false;
		}
	}

	/**
	 * Returns whether the task is able to accept debug requests
	 */
	public boolean isActive()
	{
		boolean retVal = false;
		if( remoteDbgTask != null )
		{ retVal = true; }

		return retVal;
	}

	public void setBreakpoints(BreakpointQuery src)
	{
		synchronized(bpSync)
		{ breakpoints = src; }
	}

	public void addWorkflowDebuggerTaskListener(WorkflowDebuggerTaskListener wfdtl)
	{
		synchronized( listeners )
		{ listeners.addElement(wfdtl); }
	}

	public void removeWorkflowDebuggerTaskListener(WorkflowDebuggerTaskListener wfdtl)
	{
		synchronized( listeners )
		{ listeners.removeElement(wfdtl); }
	}

	protected void fireWorkflowDebuggerTaskStarted(WorkflowDebuggerTaskEvent evt)
	{
		// For the started event the server is told before the listeners. The other events tell the
		// listeners first. Remote failures are ignored.
		try {
			remoteDbgTask.taskStarted();
		}
		catch ( Exception e ) {}

		synchronized( listeners )
		{
			int listenersLen = listeners.size();
			WorkflowDebuggerTaskListener listener = null;
			for( int i = 0; i < listenersLen; i++ ) {
				listener = (WorkflowDebuggerTaskListener)listeners.elementAt(i);
				listener.workflowDebuggerTaskStarted(evt);
			}
		}
	}

	protected void fireWorkflowDebuggerTaskStepped(WorkflowDebuggerTaskEvent evt)
	{
		synchronized( listeners )
		{
			int listenersLen = listeners.size();
			WorkflowDebuggerTaskListener listener = null;
			for( int i = 0; i < listenersLen; i++ )
			{
				listener = (WorkflowDebuggerTaskListener)listeners.elementAt(i);
				listener.workflowDebuggerTaskStepped(evt);
			}
		}
		try {
			remoteDbgTask.taskStepped();
		}
		catch ( Exception e ) {}
	}

	protected void fireWorkflowDebuggerTaskEvaluated(WorkflowDebuggerTaskEvent evt)
	{
		synchronized( listeners )
		{
			int listenersLen = listeners.size();
			WorkflowDebuggerTaskListener listener = null;
			for( int i = 0; i < listenersLen; i++ )
			{
				listener = (WorkflowDebuggerTaskListener)listeners.elementAt(i);
				listener.workflowDebuggerTaskEvaluated(evt);
			}
		}
	}

	protected void fireWorkflowDebuggerTaskStopped(WorkflowDebuggerTaskEvent evt)
	{
		synchronized( listeners )
		{
			int listenersLen = listeners.size();
			WorkflowDebuggerTaskListener listener = null;
			for( int i = 0; i < listenersLen; i++ )
			{
				listener = (WorkflowDebuggerTaskListener)listeners.elementAt(i);
				listener.workflowDebuggerTaskStopped(evt);
			}
		}
		try {
			remoteDbgTask.taskEnded();
		}
		catch ( Exception ex )
		{ ex.printStackTrace(); }
	}

	protected void fireWorkflowDebuggerTaskAborted(WorkflowDebuggerTaskEvent evt)
	{
		synchronized( listeners )
		{
			int listenersLen = listeners.size();
			WorkflowDebuggerTaskListener listener = null;
			for( int i = 0; i < listenersLen; i++ )
			{
				listener = (WorkflowDebuggerTaskListener)listeners.elementAt(i);
				// Aborts reach listeners through workflowDebuggerTaskStopped, with the exception
				// and message telling them apart from normal completion.
				listener.workflowDebuggerTaskStopped(evt);
			}
		}
		try {
			remoteDbgTask.taskAborted();
		}
		catch ( Exception ex )
		{ ex.printStackTrace(); }
	}

	protected void fireWorkflowDebuggerTaskBreaked(WorkflowDebuggerTaskEvent evt)
	{
		synchronized( listeners )
		{
			int listenersLen = listeners.size();
			WorkflowDebuggerTaskListener listener = null;
			for( int i = 0; i < listenersLen; i++ )
			{
				listener = (WorkflowDebuggerTaskListener)listeners.elementAt(i);
				listener.workflowDebuggerTaskBreaked(evt);
			}
		}
	}

	protected void fireWorkflowDebuggerTaskContextChanged(WorkflowDebuggerTaskEvent evt)
	{
		synchronized( listeners )
		{
			int listenersLen = listeners.size();
			WorkflowDebuggerTaskListener listener = null;
			for( int i = 0; i < listenersLen; i++ )
			{
				listener = (WorkflowDebuggerTaskListener)listeners.elementAt(i);
				listener.workflowDebuggerTaskContextChanged(evt);
			}
		}
	}

	/**
	 * Holds the context so it is applied on the queue thread in order with the other requests.
	 */
	protected class SetContextRunner implements Runnable
	{
		protected final WFDebugContext ctx;
		protected SetContextRunner(WFDebugContext ctx)
		{
			this.ctx = ctx;
		}

		public void run()
		{ setContextExec(ctx); }
	}
}
