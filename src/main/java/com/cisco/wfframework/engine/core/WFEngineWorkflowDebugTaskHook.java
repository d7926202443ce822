/*
 * Pairs queued debug requests with the engine tasks that run their scripts.
 * addWorkFlowDebugTaskInstance registers this hook with the TaskManager once and queues the
 * instance. The TaskManager then consults isThisTaskGonnaGetDebugged: the first queued instance
 * whose script equals the task's workflow script gets the task, is woken and leaves the queue.
 * Instances can also be withdrawn directly or through cancelAndRemoveWorkFlowDebugTask, which
 * unregister the hook once the queue is empty. The queue and the registration flag are static, so
 * every object of the class shares them.
 */
package com.cisco.wfframework.engine.core;

import com.cisco.debug.DebugTaskInfo;
import com.cisco.script.Script;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfframework.obj.WFTask;
import com.cisco.wfframework.system.WFEngineTraceService;

import java.util.Vector;

public final class WFEngineWorkflowDebugTaskHook implements TaskManagerDebugHook {
   
   private static WFEngineWorkflowDebugTaskHook instance = new WFEngineWorkflowDebugTaskHook();
   /**
    * Waiting debug instances in insertion order; scans start at index 0, so with two instances for
    * the same script the earlier one is served first.
    */
   private static Vector debugInstanceList = new Vector();
   /**
    * Keeps the hook from being registered or unregistered twice; changed only inside the
    * synchronized hook and unhook methods.
    */
   private static boolean hookRegisteredForDbg = false;

   public static WFEngineWorkflowDebugTaskHook instance() {
      return instance;
   }

   /**
    * Returns true only for a WFEngineWorkflowDebugTask whose script a queued instance targets; any
    * other task returns false and leaves the queue untouched.
    */
   public synchronized boolean isThisTaskGonnaGetDebugged(WFTask task) {
       boolean retVal = false;
       WFWorkflowDebugTaskInstance dbgTaskInstance = null;
       if(task instanceof WFEngineWorkflowDebugTask) {
             WFEngineWorkflowDebugTask ewTask = (WFEngineWorkflowDebugTask)task;
             Script script = ewTask.getWorkflow().getScript();
             WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
             if(tLog.isEnabled(WFTracingLog.DEBUG)) {
                   tLog.trace("WFEditor-isThisTaskGonnaGetDebugged() Called "+script);
                   tLog.trace("WFEditor-isThisTaskGonnaGetDebugged() debugInstaceList.size="+debugInstanceList.size());
             }
             for(int i=0;i < debugInstanceList.size(); i++) {
                   dbgTaskInstance = (WFWorkflowDebugTaskInstance)debugInstanceList.elementAt(i);
                   // Only Script.equals decides the match here; source name, instance id and
                   // unique id are not checked, unlike in cancelAndRemoveWorkFlowDebugTask.
                   if(dbgTaskInstance.getDebugInfo().getTaskScript().equals(script)) {
                         //We need to debug this task. Let us do the same
                         retVal = true;
                         if(tLog.isEnabled(WFTracingLog.DEBUG)) {
                                tLog.trace("WFEditor-isThisTaskGonnaGetDebugged() WFTask found.. Notifying");
                         }
                         //Notify and unblock the dbgTaskInstance
                         synchronized(dbgTaskInstance){
                               dbgTaskInstance.setWFEngineDebugTask(ewTask);
                               dbgTaskInstance.notifyAll();
                         }
                         break;
                   }
               }
             // Dequeuing after the loop means each instance is handed at most one task; this path
             // does not call unhookWithTaskManager.
             if((dbgTaskInstance != null) && (retVal == true)) {
                   //   We de-register this task from the list
                   debugInstanceList.removeElement(dbgTaskInstance);
                   if(tLog.isEnabled(WFTracingLog.DEBUG)) {
                          tLog.trace("WFEditor-isThisTaskGonnaGetDebugged() instance removed from vector");
                   }
            }else {
                   if(tLog.isEnabled(WFTracingLog.DEBUG)) {
                          tLog.trace("WFEditor-isThisTaskGonnaGetDebugged() debugInstanceList empty");
                   }
            }
      }//End of top if
      return retVal;
   }

   /**
    * Repeated adds register only once, until an unhook clears the flag.
    */
   private synchronized void hookWithTaskManager() {
      if(hookRegisteredForDbg == false) {
         TaskManager.instance().registerTaskManagerDebugHook(instance);
         hookRegisteredForDbg = true;
      }
   }

   private synchronized void unhookWithTaskManager() {
      // Unregisters only while registered and with no instance left waiting.
      if((hookRegisteredForDbg == true) && (debugInstanceList.size() == 0)) {
         TaskManager.instance().unregisterTaskManagerDebugHook(instance);
         hookRegisteredForDbg = false;
      }
   }

   /**
    * Null is ignored; otherwise the hook is registered before the instance is queued.
    */
   public synchronized void addWorkFlowDebugTaskInstance(WFWorkflowDebugTaskInstance dbgTaskInstance) {
      WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
      if(dbgTaskInstance != null) {
         hookWithTaskManager();
         debugInstanceList.addElement(dbgTaskInstance);
         if(tLog.isEnabled(WFTracingLog.DEBUG)) {
               tLog.trace("WFEditor-Added instance into the vector");
         }
      }
   }

   public synchronized void removeWorkflowDebugTaskInstance(WFWorkflowDebugTaskInstance dbgTaskInstance) {
      WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
      if(dbgTaskInstance != null) {
         // Removing an instance that is not queued changes nothing, but the unhook check still
         // runs.
         debugInstanceList.removeElement(dbgTaskInstance);
         unhookWithTaskManager();
         if(tLog.isEnabled(WFTracingLog.DEBUG)) {
               tLog.trace("WFEditor-Removed instance from the vector");
         }
      }
   }

   /**
    * Dequeues the instance whose script, source name, instance id and unique id all equal
    * dbgInfo's, waking one waiter; returns false and changes nothing if none matches.
    */
   public synchronized boolean cancelAndRemoveWorkFlowDebugTask(DebugTaskInfo dbgInfo) {
      WFWorkflowDebugTaskInstance dbgTaskInstance = null;
      boolean found = false;
      WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
      if(tLog.isEnabled(WFTracingLog.DEBUG)) {
             tLog.trace("WFEditor-cancelAndRemoveWorkFlowDebugTask() invoked"+dbgInfo.getTaskScript()+debugInstanceList.size());
      }
      for(int i=0;i < debugInstanceList.size(); i++) {
         dbgTaskInstance = (WFWorkflowDebugTaskInstance)debugInstanceList.elementAt(i);
         Script taskScript = dbgTaskInstance.getDebugInfo().getTaskScript();
         int uniqueId      = dbgTaskInstance.getDebugInfo().getUniqueId();
         String instanceId = dbgTaskInstance.getDebugInfo().getInstanceId();
         String sourceName = dbgTaskInstance.getDebugInfo().getSourceName();
         if(taskScript.equals(dbgInfo.getTaskScript())) {
            if(sourceName.compareTo(dbgInfo.getSourceName()) == 0) {
               if(instanceId.compareTo(dbgInfo.getInstanceId()) == 0) {
                  if(uniqueId == dbgInfo.getUniqueId()) {
                     if(tLog.isEnabled(WFTracingLog.DEBUG)) {
                        tLog.trace("WFEditor-cancelAndRemoveWorkFlowDebugTask() found matching task");
                        tLog.trace("WFEditor-"+sourceName+"->"+instanceId+"->"+uniqueId+"->"+taskScript);
                     }
                     synchronized(dbgTaskInstance) {
                        // Wakes a single waiter and, unlike the matching path, attaches no task to
                        // the instance.
                        dbgTaskInstance.notify();
                        found = true;
                     }
                  // The break sits inside the full match, so a partial match lets the scan go on
                  // to later entries.
                  break;
                  }
               }
            }
         }
     }

     // The unhook fires only if this was the last queued instance.
     if((dbgTaskInstance != null) && (found == true)) {
        debugInstanceList.removeElement(dbgTaskInstance);
        unhookWithTaskManager();
        if(tLog.isEnabled(WFTracingLog.DEBUG)) {
              tLog.trace("WFEditor-dbgTaskInstance removed from the vector");
        }
     }
     if(tLog.isEnabled(WFTracingLog.DEBUG)) {
         tLog.trace("WFEditor-End of cancelAndRemoveWorkFlowDebugTask()");
     }
     return found;
   }
}
