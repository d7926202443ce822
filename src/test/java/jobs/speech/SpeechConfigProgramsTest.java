package jobs.speech;

import static org.junit.Assert.*;

import com.cisco.config.generic.GenericConfig;
import com.cisco.config.nuance.NuanceConfig;
import com.cisco.config.nuance.NuanceConfigServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * S3: the speech configuration test programs as their mains run them. TestClient sends its
 * configuration over RMI to a NuanceConfigServer; TestRepository stores one in the directory and
 * reads it back through a second repository (its own JVM, as the directory settings come from
 * %SystemRoot%\system32\ccn\ccndir.ini).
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
            File ini = new File(root, "system32/ccn/ccndir.ini");
            ini.getParentFile().mkdirs();
            try (PrintWriter w = new PrintWriter(ini)) {
                w.println("LDAPURL=ldap://127.0.0.1:" + port);
                w.println("LDAPIDENTITY=cn=Directory Manager");
                w.println("LDAPCREDENTIALS=manager");
                w.println("PROFILE=Node1");
                w.println("APPSBASE=ou=CCN Apps, o=cisco.com");
            }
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
}
