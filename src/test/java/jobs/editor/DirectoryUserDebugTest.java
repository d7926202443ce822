package jobs.editor;

import static org.junit.Assert.*;

import com.cisco.services.Services;
import com.cisco.user.User;
import com.cisco.wfframework.editor.Editor;
import com.cisco.wfframework.editor.actions.StartDebugAction;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * A user of the directory, named as the editor's default user, starts debugging a script from
 * the editor's Debug menu; the engine refuses its steps at their licence check. The editor runs in
 * a JVM of its own (its directory settings come from %SystemRoot%\system32\ccn\ccndir.ini), the
 * engine in another.
 */
public class DirectoryUserDebugTest {

    static final String APPS = "ou=CCN Apps, o=cisco.com", USERS = "ou=Users, " + APPS;

    /** The editor, started on the script of the argument. */
    public static void main(String[] args) throws Exception {
        try {
            User user = Services.getServices().getDefaultUser();
            System.out.println("user " + user.getId() + ": " + user.getName() + ", extension " + user.getExtension());
            Editor.main(new String[0]);
            // the user opens the script and clicks on its window
            JInternalFrame view = (JInternalFrame) Editor.instance().getDesktopManager().openWorkflow(new File(args[0]));
            SwingUtilities.invokeAndWait(() -> {
                try {
                    view.setSelected(true);
                } catch (PropertyVetoException e) {
                }
            });
            Action start = EditorJobsTest.menuAction(StartDebugAction.class);
            System.out.println("start debug enabled " + start.isEnabled());
            SwingUtilities.invokeLater(() -> start.actionPerformed(new ActionEvent(start, ActionEvent.ACTION_PERFORMED, "Start")));
            JDialog d = EditorJobsTest.showing("License Exception");
            System.out.println("licence dialog: " + EditorJobsTest.all(d, JOptionPane.class).get(0).getMessage());
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
        System.exit(0);
    }

    static Process java(File root, String... args) throws Exception {
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "-DInstallPath=" + root;
        System.arraycopy(args, 0, cmd, 4, args.length);
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        pb.environment().put("SystemRoot", root.getPath());
        return pb.start();
    }

    @Test
    public void directoryUserStartsDebuggingFromTheMenu() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        int ldap, rmi;
        try (ServerSocket s = new ServerSocket(0); ServerSocket t = new ServerSocket(0)) {
            ldap = s.getLocalPort();
            rmi = t.getLocalPort();
        }
        InMemoryDirectoryServer dir = stubs.ldap.DirectoryLauncher.start(ldap, "o=cisco.com", "cn=Directory Manager", "manager");
        dir.add("dn: " + USERS, "objectClass: organizationalUnit", "ou: Users");
        dir.add("dn: cn=kobe, " + USERS, "objectClass: inetOrgPerson", "cn: kobe", "uid: kb24", "givenName: Kobe",
            "sn: Bryant", "ciscoatUserProfile: cn=kobe-profile, " + USERS);
        dir.add("dn: cn=kobe-profile, " + USERS, "objectClass: ciscoocUserProfile", "cn: kobe-profile",
            "ciscoatAppProfile: cn=kobe-CCNProfile, " + USERS);
        dir.add("dn: cn=kobe-CCNProfile, " + USERS, "objectClass: ciscoCCNocAppProfile", "cn: kobe-CCNProfile",
            "ciscoCCNatIAQExtension: 2424");
        dir.add("dn: cn=System Profile, " + APPS, "objectClass: ciscoCCNocSystemProfile", "cn: System Profile",
            "ciscoCCNatUserSearchAttr: uid");
        File root = Files.createTempDirectory("editor-user").toFile();
        File props = new File(root, "properties");
        props.mkdirs();
        File ini = new File(root, "system32/ccn/ccndir.ini");
        ini.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(ini)) {
            w.println("LDAPURL=ldap://127.0.0.1:" + ldap);
            w.println("LDAPIDENTITY=cn=Directory Manager");
            w.println("LDAPCREDENTIALS=manager");
            w.println("USERBASE=" + USERS);
            w.println("SYSTEMPROFILEBASE=" + APPS);
        }
        for (String n : new String[] {"Editor.properties", "EditorPalette.properties", "EditorGeneral.properties",
                "EditorView.properties", "ReactiveDbgScript.properties", "EditorDomain.xml"})
            Files.copy(getClass().getResourceAsStream("/properties/" + n), new File(props, n).toPath());
        // the engine's settings (its RMI port) for the engine and the editor
        for (String n : new String[] {"engine.xml", "wfengine.properties", "system.properties", "CustomSubsystem.properties", "directory.properties"})
            try (InputStream in = getClass().getResourceAsStream("/install/properties/" + n)) {
                Files.write(new File(props, n).toPath(), new String(in.readAllBytes(), "ISO-8859-1")
                    .replace("RMI_PORT=1099", "RMI_PORT=" + rmi).getBytes("ISO-8859-1"));
            }
        File script = new File(root, "debug.aef");
        EditorJobsTest.counter(script);
        Process engine = java(root, "com.cisco.wfframework.engine.WFEngineDynamicConfig");
        try {
            RemoteWorkflowEngine e = null;
            for (int i = 0; e == null && i < 300; i++) {
                try {
                    e = (RemoteWorkflowEngine) LocateRegistry.getRegistry("127.0.0.1", rmi).lookup(RemoteWorkflowEngine.SERVICE_NAME);
                } catch (Exception x) {
                    Thread.sleep(100);
                }
            }
            assertNotNull("engine did not start", e);
            Process editor = java(root, "-Dcom.cisco.services.defaultUser=kb24", getClass().getName(), script.getPath());
            String printed = new String(editor.getInputStream().readAllBytes(), "ISO-8859-1");
            assertTrue(editor.waitFor(60, TimeUnit.SECONDS));
            System.out.println(printed);
            assertTrue(printed, printed.contains("user kb24: Kobe Bryant, extension 2424\n"));
            assertTrue(printed, printed.contains("start debug enabled true\n"));
            assertTrue(printed, printed.contains("licence dialog: "));
            e.shutDown();
        } finally {
            if (!engine.waitFor(30, TimeUnit.SECONDS)) engine.destroy();
            dir.shutDown(true);
        }
    }
}
