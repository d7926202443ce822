/*
 * Runs debug task creation on a shared thread pool so callers return at once, and reports each
 * outcome to registered WorkflowDebuggerListener objects as a created or creation-failed event.
 * createDebugTask first compiles the workflow by saving it to a discarding stream, and asks the
 * wrapped WorkflowDebugger for a task only when there are no compile errors.
 * createReactiveDebugTask instead asks it to attach to the task described by a DebugTaskInfo
 * within a timeout. The last DebugTaskInfo passed in is kept so cancelAndRemoveWorkflowTask can
 * act on it. Listener events fire on the pool thread, not on the caller's thread.
 */
package com.cisco.wfframework.editor.debugger;

import EDU.oswego.cs.dl.util.concurrent.Executor;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.cisco.debug.DebugTaskInfo;
import com.cisco.io.NullOutputStream;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.obj.ScriptTimeoutException;
import com.cisco.wfframework.obj.WFCompilationResult;
import com.cisco.wfframework.obj.WFWorkflow;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.util.Vector;

public class ConcurrentWorkflowDebugger
{
    protected Vector listeners = new Vector(); 
    protected WorkflowDebugger dbgr = null;
    DebugTaskInfo dbgTaskInfo = null;
    /**
     * Static, so every instance of this class shares the same pool of worker threads.
     */
    protected static Executor qExec = new PooledExecutor();
    /**
     * Besides creating dbgr, it names the host in CreateTaskRunner's failure message.
     */
    String rmihostname = null;
    
    public ConcurrentWorkflowDebugger ( String rmihostname, int portno, WFDesktopManager desktopMgr  ) throws RemoteException, NotBoundException, MalformedURLException
    {
    	this.rmihostname = rmihostname;
        // Any RemoteException, NotBoundException or MalformedURLException from building the
        // WorkflowDebugger propagates to the caller, so no instance exists without one.
        dbgr =new WorkflowDebugger ( rmihostname, portno, desktopMgr );
    }
    

    public void createDebugTask ( WFWorkflow wf, WorkflowDebuggerTaskListener wfdtl ) throws WorkflowDebuggerException
    {
        try
        {
            // Returns once the runner is queued, and the result arrives later through the
            // listeners; an InterruptedException while handing off is wrapped as a
            // WorkflowDebuggerException.
            qExec.execute ( new CreateTaskRunner(wf, wfdtl ) );
        }
        catch ( InterruptedException excpt )
        {
            throw new WorkflowDebuggerException ( "Could not accept request", excpt );
        }
    }
    
    
    public void createReactiveDebugTask (DebugTaskInfo wfnm, long timeout, WorkflowDebuggerTaskListener wfdtl ) throws WorkflowDebuggerException
    {
    	// Stored before queuing, so a later cancelAndRemoveWorkflowTask targets this task even if
    	// creation has not finished; a second call overwrites it.
    	dbgTaskInfo = wfnm;
        try
        {
            qExec.execute ( new CreateReactiveTaskRunner( wfnm, timeout, wfdtl ) );
        }
        catch ( InterruptedException excpt )
        {
            throw new WorkflowDebuggerException ( "Could not accept request", excpt );
        }
    }
    
 
    public DebugTaskInfo getDebugInfo(){
    	
    	return dbgTaskInfo;
    }
    /**
     * Uses the last DebugTaskInfo given to createReactiveDebugTask, which is null if that method
     * was never called.
     */
    public boolean cancelAndRemoveWorkflowTask() throws UnknownHostException, RemoteException
    {    	
    	return dbgr.cancelAndRemoveWorkflowTask ( dbgTaskInfo );
    	
    }
    
    
    public void addWorkflowDebuggerListener ( WorkflowDebuggerListener wfdl )
    {
        // Adding and removing lock the same Vector as the fire methods, so the list cannot change
        // during a notification.
        synchronized ( listeners )
        {
            listeners.addElement ( wfdl );
        }
    }
    
    public void removeWorkflowDebuggerListener ( WorkflowDebuggerListener wfdl )
    {
        synchronized ( listeners )
        {
            listeners.removeElement ( wfdl );
        }
    }
    
    protected void fireWorkflowDebuggerTaskCreated ( WorkflowDebuggerEvent evt )
    {
        synchronized ( listeners )
        {
            // The lock is held while listeners run, so a listener that blocks holds up other fires
            // and listener changes from other threads.
            int listenersLen = listeners.size();
            WorkflowDebuggerListener listener = null;
            for ( int i = 0; i < listenersLen ; i++ )
            {
                listener = (WorkflowDebuggerListener) listeners.elementAt ( i );
                listener.workflowDebuggerTaskCreated ( evt );
            }
        }        
    }
    
    protected void fireWorkflowDebuggerTaskCreationFailed ( WorkflowDebuggerEvent evt )
    {
        synchronized ( listeners )
        {
            int listenersLen = listeners.size();
            WorkflowDebuggerListener listener = null;
            for ( int i = 0; i < listenersLen ; i++ )
            {
                listener = (WorkflowDebuggerListener) listeners.elementAt ( i );
                listener.workflowDebuggerTaskCreationFailed ( evt );
            }
        }        
    }
    
    protected class CreateTaskRunner implements Runnable
    {
        protected WFWorkflow wf = null;
        protected WorkflowDebuggerTaskListener wfdtl = null;
        protected WorkflowDebugger wfDbgr = null;
        
        protected CreateTaskRunner ( WFWorkflow wf, WorkflowDebuggerTaskListener wfdtl )
        {
            this.wf = wf;
            this.wfdtl = wfdtl;
        }
        
        public void run ()
        {
            try
            {
                
                WFCompilationResult result = new WFCompilationResult ();
                // Saving to a stream that throws everything away yields only the compilation
                // result, which decides whether debugging can start.
                result =  WFWorkflow.save(wf, "", new WFWorkflow.OutputStreamAccessor()
                {
                    public OutputStream getOutputStream() throws IOException 
                    { 
                        return new NullOutputStream();
                    }
                });

                // Any compile error stops here: a failure event is fired with ifCompile set and
                // the result attached, so listeners can show the errors.
                if ( result.getAllCompileErrors().size() == 0 )
                {
                    
                    WorkflowDebuggerTask tsk = dbgr.createDebugTask ( wf, wfdtl );
                    // A null task fires no event at all, so listeners hear nothing in that case.
                    if ( tsk != null )
                    {
                        ActiveWFDebuggerEvent evt = new ActiveWFDebuggerEvent ( tsk , null, wf, null );
                        fireWorkflowDebuggerTaskCreated ( evt );                
                    }
                }
                else
                {
                    ActiveWFDebuggerEvent evt = new ActiveWFDebuggerEvent ( null, null, wf, "Error Debugging Workflow - Workflow Validation Failed" );
                    evt.setIfCompile ( true );
                    evt.setCompilationResult ( result );
                    fireWorkflowDebuggerTaskCreationFailed ( evt );
                }                
            }
            catch ( Exception excpt )
            {
            	// Any exception, whether from saving or from the debugger call, becomes a failure
            	// event that carries the exception and the host name.
            	excpt.printStackTrace();
                ActiveWFDebuggerEvent evt = new ActiveWFDebuggerEvent ( null, excpt, wf, "Debug Task creation failed " +rmihostname );
                fireWorkflowDebuggerTaskCreationFailed ( evt );
            }
        }
    }

    protected class CreateReactiveTaskRunner implements Runnable
    {
        protected DebugTaskInfo wfName = null;
       
        protected WorkflowDebuggerTaskListener wfdtl = null;
        protected long timeout = -1;
        
        protected CreateReactiveTaskRunner ( DebugTaskInfo wfnm, long timeout, WorkflowDebuggerTaskListener wfdtl )
        {
            wfName = wfnm;
            this.wfdtl = wfdtl;
            this.timeout = timeout;
        }
        
        public void run ()
        {
           
            try
            {
                    // A null return is reported as the wait time expiring, with the script's
                    // display name and unique id in the message.
                    WorkflowDebuggerTask tsk = dbgr.createReactiveDebugTask ( wfName, timeout );
                    if ( tsk != null )
                    {
                        ReactiveWFDebuggerEvent evt = new ReactiveWFDebuggerEvent ( tsk , null, wfName, null );
                        fireWorkflowDebuggerTaskCreated ( evt );                
                    }
                    else
                    {
                    	ReactiveWFDebuggerEvent evt = new ReactiveWFDebuggerEvent ( null, null, wfName, "Wait time expired for "+wfName.getTaskScript().getDisplayName()+" uniqueId#"+wfName.getUniqueId()+ ". Please try again." );
                        fireWorkflowDebuggerTaskCreationFailed ( evt );
                    }
            }
            catch ( Exception excpt )
            {	excpt.printStackTrace();
            	// Timeout and debugger exceptions pass their own message to listeners; any other
            	// exception gets a generic message but is still attached.
            	if( excpt instanceof ScriptTimeoutException ){
            		ReactiveWFDebuggerEvent evt = new ReactiveWFDebuggerEvent ( null, excpt, wfName, excpt.getMessage() );
            		fireWorkflowDebuggerTaskCreationFailed ( evt );
            	}
            	else if(excpt instanceof WorkflowDebuggerException){
            		ReactiveWFDebuggerEvent evt = new ReactiveWFDebuggerEvent ( null, excpt, wfName, excpt.getMessage() );
                    fireWorkflowDebuggerTaskCreationFailed ( evt );
             	
            	}
            	else{
            		ReactiveWFDebuggerEvent evt = new ReactiveWFDebuggerEvent ( null, excpt, wfName, "task attach failed" );
            		fireWorkflowDebuggerTaskCreationFailed ( evt );
            	}
               
            }
        }
     }    
}
