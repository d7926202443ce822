/*
 * Keeps performance counters for tasks: one counter set per task name plus a running total, all
 * created under a single perf object. init() must run before any pegging, because it creates the
 * object and the total that every peg also updates. dispose() closes every per-name set and the
 * total, then clears the shared map. pegCounters finds or creates the set for an event's task,
 * then bumps the per-state counter and either the active count or the average duration.
 */
package com.cisco.wfframework.engine.core;

import com.cisco.perf.PerfAverageCounter;
import com.cisco.perf.PerfCounter;
import com.cisco.perf.PerfInstance;
import com.cisco.perf.PerfObject;
import com.cisco.services.Services;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFWorkflowTask;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PerfTaskCounter
{

    static final synchronized void init()
    {
        object = Services.getServices().getPerfProvider().getObject(PRFOBJ_APPS_TASK);
        // The total is kept outside the tasks map, so dispose closes it separately.
        total = new PerfTaskCounter(object.addInstance(-3));
    }

    static final synchronized void dispose()
    {
        PerfTaskCounter counter;
        // The loop's update clause calls close() after each next(), so every stored counter is
        // closed before the map is cleared.
        for(Iterator i = tasks.values().iterator(); i.hasNext(); counter.close())
            counter = (PerfTaskCounter)i.next();

        tasks.clear();
        total.close();
        total = null;
        object = null;
    }

    /**
     * Workflow tasks are named by the last path segment, e.g. dir/flow gives flow with a /
     * separator; other tasks use the simple class name, e.g. x.y.MyTask gives MyTask.
     */
    public static String getTaskName(WFTask task)
    {
        String name;
        if(task instanceof WFWorkflowTask)
        {
            name = ((WFWorkflowTask)task).getWorkflowName();
            int i = name.lastIndexOf(File.separatorChar);
            if(i != -1)
                name = name.substring(i + 1);
        } else
        {
            name = task.getClass().getName();
            int i = name.lastIndexOf('.');
            if(i != -1)
                name = name.substring(i + 1);
        }
        return name;
    }

    static final synchronized PerfTaskCounter getCounters(WFTask task)
    {
        String name = getTaskName(task);
        // Keyed by name, so tasks with the same name share one counter set; the method is
        // synchronized so two threads cannot both create a set for the same name.
        PerfTaskCounter ctr = (PerfTaskCounter)tasks.get(name);
        if(ctr == null)
            tasks.put(name, ctr = new PerfTaskCounter(object.addInstance(name)));
        return ctr;
    }

    static void pegCounters(WFTaskEvent event)
    {
        PerfTaskCounter counter = getCounters(event.getTask());
        counter.peg(event);
    }

    private PerfTaskCounter()
    {
        instance = null;
        states = null;
        active = null;
        duration = null;
    }

    private PerfTaskCounter(PerfInstance instance)
    {
        this.instance = instance;
        // one counter per task event id 1..4, index 0 unused
        states = new PerfCounter[5];
        // Counter ids are 300 plus the event id, so 301 to 304, and each starts at zero.
        for(int i = 1; i <= 4; i++)
        {
            states[i] = instance.getCounter(300 + i);
            states[i].set(0);
        }

        active = instance.getCounter(TASK_ACTIVE);
        active.set(0);
        duration = new PerfAverageCounter(instance.getCounter(TASK_AVG_DURATION));
    }

    private void peg(WFTaskEvent event)
    {
        // The event id indexes states directly: ids 1 to 4 are valid, 0 hits the empty slot and
        // throws NullPointerException, and larger ids go out of bounds.
        int state = event.getID();
        states[state].inc();
        total.states[state].inc();
        // Id 1 increments active; id 4 is only counted; any other id decrements active and feeds
        // the elapsed time into the average, on both this set and the total.
        if(state == 1)
        {
            active.inc();
            total.active.inc();
        } else
        if(state != 4)
        {
            // Elapsed is the event time minus the task start, e.g. 12500 - 10000 = 2500 ms; a
            // negative result is clamped to 0.
            long elapsed = event.getTime().getTime() - event.getTask().getStartTimeMillis();
            if(elapsed < 0L)
                elapsed = 0L;
            active.dec();
            duration.add(elapsed);
            total.active.dec();
            total.duration.add(elapsed);
        }
    }

    private void close()
    {
        instance.close();
    }

    private static final int PRFOBJ_APPS_TASK = 300;
    private static final int TASK_BASE = 301;
    private static final int TASK_ACTIVE = 340;
    private static final int TASK_AVG_DURATION = 350;
    private static PerfObject object;
    private static PerfTaskCounter total;
    /**
     * Initial capacity 51; entries stay until dispose.
     */
    private static final Map tasks = new HashMap(51);
    private final PerfInstance instance;
    private final PerfCounter states[];
    private final PerfCounter active;
    private final PerfAverageCounter duration;

}
