package jobs.app;

import static org.junit.Assert.*;

import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The application subsystem sets up its configuration and log, then stops at its licence check. */
public class ApplicationSubsystemTest {

    @Test
    public void initStopsAtLicenceCheck() throws Exception {
        File root = Files.createTempDirectory("app-root").toFile();
        File props = new File(root, "properties");
        props.mkdirs();
        File log = new File(root, "log");
        Files.write(new File(props, "application.properties").toPath(),
                ("com.cisco.log.dir=" + log.getPath().replace('\\', '/') + "\n").getBytes("ISO-8859-1"));
        Files.write(new File(props, "currency.properties").toPath(), new byte[0]);
        String installPath = System.setProperty("InstallPath", root.getPath());
        try {
            new SubsystemApp().init();
            fail("init passed the licence check");
        } catch (WFSubsystemException e) {
            assertEquals("License failure", e.getMessage());
            assertEquals("no licence installed", e.getCause().getMessage());
        } finally {
            if (installPath == null) System.clearProperty("InstallPath"); else System.setProperty("InstallPath", installPath);
        }
        String text = new String(Files.readAllBytes(new File(log, "MIVR.log").toPath()), "ISO-8859-1");
        assertTrue(text, text.contains("LICENSE_ERROR"));
        assertFalse(text, text.contains("ModuleStart"));
    }
}
