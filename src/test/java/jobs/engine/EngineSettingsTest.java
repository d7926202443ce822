package jobs.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cisco.manager.ManagerException;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.WFEngine;
import com.cisco.wfframework.engine.config.EngineConfigWrapper;
import com.cisco.wfframework.engine.config.WFEngineConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import org.junit.Test;

/**
 * The rules the engine start rests on: settings from the install root, the subsystem list of
 * engine.xml, and keep-alive only while running.
 */
public class EngineSettingsTest {

    @Test
    public void settingsComeFromTheInstallRoot() throws Exception {
        EngineRoot.init();
        Settings.instance().init();
        assertEquals(EngineRoot.port, Settings.instance().getRMIPort());
        // system.properties: MaxSteps 1000; AdditionalTasks 0 plus the 40 default task threads
        assertEquals(1000, Settings.instance().getMaxNumberOfExecutedSteps());
        assertEquals(40, Settings.instance().getMaxAdditionalTaskThreads());
        // wfengine.properties has no file purging key: no days
        assertEquals(0, new EngineConfigWrapper().getHistRepoFilePurging());
    }

    @Test
    public void engineXmlListsSubsystemsInOrderAndRejectsUnknownClasses() throws Exception {
        EngineRoot.init();
        File xml = File.createTempFile("engine", ".xml");
        Files.write(xml.toPath(), ("<Domain><Subsystem class=\"" + CountingSubsystem.class.getName()
                + "\"/><Subsystem class=\"java.lang.Object\"/></Domain>").getBytes("UTF-8"));
        Enumeration e = new WFEngineConfig(new String[] { xml.getPath() }).getDomain().getSubsystems();
        assertEquals(CountingSubsystem.class.getName(), e.nextElement());
        assertEquals("java.lang.Object", e.nextElement());

        Files.write(xml.toPath(), "<Domain><Subsystem class=\"no.such.Subsystem\"/></Domain>".getBytes("UTF-8"));
        try {
            new WFEngineConfig(new String[] { xml.getPath() });
            fail("unknown subsystem class accepted");
        } catch (Error expected) {
            assertEquals(ClassNotFoundException.class, expected.getCause().getClass());
        }
    }

    @Test(expected = ManagerException.class)
    public void keepAliveFailsWhenTheEngineIsNotRunning() throws Exception {
        new WFEngine().keepAlive();
    }
}
