package jobs.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.TraceConfig;
import com.cisco.wf.subsystems.corereporting.CoreRemoteReport;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.wf.subsystems.edbs.SubsystemEDBS;
import com.cisco.wf.subsystems.ged125.SubsystemGED125;
import com.cisco.wf.subsystems.jtapi.SubsystemJTAPI;
import com.cisco.wf.subsystems.nuance.SubsystemNuance;
import com.cisco.wf.subsystems.rmcm.SubsystemRmCm;
import com.cisco.wfframework.engine.WFEngine;
import com.cisco.wfframework.remote.engine.RemoteReport;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;
import com.cisco.wfframework.system.WFEngineTraceService;
import com.cisco.wfframework.system.WFTracingService;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.rmi.registry.LocateRegistry;
import java.text.DateFormat;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The engine as the command line starts it (null controller), on a free port: start and stop
 * over RMI, the remote engine, traces and alarms (and the admin's trace page), the
 * shipped subsystems refused by the licence.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EngineJobsTest {

    /**
     * One engine for the whole class. Tests run in name order, so z1StopsWhenAskedOverRmi, which
     * shuts the engine down, runs last.
     */
    private static final WFEngine engine = new WFEngine();

    private static Thread thread;

    private static DatagramSocket alarms;

    private static RemoteWorkflowEngine remote;

    @BeforeClass
    public static void start() throws Exception {
        // This must come first. It sets the install path, the free RMI port and the alarm switch
        // before the engine reads its settings.
        EngineRoot.init();
        // the alarm address the engine reads: AlarmServer (localhost) and AlarmPort (1444)
        alarms = new DatagramSocket(1444, InetAddress.getLoopbackAddress());
        // Each receive in tracesAndSendsAlarms then blocks for at most 5 s, so a missing alarm
        // fails that test instead of hanging it.
        alarms.setSoTimeout(5000);
        // start blocks while the engine runs, so it gets its own thread. A failure is only
        // printed, and the wait below then runs out.
        thread = new Thread(() -> {
            try {
                engine.start(null, new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        thread.start();
        // This polls for up to 300 × 100 ms = 30 s. Running out is not a failure here; a slow
        // start shows up as the first test's status check failing.
        for (int i = 0; i < 300 && engine.getServiceStatus() != WFEngine.ENGINE_SERVICE_RUNNING; i++) {
            Thread.sleep(100);
        }
        // The engine is looked up on this run's port, not the shipped one.
        remote = (RemoteWorkflowEngine) LocateRegistry.getRegistry("127.0.0.1", EngineRoot.port)
                .lookup(RemoteWorkflowEngine.SERVICE_NAME);
    }

    @AfterClass
    public static void close() {
        // Only the socket is closed here. The engine is stopped by the z1 test.
        alarms.close();
    }

    @Test
    public void startsAndBindsTheRemoteEngine() throws Exception {
        assertEquals(WFEngine.ENGINE_SERVICE_RUNNING, engine.getServiceStatus());
        assertEquals("Cisco Workflow Engine 1.0", remote.getDescription());
        // keepAlive throws ManagerException on an engine that is not running, so this checks that
        // a running engine accepts it.
        engine.keepAlive();
    }

    @Test
    public void remoteEngineReportsOverRmi() throws Exception {
        RemoteReport report = remote.getRemoteReportInterface();
        long started = report.getServerUpTime();
        // The value is the start as milliseconds since the epoch, so it lies between zero and the
        // current server time.
        assertTrue(started > 0 && started <= report.getServerTime());
        assertNotNull(report.getSinceServerUpStatistics());
        assertNotNull(report.getDetailSinceServerUpStatistics());
        // the settings' 40 task threads plus the licensed ENG_TASKS, 0 with no licence
        assertEquals(40, report.getMaxConcurrentTasks());
        assertTrue(remote.isMaster());
        assertTrue(remote.getRemoteSubsystemStateInterface().getSubsystemStates().isEmpty());
        assertNotNull(remote.getRemoteDebugObject());
        // the core reports the real-time client reads with every report: the engine's start
        CoreRemoteReport core = (CoreRemoteReport) LocateRegistry.getRegistry("127.0.0.1", EngineRoot.port)
                .lookup(CoreRemoteReport.SERVICE_NAME);
        // The same style and zone as the core's string. The two agree only to the second.
        DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        fmt.setTimeZone(core.getTimeZone());
        assertEquals(fmt.format(new Date(started)), core.getStartTIme());
    }

    @Test
    public void tracesAndSendsAlarms() throws Exception {
        assertTrue(EngineRoot.traces().contains("Cisco Application Engine ready"));
        byte[] buf = new byte[2048];
        String text = "";
        // Other alarms are skipped until the ready one arrives. Each receive may time out after 5
        // s with a SocketTimeoutException.
        while (!text.contains("SYSTEM_READY")) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            alarms.receive(p);
            text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
        }
        assertTrue(text, text.contains("MODULE_NAME=Cisco Application Engine"));
    }

    /** The admin's trace page against the running engine, over its registry. */
    @Test
    public void tracePageReadsAndSetsTheEnginesLevels() throws Exception {
        // This points the page at this run's registry port rather than the shipped one.
        LDAPConfig lc = new LDAPConfig();
        lc.setRMIHOSTNAME("127.0.0.1");
        lc.setRMIPORTNO(String.valueOf(EngineRoot.port));
        TraceConfig page = new TraceConfig(lc);
        // a folder without trace settings (the page would make them the JVM's system properties)
        page.load(EngineRoot.root.getPath());
        assertTrue(page.hasActiveFlag("MIVR", "ENG", true));
        assertTrue(page.getOption("MIVR", "ENG", "DEBUGGING"));
        // This is the process-wide tracing service the engine uses, so the page's changes show up
        // here.
        WFTracingService eng = (WFTracingService) WFEngineTraceService.instance().getTracingService();
        page.setOption("MIVR", "ENG", "DEBUGGING", false);
        assertFalse(eng.isEnabled(WFTracingService.DEBUG));
        page.setOption("MIVR", "ENG", "DEBUGGING", true);
        assertTrue(eng.isEnabled(WFTracingService.DEBUG));
    }

    @Test
    public void shippedSubsystemsAreRefusedWithoutLicence() throws Exception {
        // the shipped engine.xml's subsystems, in their start order, each refused by the licence
        String traces = EngineRoot.traces();
        int at = 0;
        for (Class c : new Class[] { SubsystemApp.class, SubsystemEDBS.class, SubsystemNuance.class,
                SubsystemRmCm.class, SubsystemJTAPI.class, SubsystemGED125.class }) {
            // The search starts from the previous match, so the classes must appear in this order,
            // not just somewhere.
            at = traces.indexOf("license refused for Subsystem class: " + c.getName(), at);
            assertTrue(c.getName(), at >= 0);
        }
        // Refused subsystems leave the engine running.
        assertEquals(WFEngine.ENGINE_SERVICE_RUNNING, engine.getServiceStatus());
    }

    /**
     * The name z1 sorts after every other test. The engine is not started again for any test after
     * this one.
     */
    @Test
    public void z1StopsWhenAskedOverRmi() throws Exception {
        remote.shutDown();
        // join returns quietly when the 30 s run out, hence the isAlive check.
        thread.join(30000);
        assertTrue(!thread.isAlive());
        assertEquals(WFEngine.ENGINE_SERVICE_STOPPED, engine.getServiceStatus());
        assertTrue(EngineRoot.traces().contains("Cisco Application Engine Service stopped"));
    }
}
