package com.cisco.wfframework.engine.core;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.License;
import com.cisco.cluster.LicenseObserver;
import com.cisco.cluster.MonitoringNotSupportedException;
import com.cisco.event.EventQueue;
import com.cisco.executor.ClockDaemon;
import com.cisco.executor.PooledExecutor;
import com.cisco.services.Services;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFTaskAbortedEvent;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflowCompletedExecutionException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.reporting.TaskHistoricalRecord;
import com.cisco.wfframework.system.WFEngineTraceService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;

public class TaskManager {
    /**
     * Gets the singleton instance of this class.
     */
        private static TaskManager instance = new TaskManager();
    public static TaskManager instance() {
        return instance;
    }

    /**
     * Path for RMCM
     */
    public static final String rmWFPATH = "system" + File.separator + "default" + File.separator + "rmcm"
            + File.separator + "rm.aef";
    public static final String cmWFPATH = "system" + File.separator + "default" + File.separator + "rmcm"
            + File.separator + "cm.aef";

    private Vector tdHooks = new Vector();

    // Debug tasks that have ended or aborted and whose runner has not yet returned; weak, as an
    // editor-started debug task ends without a runner.
    private final Set debugTasksDone = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap()));

    /**
     * Private constructor.
     */
    private TaskManager() {}

    // variables realted to write WFTR records in DB
    PooledExecutor executor = null;
    RecordWriter rw = null;
    private int GROUP_MAX_LIMIT;
    ArrayList wftrList = null;
    private final Object wftrLock = new Object();
    private ClockDaemon recordGroupingTask = null;
    private boolean wftrWritingStatus;
    private long WRITE_MONITOR_INTERVAL;
    short nodeId = 0;

    /**
     * Must run before any task is submitted, since runTaskAsync and DBwriteWFTR use executor and
     * wftrList without null checks. The license observer registered below reads executor, so a
     * license update that arrives before line 86 runs would hit a null executor.
     */
    public synchronized void init(final int maxAdditionalTasks) throws WFException {
        License license = Cluster.getCluster().getLicense();

        try {
            license.addObserver(new LicenseObserver() {
                public void update(License license) {
                    synchronized (TaskManager.this) {
                        // Pool size tracks the license: with maxAdditionalTasks 5 and ENG_TASKS
                        // 100 the pool may grow to 105 threads.
                        executor.setMaximumPoolSize(maxAdditionalTasks + license.get("ENG_TASKS"));
                    }
                }
                public void failure(License license) {
                    WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
                    tLog.trace("failure monitoring license changes");
                }
            });
        } catch (MonitoringNotSupportedException e) {
            WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
            tLog.trace("unable to monitor license changes");
            printStackTrace(e);
        }

        // Maximum size is the extra tasks plus the licensed ENG_TASKS count, the same sum the
        // license observer reapplies on updates.
        executor = new PooledExecutor(
                "TASKS", "MIVR", "ENG", maxAdditionalTasks + license.get("ENG_TASKS"));
        executor.setKeepAliveTime(-1);
        // Callers of execute block when the pool is full instead of having work rejected.
        executor.waitWhenBlocked();
        // Only maxAdditionalTasks threads are started up front; the pool grows toward the licensed
        // maximum on demand.
        executor.createThreads(maxAdditionalTasks);
        nodeId = (short) Cluster.getCluster().getLocalNode().getId();


        /**
         * Grouping and writing of WFTR records in databse
         */
        GROUP_MAX_LIMIT = Settings.instance().getHistDataBatchMaxLimit();
        wftrWritingStatus = Settings.instance().getWftrStatus();
        WRITE_MONITOR_INTERVAL = Settings.instance().getHistRecordsGroupingInterval();
        // Sized to the batch limit so a full group fits without the list growing.
        wftrList = new ArrayList(GROUP_MAX_LIMIT); //control initial memory allocation
        recordGroupingTask = new ClockDaemon("WRITER", "ENG");

        // Flushes whatever has accumulated each interval, so records still get written when
        // traffic is too low to fill a batch of GROUP_MAX_LIMIT.
        Runnable grouping = new Runnable () {
            public void run() {
                // Start dumping your records now.
                ArrayList localCopyList= null;
                // The list is swapped under a dedicated lock and written outside it, so task threads
                // calling DBwriteWFTR are not held up by the database write.
                synchronized (wftrLock) {
                    if(wftrList.size() > 0) {
                        wftrList.trimToSize();
                        localCopyList = wftrList;
                        wftrList = new ArrayList(GROUP_MAX_LIMIT);
                    }

                }

                //write the grouped records through the record writer
                if( (localCopyList != null) && (localCopyList.size() > 0) ) {
                    // rw is created lazily by the first top level task, so early ticks may find it
                    // still null and leave the batch unwritten.
                    if(rw != null ) {
                        try {
                            rw.write(localCopyList);
                        }catch(Exception e) {
                            WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
                            tLog.trace("Error in writing Workflowtask due to " + e.getMessage());
                            try {
                                // Records the database rejected are handed to file storage as the
                                // fallback.
                                HistoricalManager.instance().queueForFileWriting(localCopyList, "WorkflowTask");
                            } catch (Exception g) {
                                tLog.trace("Error in saving Workflowtask record in data files due to " + g.getMessage());
                            }
                        }
                    }else{
                        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
                        tLog.trace("Could not get WFTR record writer");
                    }
                }
            }
        };

        /**
         * run the grouping method periodically so that records which are in list and not dumped can be written
         */

        recordGroupingTask.executePeriodically("SET", WRITE_MONITOR_INTERVAL, grouping, true);

    }

    /**
     * Stops the periodic WFTR grouping writer and waits for its
     * thread to end.
     */
    public void destroy() {
        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
           //destroy the grouping writer thread
        try {
            if(recordGroupingTask != null) {
                tLog.trace("try stopping the grouping writer thread");
                // The thread is captured before shutDown so it can still be joined after the field
                // is cleared.
                com.cisco.executor.Thread t = recordGroupingTask.getThread();
                recordGroupingTask.shutDown();
                recordGroupingTask = null;
                // Blocks until the last grouping pass, including any write in progress, finishes.
                t.join();
                tLog.trace(" grouping writer thread stopped.");
            }
        }
        catch (Exception e) {
            tLog.trace("stopping grouping writer Thread failed.", e);
        }

    }

    private void printStackTrace(Exception e) {
        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
        StringWriter debugWriter = new StringWriter();
        // Autoflush plus the explicit flush ensure the whole trace is in the buffer before it is
        // logged.
        PrintWriter pw = new PrintWriter(new BufferedWriter(debugWriter), true);
        e.printStackTrace(pw);
        pw.flush();
        tLog.trace(debugWriter.toString());
    }

    private final EventQueue getEventQueue() {
        return Services.getServices().getEventQueue();
    }

    public void taskStart(WFTask task) {
        // 1: task started
        getEventQueue().postEvent(new WFTaskEvent(task, 1));
    }

    public void taskEnd(WFTask task) {
        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();

        // Wakes the thread blocked in runTask waiting on this debug task; it must hold the task's
        // monitor to notify.
        if (task instanceof WFEngineWorkflowDebugTask) {
            synchronized(task) {
                tLog.trace("Notifying Debug task Ended");
                debugTasksDone.add(task);
                task.notifyAll();
            }
        }

        // 2: task ended
        getEventQueue().postEvent(new WFTaskEvent(task, 2));
    }

    public void taskAbort(WFTask task, Exception e) {

        // Aborts release the waiting debug runner too, otherwise runTask would wait forever.
        if (task instanceof WFEngineWorkflowDebugTask) {
            synchronized(task) {
                WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
                tLog.trace("Notifying Debug Task Aborted");
                debugTasksDone.add(task);
                task.notifyAll();
            }
        }
        getEventQueue().postEvent(new WFTaskAbortedEvent(task, e));
    }

    /**
     * The mnemonic names the executor thread, e.g. "TASK:0x1f_" followed by the workflow name or
     * class name.
     */
    public void runTaskAsync(WFTask task) {
        try {
            String mnemonic = "TASK:0x" + Long.toHexString(task.getID()) + '_';
            if (task instanceof WFWorkflowTask) {
                mnemonic += ((WFWorkflowTask)task).getWorkflowName();
            } else {
                mnemonic += task.getClass().getName();
            }
            // May block while the pool is full; an interrupt restores the flag and the task is
            // dropped.
            executor.execute(mnemonic, new RunnableTask(task));
        } catch (InterruptedException e) {
            com.cisco.executor.Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns false when no thread freed up within timeout or the caller was interrupted; the task
     * then never runs.
     */
    public boolean runTaskAsync(WFTask task, long timeout) {
        try {
            String mnemonic = "TASK:0x" + Long.toHexString(task.getID()) + '_';
            if (task instanceof WFWorkflowTask) {
                mnemonic += ((WFWorkflowTask)task).getWorkflowName();
            } else {
                mnemonic += task.getClass().getName();
            }
            return executor.attempt(mnemonic, new RunnableTask(task), timeout);
        } catch (InterruptedException e) {
            com.cisco.executor.Thread.currentThread().interrupt();
        }
        return false;
    }

    /**
     * Debug tasks are stepped by another thread; this call only waits for the debug task to report
     * end or abort.
     */
    public void runTask(WFTask task) throws WFExecutionException {
        if(verifyTaskManagerDebugHooks(task) == false) {
            // Regular task is processed here
            runTaskNormally(task);
        } else {
            // Debug task processed here
            WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
            tLog.trace("Waiting for Debug Task to Completed");
            synchronized (task) {
                /** Wait on the task for execution to complete before returning */
                try {
                    tLog.trace(task.toString());
                    // Waits until the debug task has reported end or abort; an interrupt returns.
                    while (!debugTasksDone.remove(task)) {
                        task.wait();
                    }
                    tLog.trace("I have been notified in the loop");
                } catch (InterruptedException excpt) {
                    tLog.trace("Interrupted");
                }
            }
            tLog.trace("Got notified of Debug Complete");
        }
    }

    /**
     * Executes the task regularly; all of the notification
     * and execution happens in this method.
     *
     * @param task the task that about to be executed.
     *
     * @exception WFExecutionException if the task could not execute properly.
     */
    protected void runTaskNormally(WFTask task) throws WFExecutionException {
        // The finally block records history whether the task ended, aborted or threw.
        try {
            taskStart(task);
            try {
                task.execute();
            } catch (WFWorkflowCompletedExecutionException e) {
                /* ignore this one */
            } catch (WFExecutionException e) {
                                printStackTrace(e);
                taskAbort(task, e);
                                throw e;
            } catch (Exception e) {
                                printStackTrace(e);
                taskAbort(task, e);
                                throw new WFExecutionException("execution exception", e);
            }
            taskEnd(task);
                } finally{
                    /**
                     * Writing the WFTR records if its RM or CM than do not enter that in DB
                     */
                            if(this.wftrWritingStatus) {
                                if( rw == null ) {
                                    try {
                                        // Registration is retried on every task until it succeeds,
                                        // and is unsynchronized, so concurrent first tasks may
                                        // each register.
                                        rw =  HistoricalManager.instance().registerRecordClass("WorkflowTask");
                                    }catch(Exception ex) {
                                        WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
                                        tLog.trace("Failed to register task record with Historical Manager");
                                    }
                                }

                                // Only top level tasks are recorded, so subflows do not produce
                                // separate records.
                                if( (task.getParent() == null ) && (rw != null ) ) {//top level task only.
                        try {
                                if ( task instanceof WFWorkflowTask){
                                        WFWorkflowTask t = (WFWorkflowTask)task;
                                        // The rm.aef and cm.aef system workflows are excluded from
                                        // history.
                                        if( !t.getWorkflowName().endsWith(rmWFPATH) && !t.getWorkflowName().endsWith(cmWFPATH) ) {
                                                DBwriteWFTR(new TaskHistoricalRecord(task, System.currentTimeMillis(), this.nodeId));
                                        }
                                }else{
                                        // top level task that is not a workflow
                                   DBwriteWFTR(new TaskHistoricalRecord(task, System.currentTimeMillis(), this.nodeId));
                                }

                        }catch (Exception ex) {
                                        printStackTrace(ex);
                        } // try-catch
                        } // if top level task
                    }
                }
        } // method

    /**
     * Batches records; once the list holds GROUP_MAX_LIMIT, the next record starts a fresh list
     * and the full one is written by this caller's thread.
     */
    public void DBwriteWFTR( TaskHistoricalRecord taskRecord) {
        ArrayList copyList = null;
        boolean dumpNowB = false;

        synchronized (wftrLock){
            // With a limit of 50, records 1 to 50 are buffered and record 51 triggers the write of
            // the first 50.
            if (wftrList.size() < GROUP_MAX_LIMIT) {
                wftrList.add(taskRecord);
            }
            else {
                copyList = wftrList;
                wftrList = new ArrayList(GROUP_MAX_LIMIT);
                wftrList.add(taskRecord);
                dumpNowB = true;
            }
        }

        /**
         * outside the synchronized block, dump and create anew list if requires
         */
        if (dumpNowB && (copyList != null) ) {
            try {
                // rw is not null here because runTaskNormally only calls this after rw is set.
                rw.write(copyList);
            }catch(Exception e) {
                WFTracingLog tLog = WFEngineTraceService.instance().getTracingService();
                tLog.trace("Error in writing Workflowtask record due to " + e.getMessage());
                try {
                    HistoricalManager.instance().queueForFileWriting(copyList, "WorkflowTask");
                } catch (Exception g) {
                    tLog.trace("Error in saving Workflowtask record in data files due to " + g.getMessage());
                }
            }

        } //if
    }

    /**
     * Registers a task manager debug hook.
     *
     * @param tdh the task manager debug hook to add
     */
    public void registerTaskManagerDebugHook(TaskManagerDebugHook tdh) {
        tdHooks.addElement(tdh);
    }

    public void unregisterTaskManagerDebugHook(TaskManagerDebugHook tdh) {
        tdHooks.removeElement(tdh);
    }

    /**
     * Verifies otu if the new task that was just
     * retrieve has been marked for debugging.
     *
     * @return true if task selected for debugging false otherwise.
     */
    protected boolean verifyTaskManagerDebugHooks(WFTask task) {
        boolean retVal = false;
        // Hooks only take the obj WFTask subtype; other tasks are never debugged.
        if(task instanceof com.cisco.wfframework.obj.WFTask) {
            com.cisco.wfframework.obj.WFTask t = (com.cisco.wfframework.obj.WFTask)task;
            int tdHooksLen = tdHooks.size();
            TaskManagerDebugHook hook = null;

            for (int i = 0; i < tdHooksLen; i++) {
                hook =(TaskManagerDebugHook)tdHooks.elementAt(i);
                // The first hook that claims the task decides; the remaining hooks are not asked.
                if(hook.isThisTaskGonnaGetDebugged(t)==true) {
                    retVal = true;
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Returns a copy of the registered task manager debug hooks.
     */
    public TaskManagerDebugHook[] getTaskManagerDebugHooks() {
        // New array each call, so callers can iterate it while hooks are added or removed.
        TaskManagerDebugHook[] retVal = null;

        int tdHooksLen = tdHooks.size();
        retVal = new TaskManagerDebugHook[tdHooksLen];

        for (int i = 0; i < tdHooksLen; i++) {
            retVal[i] =(TaskManagerDebugHook)tdHooks.elementAt(i);
        }

        return retVal;
    }

    /**
     * Runs a task through the task manager on an executor thread.
     */
    protected class RunnableTask implements Runnable {
        /**
         * Hands the task back to runTask on the pool thread, so debug hooks still apply there.
         */
        protected WFTask task;

        public RunnableTask(WFTask task) {
            this.task = task;
        }

        public void run() {
            try {
                runTask(task);
            } catch (WFExecutionException e) {
                /* ignore this for now */
            }
        }
    }
}
