package jobs.engine;

import com.cisco.config.Config;
import com.cisco.services.tracing.TraceManagerFactory;
import com.cisco.services.tracing.TraceModule;
import com.cisco.wfframework.engine.WFEngine;
import com.cisco.wfframework.system.WFAlarmService;
import com.cisco.wfframework.system.WFEngineTraceService;
import com.cisco.wfframework.system.WFTracingService;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Random;

/**
 * An install root for the engine tests: the shipped settings copied to a temporary folder,
 * the RMI registry on a free port, alarms on, the engine's debug traces on and kept in
 * {@link #TRACES}.
 */
public final class EngineRoot {

    /**
     * Every MIVR trace line of this JVM ends up here. The buffer is never cleared, so searches
     * also see the output of earlier tests.
     */
    static final StringWriter TRACES = new StringWriter();

    public static File root;

    static int port;

    /** Starts the engine as its command line does and waits, up to 30 s, until it runs. */
    public static WFEngine startEngine() throws Exception {
        WFEngine engine = new WFEngine();
        new Thread(() -> {
            try {
                engine.start(null, new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        for (int i = 0; i < 300 && engine.getServiceStatus() != WFEngine.ENGINE_SERVICE_RUNNING; i++) {
            Thread.sleep(100);
        }
        return engine;
    }

    /**
     * Only the first call in a JVM sets things up, and later calls return at once. All test
     * classes therefore share one root, port and trace buffer.
     */
    public static synchronized void init() throws Exception {
        if (root != null) {
            return;
        }
        root = Files.createTempDirectory("engine-root").toFile();
        File props = new File(root, "properties");
        props.mkdirs();
        for (String name : new String[] { "engine.xml", "wfengine.properties", "system.properties",
                "CustomSubsystem.properties" }) {
            // getResourceAsStream returns null for a missing resource, and Files.copy then throws,
            // so init fails.
            try (InputStream in = EngineRoot.class.getResourceAsStream("/install/properties/" + name)) {
                Files.copy(in, new File(props, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // This is set before any settings are read, so the engine and Config load from the copied
        // folder.
        System.setProperty("InstallPath", root.getPath());
        System.setProperty("TRACELEVEL.MIVR.ENG.DEBUGGING", "true");
        // a port of this run: a registry answering at the shipped one belongs to another process
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Config.getProperties("wfengine.properties").setProperty(
                "com.cisco.wfframework.engine.RMI_PORT", String.valueOf(port));
        Config.getProperties("wfengine.properties").setProperty(
                "com.cisco.wfframework.engine.ALARM_SERVICE_STATUS", "true");
        // task ids of a block no other run used, as an engine restarted many times has: the task
        // records of every run share the database's WorkflowTask table
        Config.getProperties("wfengine.properties").setProperty(
                "com.cisco.wfframework.engine.APPLICATION_TASKID_BLOCK",
                String.valueOf(new Random().nextInt(2000000000)));
        ((WFTracingService) WFEngineTraceService.instance().getTracingService()).enable(WFTracingService.DEBUG);
        // The object is created only for what its constructor does; no reference is kept.
        new WFAlarmService("MIVR", "TEST", null, null);
        for (Enumeration e = TraceManagerFactory.getModules(); e.hasMoreElements();) {
            TraceModule m = (TraceModule) e.nextElement();
            if ("MIVR".equals(m.getTraceModuleName())) {
                // Only the MIVR module writes here. Autoflush pushes each println into TRACES at
                // once.
                m.getTraceManager().getTraceWriterManager().addTraceWriter(new PrintWriter(TRACES, true));
            }
        }
    }

    static synchronized String traces() {
        return TRACES.toString();
    }
}
