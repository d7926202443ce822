package com.cisco.wfframework.engine.core;

import com.cisco.debug.DebugTaskInfo;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfframework.system.WFEngineTraceService;

/**
 *
 * WFEngine class to wrapper DebugTaskInfo
 *
 */

public class WFWorkflowDebugTaskInstance {
  /**
   * constructor
   */
  public WFWorkflowDebugTaskInstance (DebugTaskInfo dbgInfo, long tout) {
    debugInfo = dbgInfo;
    // The value passed in replaces the 60000 ms default; with Object.wait, 0 means wait with no
    // time limit.
    timeout = tout;
  }

  /**
   * Wait for Task Manager notification before dispatch workflow start event in session
   * Only debug task will wait on this method with timeout value
   * Will be waken up by notifyAll form taskManager
   */

  public synchronized void waitForTaskMgrNotify() {
    WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();

    // wait as configed
    try {
      // wait for task manager finish debug workflow
      tLog.trace ("WFEditor-WFWorkflowDebugTaskInstance->waitForTaskMgrNotify is waiting for "+timeout);
      // The wait returns on notifyAll, when the timeout elapses, or spuriously; the caller cannot
      // tell which, and it continues in every case.
      wait (timeout);
    }
    catch (InterruptedException excpt) {
      if (tLog.isEnabled (7)) {
        tLog.trace ("WFEditor-WFWorkflowDebugTaskInstance->waitForTaskDebug() Interrupted");
      }
    }
    if (tLog.isEnabled (7)) {
      // wake up by debug task manager notify
      tLog.trace ("WFEditor-WFWorkflowDebugTaskInstance->waitForTaskMgrNotify received");
      tLog.trace ("WFEditor- wfName="+debugInfo.getTaskScript () + " sourceIp="+debugInfo.getSourceName ()
                  + " unqueId="+debugInfo.getUniqueId () + " instanceId="+debugInfo.getInstanceId ());
    }
  }

  /**
   * store the reference of debug task in each session
   */

  public void setWFEngineDebugTask (WFEngineWorkflowDebugTask dbgTask) {
    WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
    if (tLog.isEnabled (7)) {
      tLog.trace ("WFEditor-WFWorkflowDebugTaskInstance->setWFEngineDebugTask called ");
    }
    wfDbgTask = dbgTask;
  }

  /**
   * return the reference of debug task in each session
   */

  public WFEngineWorkflowDebugTask getWFEngineDebugTask () {
    WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
    if (tLog.isEnabled (7)) {
      tLog.trace ("WFEditor-WFWorkflowDebugTaskInstance->getWFEngineDebugTask called ");
    }
    return wfDbgTask;
  }
  /**
   * Get DebugTaskInfo
   */
  public DebugTaskInfo getDebugInfo () {
    return debugInfo;
  }

  private DebugTaskInfo   debugInfo = null;
  /**
   * This default is overwritten by the constructor, which is the only one.
   */
  private long            timeout = 60000; // default 1 min
  private WFEngineWorkflowDebugTask wfDbgTask = null;

} // end of WFWorkflowDebugTaskInstance
