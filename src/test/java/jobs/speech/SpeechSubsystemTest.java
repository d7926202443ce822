package jobs.speech;

import static org.junit.Assert.*;

import com.cisco.app.subsystem.ConfigProperties;
import com.cisco.config.nuance.NuanceConfig;
import com.cisco.config.nuance.NuanceConfigRepository;
import com.cisco.config.test.TestLogWriterFactory;
import com.cisco.log.impl.LogManagerImpl;
import com.cisco.util.FileProperties;
import com.cisco.wf.subsystems.nuance.SubsystemNuance;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import jobs.telephony.CallServer;

import org.junit.Test;

/**
 * The speech subsystem's start is refused at the licence. SubsystemNuance.init() reads its
 * configuration from the directory, takes the number of licensed ASR ports from the licence (none
 * is installed: 0) and has WinServiceCtl deploy the speech server's licence file for them, which
 * refuses; the subsystem goes out of service. Its own JVM: the directory settings come from
 * %SystemRoot%\system32\ccn\ccndir.ini, the subsystem's from InstallPath/properties.
 */
public class SpeechSubsystemTest {

    /** In the JVM of the test: stores a configuration, logs to standard output and starts the subsystem. */
    public static void main(String[] args) throws Exception {
        new LogManagerImpl(new ConfigProperties(new FileProperties("NuanceASR.properties"),
                new TestLogWriterFactory.TraceProperties()));
        NuanceConfig nc = new NuanceConfig();
        nc.setLicMgrIPs(new String[] { "127.0.0.1" });
        new NuanceConfigRepository().setNuanceConfig(nc, false);
        SubsystemNuance ss = new SubsystemNuance();
        ss.init();
        System.out.println("state " + ss.getState());
        System.exit(0);
    }

    @Test
    public void initIsRefusedAtTheLicence() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        InMemoryDirectoryServer dir = stubs.ldap.DirectoryLauncher.start(port, "o=cisco.com", "cn=Directory Manager", "manager");
        try {
            File root = Files.createTempDirectory("SystemRoot").toFile();
            CallServer.ccndir(root, port);
            new File(root, "properties").mkdirs();
            new File(root, "properties/NuanceASR.properties").createNewFile();
            ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-DInstallPath=" + root, "-cp", System.getProperty("java.class.path"), SpeechSubsystemTest.class.getName());
            pb.environment().put("SystemRoot", root.getPath());
            pb.redirectErrorStream(true);
            Process p = pb.start();
            String printed = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
            assertEquals(printed, 0, p.waitFor());
            assertTrue(printed, printed.contains("SUBSYSTEM_NUAN_ASR_SS_INIT_FAILED: Unable to initialize the Nuance SS: "
                    + "Exception=com.cisco.utils.nuance.asr.InvalidLicenseException: Zero licensed ports"));
            assertTrue(printed, printed.contains("SubsystemNuance.init("));
            assertTrue(printed, printed.endsWith("state 3\n"));
        } finally {
            dir.shutDown(true);
        }
    }
}
