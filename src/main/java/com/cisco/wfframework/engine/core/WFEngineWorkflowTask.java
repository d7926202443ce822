/*
 * Adds a per-task cap on executed steps, debug-level trace dumps around execution, and stop
 * notification through the shared event queue to the base workflow task. executeStep checks the
 * cap from Settings, counts the step and then delegates. execute wraps the base run with before
 * and after dumps that include the count.
 */
package com.cisco.wfframework.engine.core;

import com.cisco.event.EventQueue;
import com.cisco.services.Services;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFMaxExecutedStepsExceededException;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowTask;
import com.cisco.wfframework.system.WFEngineTraceService;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public class WFEngineWorkflowTask extends WFWorkflowTask {
   /**
    * Counts steps that passed the cap check, including ones whose base execution then throws;
    * nothing in this class resets it.
    */
   protected int nNumExecutedSteps = 0;

   public WFEngineWorkflowTask (long id, long time) {
      super(id, time);
   }

   public WFEngineWorkflowTask (WFEngineWorkflowTask task) {
      super(task);
   }

   public WFEngineWorkflowTask(WFWorkflow workflow) {
      super(workflow);
   }

   public void dump(PrintWriter out) {
      super.dump(out);
      out.println("Number of executed steps: " + nNumExecutedSteps);
   }

   public void execute() throws WFRuntimeException {
      WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
      if (tLog.isEnabled(WFTracingLog.DEBUG)) {
	 StringWriter debugWriter = new StringWriter();
         // With autoflush, println pushes text through the BufferedWriter into the StringWriter;
         // the explicit flush keeps the captured text complete.
         PrintWriter pw = new PrintWriter(new BufferedWriter(debugWriter), true);

	 pw.println("Execute Task " + getID());

	 pw.println(">>>>> Before execution");
	 dump(pw);
	 pw.println("<<<<<");

	 pw.flush();
	 tLog.trace(debugWriter.toString());	 
      }
      
      super.execute();
      
      if (tLog.isEnabled(WFTracingLog.DEBUG)) {
	 StringWriter debugWriter = new StringWriter();
         PrintWriter pw = new PrintWriter(new BufferedWriter(debugWriter), true);

	 pw.println(">>>>> After execution");
	 dump(pw);
	 pw.println("<<<<<");
	 
	 pw.flush();
	 tLog.trace(debugWriter.toString());	 
      }
   }

   public WFConnection executeStep(WFStep step) throws WFRuntimeException {
      int nMaxNumberOfExecutedSteps =
         Settings.instance().getMaxNumberOfExecutedSteps();
      // A cap of zero or less means unlimited. With a cap of 3, calls at counts 0, 1 and 2 run,
      // and the fourth sees 3 >= 3 and throws before counting.
      if (nMaxNumberOfExecutedSteps > 0 &&
         nNumExecutedSteps >= nMaxNumberOfExecutedSteps) {
         throw new WFMaxExecutedStepsExceededException(nNumExecutedSteps);
      }
         
      WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
      if (tLog.isEnabled(WFTracingLog.DEBUG)) {
	 StringWriter debugWriter = new StringWriter();
         PrintWriter pw = new PrintWriter(new BufferedWriter(debugWriter), true);

	 pw.print("Execute step of Task " + getID() 
	    + " : " + step.getDescription());
	 
	 // print does not trigger autoflush, so without this flush the traced string could be empty.
	 pw.flush();
	 tLog.trace(debugWriter.toString());
      }

      nNumExecutedSteps++;
      return super.executeStep(step);
   }
   
   
   public synchronized void stop() {
      // Skipped entirely while isStopping is true; otherwise the base stop runs before the event
      // with code 4 is posted.
      if(!isStopping())
      {
        super.stop();
        getEventQueue().postEvent(new WFTaskEvent(this, 4));
      }
   }
   
   private final EventQueue getEventQueue() {
      return Services.getServices().getEventQueue();
   }

   public final void addTaskListener(WFTaskListener l) {
      // Registers for WFTaskEvent with this task as the third argument; removeTaskListener needs
      // the same listener.
      getEventQueue().addEventListener(l, WFTaskEvent.class, this);
   }
   
   public final boolean removeTaskListener(WFTaskListener l) {
      return getEventQueue().removeEventListener(l, WFTaskEvent.class, this);
   }
}
