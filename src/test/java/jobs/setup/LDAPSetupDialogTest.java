package jobs.setup;

import static org.junit.Assert.*;

import com.cisco.wfframework.repository.configuration.AbstractConfigurationUIFrame.MsgDialog;
import com.cisco.wfframework.repository.setup.ExpressLDAPSetupUI;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;

import stubs.ldap.DirectoryLauncher;

/**
 * The LDAP setup dialog as its main runs it, on the ini file of an earlier setup: OK with the
 * directory down shows the error, keeps the frame open and leaves the ini file as it was; with it
 * up, a new engine profile is written to the ini file and created in the directory, and the frame
 * closes.
 */
public class LDAPSetupDialogTest {

    static Component part(Container c, int... path) {
        Component p = c;
        for (int i : path)
            p = ((Container) p).getComponent(i);
        return p;
    }

    /** Presses b as a click would and returns the message dialog it shows, closing it. */
    static String press(Button b) throws Exception {
        EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "OK")));
        for (int i = 0; i < 400; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w instanceof MsgDialog && w.isVisible()) {
                    Button ok = (Button) part((Container) w, 1, 0);
                    EventQueue.invokeLater(() -> ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK")));
                    for (int j = 0; j < 100 && w.isVisible(); j++)
                        Thread.sleep(50);
                    return ((Label) part((Container) w, 0)).getText();
                }
        throw new AssertionError("no message shown");
    }

    @Test
    public void okWritesTheSettingsAndCreatesTheProfile() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File ini = new File(Files.createTempDirectory("SystemRoot").toFile(), "system32/ccn/ccndir.ini");
        ini.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(ini)) {
            w.println("LDAPURL=ldap://127.0.0.1:" + port);
            w.println("LDAPIDENTITY=cn=Directory Manager");
            w.println("LDAPCREDENTIALS=manager");
            w.println("LDAPSERVERTYPE=3");
            w.println("PROFILE=Node1");
            w.println("APPSBASE=ou=CCN Apps, o=cisco.com");
        }
        ExpressLDAPSetupUI ui = new ExpressLDAPSetupUI();
        ui.customizeFromINI(ini.getPath());
        ui.setVisible(true);
        ((TextField) part(ui, 7, 1)).setText("Node2");
        Button ok = (Button) part(ui, 8, 0);

        assertTrue(press(ok).contains("directory not reachable"));
        assertTrue(ui.isVisible());
        assertTrue(Files.readAllLines(ini.toPath()).contains("PROFILE=Node1"));

        InMemoryDirectoryServer dir = DirectoryLauncher.start(port, "o=cisco.com", "cn=Directory Manager", "manager");
        try {
            assertEquals("Express setup completed", press(ok));
            for (int i = 0; i < 100 && ui.isVisible(); i++)
                Thread.sleep(50);
            assertFalse(ui.isVisible());
            List<String> lines = Files.readAllLines(ini.toPath());
            assertTrue(lines.contains("PROFILE=Node2"));
            assertTrue(lines.contains("LDAPSERVERTYPE=3"));
            assertNotNull(dir.getEntry("cn=engine, ou=Node2, ou=configurations, ou=CCN Apps, o=cisco.com"));
        } finally {
            dir.shutDown(true);
            ui.dispose();
        }
    }
}
