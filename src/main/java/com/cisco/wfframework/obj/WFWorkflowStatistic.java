package com.cisco.wfframework.obj;

import com.cisco.debug.Debuggable;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * Collects workflow-related statistics.
 */
public final class WFWorkflowStatistic implements Debuggable {
    /**
     * The initial capacity of the running-task table.
     */
    private static int PRIME_NUMBER = 307;
    private String workflowName = null;
    private Hashtable tasksEntry;
    private Object monitor;
    private WFExecutionStats execStats;

    /**
     * Constructor
     */
    public WFWorkflowStatistic() {
        tasksEntry = new Hashtable(PRIME_NUMBER);
        monitor = new Object();
        execStats = new WFExecutionStats();
    }

    public WFWorkflowStatistic(String workflowName) {
        this();
        this.workflowName = workflowName;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    /**
     * Returns the WFTaskRealTimeStat associated to taskID.
     *
     * @param taskID the task's ID
     *
     * @return the task object referenced by taskID; <code>null</code>
     *         if does not exist in the running queue
     */
    private WFTaskRealTimeStat getTaskEntry(long taskID) {
        WFTaskRealTimeStat stat = (WFTaskRealTimeStat) tasksEntry.get(new Long(taskID));

        return stat;
    }

    /**
     * Adds the task into the running queue.
     *
     * @param taskID the task's ID
     * @param t the task
     */
    public void createTaskEntry(long taskID, WFTask t) {
        // The counters are guarded by monitor, but the tasksEntry put happens outside it, relying
        // on Hashtable's own locking.
        synchronized (monitor) {
            long rt = execStats.getNumberOfRunningTasks();
            execStats.setNumberOfRunningTasks(++rt);
        }

        WFTaskRealTimeStat stat = new WFTaskRealTimeStat(t);
        tasksEntry.put(new Long(taskID), stat);
    }

    public void removeTaskEntry(long taskID) {
        WFTaskRealTimeStat stat = (WFTaskRealTimeStat) tasksEntry.remove(new Long(taskID));
    }

    /**
     * Increments the number of finished tasks and adjusts the task accordingly.
     *
     * @param taskID the task's ID
     */
    public void incXFinishedTasks(long taskID) {
        WFTaskRealTimeStat stat = (WFTaskRealTimeStat) tasksEntry.get(new Long(taskID));

        // The elapsed time is measured from the task's recorded start time.
        long nTaskExecutionTimeMillis = System.currentTimeMillis() -
            stat.getTask().getStartTimeMillis();

        synchronized (monitor) {
            long rt = execStats.getNumberOfRunningTasks();

            // Counts are kept from going below zero when finish or abort is reported more times
            // than create.
            if (rt > 0) {
                execStats.setNumberOfRunningTasks(--rt);
            }

            long ft = execStats.getNumberOfFinishedTasks();
            execStats.setNumberOfFinishedTasks(++ft);

            long tet = execStats.getAverageExecutionTimeMillis();
            // Despite the getter name, this field builds up the total elapsed time of finished
            // tasks; dump prints it as TotalTime.
            execStats.setAverageExecutionTimeMillis(tet + nTaskExecutionTimeMillis);
        }
    }

    /**
     * Increments the number of aborted tasks and adjusts the task accordingly.
     *
     * @param taskID the task's ID
     */
    public void incAbortedTasks(long taskID) {
        synchronized (monitor) {
            long rt = execStats.getNumberOfRunningTasks();

            if (rt > 0) {
                execStats.setNumberOfRunningTasks(--rt);
            }

            long at = execStats.getNumberOfAbortedTasks();
            execStats.setNumberOfAbortedTasks(++at);
        }
    }

    /**
     * Returns statistics and resets internal task statistics.
     *
     * @param excludeIncompleteTask implies that incomplete jobs are excluded
     *        if set to <code>true</code>
     *
     * @return the task statistics
     */
    public WFExecutionStats getAndResetStatistics(boolean excludeIncompleteTask) {
        WFExecutionStats ts = getStatistics(excludeIncompleteTask);
        // A task that finishes between the read and the reset is lost from both snapshots because
        // these two calls do not share one lock.
        resetTaskStats();

        return ts;
    }

    /**
     * Returns task statistics.
     *
     * @param excludeIncompleteTask implies that incomplete jobs are excluded
     *        if set to <code>true</code>
     *
     * @return the task statistics
     */
    public WFExecutionStats getStatistics(boolean excludeIncompleteTask) {
        long running = 0;
        WFExecutionStats ts;

        synchronized (monitor) {
            // The running count comes from the table size rather than the running counter, and it
            // is 0 when incomplete tasks are excluded.
            running = excludeIncompleteTask ? 0 : tasksEntry.size();
            ts = new WFExecutionStats(running,
                                      execStats.getNumberOfAbortedTasks(),
                                      execStats.getNumberOfFinishedTasks(),
                                      execStats.getNumberOfHandledTasks(),
                                      execStats.getNumberOfFinishedHandledTasks(),
                                      execStats.getAverageExecutionTimeMillis());
        }

        return ts;
    }

    /**
     * Returns an indication of whether there are any running tasks.
     *
     * @return <code>true</code> if there are running tasks
     */
    public boolean anyRunningTasks() {
        synchronized (monitor) {
            if (execStats.getNumberOfRunningTasks() > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns a reference to the running tasks.
     *
     * @return a shallow copy of the hashtable containing the running tasks
     */
    public Hashtable getRunningTasks() {
        return (Hashtable)tasksEntry.clone();
    }

    /**
     * Resets the task statistics.
     */
    public void resetTaskStats() {
        synchronized (monitor) {
            // The running and handled counters are not reset, so running tasks stay counted across
            // resets.
            execStats.setNumberOfAbortedTasks(0);
            execStats.setNumberOfFinishedTasks(0);
            execStats.setAverageExecutionTimeMillis(0);
        }
    }

    /**
     * Prints the application name, task counts, and total execution time to
     * the file stream.
     * 
     * @param out the file stream to direct this output to
     */
    public void dump(PrintWriter out) {
        WFExecutionStats stats = this.getStatistics(false);

        out.println("Application Name= " + workflowName + " Run=" + stats.getNumberOfRunningTasks() + " Abort=" +
            stats.getNumberOfAbortedTasks() + " Finish=" + stats.getNumberOfFinishedTasks() +
            " TotalTime=" + stats.getAverageExecutionTimeMillis());
    }
}
