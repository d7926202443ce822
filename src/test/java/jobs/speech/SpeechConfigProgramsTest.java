package jobs.speech;

import static org.junit.Assert.*;

import com.cisco.config.generic.GenericConfig;
import com.cisco.config.nuance.NuanceConfig;
import com.cisco.config.nuance.NuanceConfigServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jobs.telephony.CallServer;

import org.junit.Test;

/**
 * The speech configuration test programs as their mains run them. TestClient sends its
 * configuration over RMI to a NuanceConfigServer; TestRepository stores one in the directory and
 * reads it back through a second repository (its own JVM, as the directory settings come from
 * %SystemRoot%\system32\ccn\ccndir.ini). TestServer (its own JVM, registry on 1099) prints what
 * TestClient sends; TestRefresh starts a refresh manager whose refresh task runs at once.
 */
public class SpeechConfigProgramsTest {

    static String run(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return b.toString();
    }

    @Test
    public void clientSendsTheConfigurationToTheServer() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        java.rmi.registry.Registry registry = LocateRegistry.createRegistry(port);
        System.setProperty("com.cisco.config.rmi.port", String.valueOf(port));
        // no server bound yet: the client reports the failure
        String printed = run(() -> com.cisco.config.test.TestClient.main(new String[0]));
        assertTrue(printed, printed.contains("Unable to reach com.cisco.config.nuance.NuanceConfigClient"));

        List<GenericConfig> sent = new CopyOnWriteArrayList<>();
        NuanceConfigServer server = new NuanceConfigServer(sent::add);
        try {
            printed = run(() -> com.cisco.config.test.TestClient.main(new String[0]));
            assertEquals(1, sent.size());
            NuanceConfig nc = (NuanceConfig) sent.get(0);
            assertEquals(Arrays.asList("10.10.10.10", "10.10.10.11"), Arrays.asList(nc.getRecSvrIPs()));
            assertEquals(Arrays.asList("10.10.20.10", "10.10.20.11"), Arrays.asList(nc.getLicMgrIPs()));
            assertEquals("Task 1", nc.getLicenseKey());
            assertEquals(Integer.valueOf(48), nc.getRefreshStrt());
            assertEquals(Integer.valueOf(5000), nc.getRefreshFreq());
            assertFalse(nc.getRefreshNow());
        } finally {
            System.clearProperty("com.cisco.config.rmi.port");
            java.rmi.server.UnicastRemoteObject.unexportObject(server, true);
            java.rmi.server.UnicastRemoteObject.unexportObject(registry, true);
        }
    }

    @Test
    public void repositoryStoresAndReadsTheConfiguration() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        InMemoryDirectoryServer dir = stubs.ldap.DirectoryLauncher.start(port, "o=cisco.com", "cn=Directory Manager", "manager");
        try {
            File root = Files.createTempDirectory("SystemRoot").toFile();
            CallServer.ccndir(root, port);
            ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", System.getProperty("java.class.path"), "com.cisco.config.test.TestRepository");
            pb.environment().put("SystemRoot", root.getPath());
            pb.redirectErrorStream(true);
            Process p = pb.start();
            String printed = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
            assertEquals(0, p.waitFor());
            assertTrue(printed, printed.contains("RecSvrIPs: \n10.10.10.30\n10.10.10.31\n"));
            assertTrue(printed, printed.contains("LicMgrIPs: \n10.10.30.10\n10.10.20.31\n"));
            assertTrue(printed, printed.contains("License... 1234"));
            assertTrue(printed, printed.contains("Refresh Strt: null"));
            assertNotNull(dir.getEntry("cn=WFNuance, ou=ccnwfapp, ou=Node1, ou=CCN Apps, o=cisco.com"));
        } finally {
            dir.shutDown(true);
        }
    }

    static BufferedReader start(String main, String... props) throws Exception {
        List<String> cmd = new java.util.ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path")));
        cmd.addAll(Arrays.asList(props));
        cmd.add(main);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        procs.add(p);
        return new BufferedReader(new InputStreamReader(p.getInputStream(), "ISO-8859-1"));
    }

    static final List<Process> procs = new CopyOnWriteArrayList<>();

    static String readUntil(BufferedReader r, String last) throws Exception {
        StringBuilder b = new StringBuilder();
        for (String line; (line = r.readLine()) != null; ) {
            b.append(line).append('\n');
            if (line.startsWith(last)) return b.toString();
        }
        fail(b.toString());
        return null;
    }

    @Test
    public void testServerAndTestRefreshRunAsTheirMains() throws Exception {
        try {
            BufferedReader server = start("com.cisco.config.test.TestServer");
            readUntil(server, "Testing RMI Server (now running)");
            run(() -> com.cisco.config.test.TestClient.main(new String[0]));
            String printed = readUntil(server, "Grammar Refresh Now:");
            assertTrue(printed, printed.contains("License Manager IP Addresses: 10.10.20.10 10.10.20.11\nLicense Key: Task 1\n"));

            File inst = Files.createTempDirectory("InstallPath").toFile();
            new File(inst, "properties").mkdirs();
            new File(inst, "properties/testrefresh.properties").createNewFile();
            printed = readUntil(start("com.cisco.config.test.TestRefresh", "-DInstallPath=" + inst), "Returned from RefreshTaskManager");
            assertTrue(printed, printed.contains("Before entering RefreshTaskManager ctor"));
        } finally {
            for (Process p : procs) p.destroy();
        }
    }
}
