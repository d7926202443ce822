package jobs.ivr;

import static org.junit.Assert.*;

import com.cisco.services.Services;
import com.cisco.wf.admin.GED125Config;
import com.cisco.wf.admin.GED125ScriptConfig;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.subsystems.ged125.SubsystemGED125;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFStepLicensingException;
import com.cisco.wfframework.engine.WFEngine;
import com.cisco.wfframework.engine.core.Invoker;
import com.cisco.wfframework.obj.WFWorkflow;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import jobs.app.AppManagers;
import jobs.engine.EngineRoot;
import jobs.telephony.CallServer;

import org.junit.Test;

import stubs.icm.ICMPeer;

/**
 * Through the ICM subsystem: the engine's start refuses the subsystem at the licence check;
 * behind it the subsystem reads its configuration from the directory, the ICM peer's call runs
 * the script its script configuration names (saved by the admin, which refreshes the subsystem
 * over RMI), and the peer prints the variables and result the script set. A call that does not
 * define the expanded call variable the Set step writes gets no result; a message of another class
 * than the peer's is refused. Its own JVM: the directory settings come from
 * %SystemRoot%\system32\ccn\ccndir.ini.
 */
public class IcmSubsystemTest {

    /** In the JVM of the test: the engine, then the subsystem behind the checks, then two calls of the peer. */
    public static void main(String[] args) {
        try {
            run(args);
            System.exit(0);
        } catch (Throwable e) {
            e.printStackTrace(System.out);
            System.exit(1);
        }
    }

    static void run(String[] args) throws Exception {
        EngineRoot.init();
        WFEngine engine = EngineRoot.startEngine();
        File repo = new File(EngineRoot.root, "Scripts");
        repo.mkdirs();
        WFWorkflow.save(IcmDataStepsTest.script(), new File(repo, "icm.aef").getPath());
        try {
            new Invoker().loadWorkflow("icm.aef");
        } catch (WFStepLicensingException e) {
            System.out.println("licence refusal: " + e.getMessage());
        }

        // behind the checks: the application subsystem's managers, the ICM subsystem with the
        // invoker the engine hands it, its script loaded as the engine would past the step check
        AppManagers.init();
        LDAPConfig admin = new LDAPConfig();
        admin.setRMIHOSTNAME("127.0.0.1");
        admin.setRMIPORTNO(String.valueOf(Services.getServices().getRegistryPort()));
        GED125Config config = admin.createGED125Config();
        config.loadConfiguration();
        config.setTcpipPort(Integer.parseInt(args[0]));
        config.saveConfiguration();
        SubsystemGED125 icm = new SubsystemGED125();
        icm.init();
        icm.initInvoking(new Invoker() {
            public com.cisco.wfapi.WFWorkflow loadWorkflow(String name) throws WFException {
                try {
                    return IcmDataStepsTest.prepared(new File(repo, name).getPath());
                } catch (Exception e) {
                    throw new WFException(e.toString(), e);
                }
            }
        });
        GED125ScriptConfig script = admin.createGED125ScriptConfig();
        script.loadConfiguration("GetAccount");
        script.setScriptID("GetAccount");
        script.setWfname("icm.aef");
        script.saveConfiguration();

        ICMPeer.main(new String[] { "127.0.0.1", args[0], "4000", "GetAccount", "4085551234", "42",
            "1=1234|gold", "user.lang=fr", "user.items[3]" });
        ICMPeer.main(new String[] { "127.0.0.1", args[0], "4000", "GetAccount", "4085550000", "42",
            "1=1234|gold", "user.lang=fr" });
        // a message of a class the peer does not send is not read: the connection closes
        try (Socket peer = new Socket("127.0.0.1", Integer.parseInt(args[0]))) {
            ObjectOutputStream out = new ObjectOutputStream(peer.getOutputStream());
            out.writeObject(new java.util.Date(0));
            out.flush();
            peer.getInputStream().readAllBytes();
        }
    }

    @Test
    public void icmCallRunsTheConfiguredScript() throws Exception {
        int port, icmPort;
        try (ServerSocket s = new ServerSocket(0); ServerSocket t = new ServerSocket(0)) {
            port = s.getLocalPort();
            icmPort = t.getLocalPort();
        }
        InMemoryDirectoryServer dir = stubs.ldap.DirectoryLauncher.start(port, "o=cisco.com", "cn=Directory Manager", "manager");
        try {
            File root = Files.createTempDirectory("SystemRoot").toFile();
            CallServer.ccndir(root, port);
            ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DTRACELEVEL.MIVR.SS_ICM.DEBUGGING=true", "-cp", System.getProperty("java.class.path"),
                IcmSubsystemTest.class.getName(), String.valueOf(icmPort));
            pb.environment().put("SystemRoot", root.getPath());
            pb.redirectErrorStream(true);
            Process p = pb.start();
            String printed = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
            assertEquals(printed, 0, p.waitFor());
            assertTrue(printed, printed.contains("license refused for Subsystem class: " + SubsystemGED125.class.getName()));
            assertTrue(printed, printed.contains("licence refusal: "));
            assertTrue(printed, printed.contains("result: true\nCED: 42\nvariable 1: 1234|gold|fr\nvariable 2: gold\n"
                + "user.lang: fr\nuser.items[1]: paid\n"));
            assertTrue(printed, printed.contains("Expanded call variable not defined for the call: user.items[]"));
            assertTrue(printed, printed.contains("result: none\nCED: 42\nvariable 1: 1234|gold|fr\nvariable 2: gold\nuser.lang: fr\n"));
            assertTrue(printed, printed.contains("ICM peer connection failed") && printed.contains("filter status: REJECTED"));
        } finally {
            dir.shutDown(true);
        }
    }
}
