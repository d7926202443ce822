package jobs.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.wfframework.engine.schedule.JobScheduler;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.quartz.InterruptableJob;
import org.quartz.JobExecutionContext;

/**
 * The engine's job scheduler runs a job at its time with its data, repeats it, and stops it
 * when deleted.
 */
public class JobSchedulerTest {

    /**
     * This is static because the scheduler creates its own Job instances. Each run adds its
     * "report" value.
     */
    static final BlockingQueue<String> runs = new LinkedBlockingQueue<String>();

    /**
     * This class must be public and static with a no-argument constructor so the scheduler can
     * create it.
     */
    public static class Job implements InterruptableJob {
        public void execute(JobExecutionContext ctx) {
            runs.add(ctx.getMergedJobDataMap().getString("report"));
        }

        public void interrupt() {
        }
    }

    @After
    public void shutdown() throws Exception {
        // The shared scheduler is shut down after each test so its jobs do not run on into the
        // next test.
        JobScheduler.INSTANCE.shutdown();
    }

    @Test
    public void schedulesRunsAndDeletesAJob() throws Exception {
        runs.clear();
        JobScheduler.INSTANCE.scheduleJob(Job.class, "daily", Collections.singletonMap("report", "calls"),
                new Date(System.currentTimeMillis() + 200), JobScheduler.NEVER_REPEAT);
        assertEquals("calls", runs.poll(10, TimeUnit.SECONDS));

        JobScheduler.INSTANCE.scheduleJob(Job.class, "often", Collections.singletonMap("report", "agents"),
                new Date(), 100);
        assertEquals("agents", runs.poll(10, TimeUnit.SECONDS));
        assertEquals("agents", runs.poll(10, TimeUnit.SECONDS));
        JobScheduler.INSTANCE.deleteJob("often");
        // This lets a run already under way finish before the queue is cleared. Only runs after
        // the delete are then counted.
        Thread.sleep(200);
        runs.clear();
        assertTrue(runs.poll(500, TimeUnit.MILLISECONDS) == null);
    }

    @Test
    public void runsAOneShotJobWhoseTimeHasPassed() throws Exception {
        runs.clear();
        JobScheduler.INSTANCE.scheduleJob(Job.class, "late", Collections.singletonMap("report", "late"),
                new Date(System.currentTimeMillis() - 120000), JobScheduler.NEVER_REPEAT);
        assertEquals("late", runs.poll(10, TimeUnit.SECONDS));
    }
}
