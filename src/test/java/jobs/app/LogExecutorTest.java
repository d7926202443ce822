package jobs.app;

import static org.junit.Assert.*;

import com.cisco.app.subsystem.DefaultProperties;
import com.cisco.executor.ParallelExecutor;
import com.cisco.executor.impl.ExecutorManagerImpl;
import com.cisco.log.Log;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogObserver;
import com.cisco.log.impl.LogImpl;
import com.cisco.log.impl.LogManagerImpl;
import com.cisco.log.impl.LogProperties;
import com.cisco.log.impl.LogWriter;
import com.cisco.log.impl.LogWriterFactory;
import com.cisco.util.ConfigProperties;
import com.cisco.util.ObservableProperties;
import com.cisco.util.Properties;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

import unnamed.MIVR_EXECUTOR_MGR;

/** Logging through the log manager, executors with their session limits. */
public class LogExecutorTest {

    static final List lines = Collections.synchronizedList(new ArrayList());

    /** Writer factory named in the configuration; records what the logs write. */
    public static class Recorder implements LogWriterFactory {
        public void setConfig(ObservableProperties sys, LogProperties config) {
        }

        public LogWriter getWriter(final String fac, final String sub) {
            return new LogWriter() {
                public void enable(int level) {
                }

                public void disable(int level) {
                }

                public void alarm(LogDefinition def, String m, Object[] p) {
                    lines.add("ALARM " + fac + "-" + sub + "-" + def.getLevel() + "-" + m);
                }

                public void alarm(LogDefinition def, String m, int level, Object[] p) {
                    lines.add("ALARM " + fac + "-" + sub + "-" + level + "-" + m);
                }

                public void trace(int level, String msg) {
                    trace("UNK", level, msg);
                }

                public void trace(String m, int level, String msg) {
                    lines.add(fac + "-" + sub + "-" + level + "-" + m + ": " + msg);
                }
            };
        }
    }

    LogManagerImpl mgr;

    /** The subsystem's configuration: the given values over its defaults. */
    ConfigProperties config(String... kv) {
        Properties p = new Properties();
        p.setProperty("com.cisco.log.writer", Recorder.class.getName());
        for (int i = 0; i < kv.length; i += 2)
            p.setProperty(kv[i], kv[i + 1]);
        return new com.cisco.app.subsystem.ConfigProperties(p, new DefaultProperties());
    }

    @After
    public void tearDown() {
        if (mgr != null)
            mgr.shutdown();
        lines.clear();
    }

    @Test
    public void logImplFormatsCatalogMessagesAndRaisesAlarms() throws Exception {
        mgr = new LogManagerImpl(config("TRACELEVEL.MIVR.EXECUTOR_MGR.DEBUG", "true"));
        Log log = Log.getLog(new MIVR_EXECUTOR_MGR());
        assertTrue(log.isEnabled(LogLevels.DEBUG));
        assertFalse(log.isEnabled(LogLevels.XDEBUG));
        log.log("EXECUTOR_NOT_CREATED", new Object[] { "pool", new IllegalStateException("boom") });
        assertTrue(lines.contains("ALARM MIVR-EXECUTOR_MGR-ERROR-EXECUTOR_NOT_CREATED"));
        assertTrue(lines.contains("MIVR-EXECUTOR_MGR-3-EXECUTOR_NOT_CREATED: Executor could not be created: "
            + "info=pool,Exception=java.lang.IllegalStateException: boom"));
        assertTrue(lines.contains("MIVR-EXECUTOR_MGR-3-EXCEPTION: java.lang.IllegalStateException: boom"));
        log.log("NO_SUCH_MNEMONIC");
        assertTrue(lines.contains("MIVR-EXECUTOR_MGR-3-NO_SUCH_MNEMONIC: Undefined mnemonic 'NO_SUCH_MNEMONIC'"));
        log.debug("plain debug");
        assertTrue(lines.contains("MIVR-EXECUTOR_MGR-7-UNK: plain debug"));
        lines.clear();
        log.debug(LogLevels.XDEBUG, "not traced");
        assertTrue(lines.isEmpty());
    }

    @Test
    public void batchChangeNotifiesObservers() throws Exception {
        mgr = new LogManagerImpl(config());
        LogImpl log = (LogImpl) Log.getLog(new MIVR_EXECUTOR_MGR());
        AtomicInteger updates = new AtomicInteger();
        log.addObserver(new LogObserver() {
            public void update(Log l) { updates.incrementAndGet(); }
            public void failure(Log l) { }
        });
        log.disableAlarms();
        log.enable(6);
        updates.set(0);
        log.enableAlarms(); // levels 4 and 5 change, level 6 is already on
        assertEquals(1, updates.get());
    }

    @Test
    public void defaultWriterAppendsToTheFacilityFile() throws Exception {
        File dir = Files.createTempDirectory("log").toFile();
        Properties p = new Properties();
        p.setProperty("com.cisco.log.dir", dir.getPath());
        mgr = new LogManagerImpl(new com.cisco.app.subsystem.ConfigProperties(p, new DefaultProperties()));
        Log.getLog(new MIVR_EXECUTOR_MGR()).log("TASK_ABORTED", new Object[] { "t1" });
        mgr.shutdown();
        mgr = null;
        String text = new String(Files.readAllBytes(new File(dir, "MIVR.log").toPath()));
        assertTrue(text, text.contains("%MIVR-EXECUTOR_MGR-4-TASK_ABORTED: Task aborted: info=t1"));
    }

    @Test
    public void parallelExecutorWaitsAtItsSessionLimit() throws Exception {
        mgr = new LogManagerImpl(config());
        ConfigProperties cfg = config();
        new ExecutorManagerImpl(cfg);
        ParallelExecutor ex = ParallelExecutor.create("MIVR", "TEST", 2, Thread.NORM_PRIORITY);
        ex.waitUponMaxSession();
        final AtomicInteger running = new AtomicInteger(), max = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(6);
        for (int i = 0; i < 6; i++)
            ex.execute("T" + i, new Runnable() {
                public void run() {
                    int n = running.incrementAndGet();
                    max.accumulateAndGet(n, Math::max);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                    running.decrementAndGet();
                    done.countDown();
                }
            });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(2, max.get());
    }

    @Test
    public void parallelExecutorRunsOnCallerWhenFull() throws Exception {
        mgr = new LogManagerImpl(config());
        new ExecutorManagerImpl(config());
        ParallelExecutor ex = ParallelExecutor.create("MIVR", "TEST", 1, Thread.NORM_PRIORITY);
        final CountDownLatch release = new CountDownLatch(1), started = new CountDownLatch(1);
        final List threads = Collections.synchronizedList(new ArrayList());
        ex.execute("busy", new Runnable() {
            public void run() {
                threads.add(Thread.currentThread());
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
            }
        });
        started.await();
        ex.execute("second", new Runnable() {
            public void run() {
                threads.add(Thread.currentThread());
            }
        });
        release.countDown();
        assertEquals(Thread.currentThread(), threads.get(1));
        assertNotSame(Thread.currentThread(), threads.get(0));
    }
}
