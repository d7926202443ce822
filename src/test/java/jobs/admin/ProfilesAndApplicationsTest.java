package jobs.admin;

import static org.junit.Assert.*;

import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.wf.admin.AdminTraceModule;
import com.cisco.wf.admin.IISEnv;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.TeleAppConfig;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.repository.configuration.engine.LDAPEngineConfiguration;
import com.cisco.wfframework.repository.object.LDAPObjectRepository;
import com.cisco.wfframework.repository.setup.ExpressLDAPSetup;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ldap.DirectoryLauncher;
import unnamed.CiscoJtapiVersion;

/**
 * The profile of a node after the LDAP setup, against the directory stand-in: its script
 * repository read by WorkflowRepository, the admin's setup storing the profile versions,
 * names mapped to extensions, an auto-attendant upgraded to an application and a telephony
 * application saved on a new profile. The admin classes read
 * %SystemRoot%\system32\ccn\ccndir.ini, so they run in their own JVMs.
 */
public class ProfilesAndApplicationsTest {

    static final String APPS = "ou=CCN Apps, o=cisco.com", MGR = "cn=Directory Manager", PW = "manager";
    static InMemoryDirectoryServer dir;
    static File root, ini;

    @BeforeClass
    public static void setUp() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        dir = DirectoryLauncher.start(port, "o=cisco.com", MGR, PW);
        root = Files.createTempDirectory("SystemRoot").toFile();
        ini = new File(root, "system32/ccn/ccndir.ini");
        ini.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(ini)) {
            w.println("LDAPURL=ldap://127.0.0.1:" + port);
            w.println("LDAPIDENTITY=" + MGR);
            w.println("LDAPCREDENTIALS=" + PW);
            w.println("PROFILE=Node1");
            w.println("APPSBASE=" + APPS);
            w.println("PROFILEBASE=ou=Profiles, " + APPS);
            w.println("USERBASE=ou=Users, " + APPS);
            w.println("SYSTEMPROFILEBASE=ou=System, " + APPS);
        }
        // the node's setup, as the setup dialog's OK commits it
        ExpressLDAPSetup setup = new ExpressLDAPSetup(ini.getPath());
        setup.customizeFromINI();
        setup.commit();

        // a script with one parameter, stored in the script repository the engine entry names
        WFWorkflow wf = new WFTreeWorkflow().getWorkflow();
        Vector vars = new Vector();
        vars.add(new WFExpressionVariable("OperatorExtension", 3, String.class, new TextExpression("\"1000\"")));
        wf.setContextDefinition(new WFWorkflowContextDefinition(vars));
        LDAPEngineConfiguration ec = new LDAPEngineConfiguration("ldap://127.0.0.1:" + port + "/" + APPS, MGR, PW);
        ec.setProfile("Node1");
        ec.load();
        new LDAPObjectRepository(ec.getWFRepositoryURL(), ec.getWFRepositoryServerType(), ec.getWFRepositoryIdentity(),
                ec.getWFRepositoryCredentials()).saveObject("aa.aef", wf);
    }

    @AfterClass
    public static void stopDirectory() {
        dir.shutDown(true);
    }

    /** Runs a main in its own JVM with the ini file under SystemRoot; returns what it printed. */
    static String run(String main, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Duser.home=" + root, main));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(root).redirectErrorStream(true);
        pb.environment().put("SystemRoot", root.getPath());
        Process p = pb.start();
        String printed = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
        p.waitFor();
        return printed;
    }

    static String attribute(String dn, String name) throws Exception {
        return dir.getEntry(dn).getAttributeValue(name);
    }

    @Test
    public void workflowRepositoryReadsTheScriptsOfTheProfile() throws Exception {
        String printed = run("com.cisco.wfapi.util.WorkflowRepository", "aa.aef", ini.getPath());
        assertTrue(printed, printed.contains("Context for application aa.aef:\nOperatorExtension 1000 3\n"));
        assertTrue(printed, printed.contains("Listing all applications\naa.aef\n"));
    }

    /** The admin page's setup: the LDAPConfig's express setup committed with the ini file's values. */
    public static class SetupPage {
        public static void main(String[] args) throws Exception {
            new LDAPConfig().createExpressLDAPSetup().commit();
            System.out.println("committed");
        }
    }

    @Test
    public void adminSetupStoresTheProfileVersions() throws Exception {
        String printed = run(SetupPage.class.getName());
        assertTrue(printed, printed.endsWith("committed\n"));
        assertEquals("7", attribute("cn=version, ou=Node1, ou=configurations, " + APPS, "ciscoccnatversion"));
        assertEquals("7", attribute("cn=version, ou=Node1, ou=applications, " + APPS, "ciscoccnatversion"));
    }

    @Test
    public void namesMapToExtensions() throws Exception {
        dir.add("dn: ou=System, " + APPS, "objectClass: organizationalUnit", "ou: System");
        dir.add("dn: cn=System Profile, ou=System, " + APPS, "objectClass: ciscoCCNocSystemProfile",
                "cn: System Profile", "ciscoCCNatUserSearchAttr: cn");
        dir.add("dn: ou=Users, " + APPS, "objectClass: organizationalUnit", "ou: Users");
        dir.add("dn: cn=kobe, ou=Users, " + APPS, "objectClass: ciscoocUser", "cn: kobe", "givenName: Kobe", "sn: Bryant",
                "mail: kobe@example.com");
        dir.add("dn: ou=Profiles, " + APPS, "objectClass: organizationalUnit", "ou: Profiles");
        dir.add("dn: cn=kobe-CCNProfile, ou=Profiles, " + APPS, "objectClass: ciscoCCNocAppProfile", "cn: kobe-CCNProfile",
                "ciscoCCNatAAKeyPadMapping: 23456", "ciscoCCNatExtensions: 1008", "ciscoatProfileOwner: kobe");
        dir.add("dn: cn=shaq-CCNProfile, ou=Profiles, " + APPS, "objectClass: ciscoCCNocAppProfile", "cn: shaq-CCNProfile",
                "ciscoCCNatAAKeyPadMapping: 74273", "ciscoCCNatExtensions: 1034", "ciscoatProfileOwner: shaq");

        String printed = run("com.cisco.wf.admin.mapping.NamesConfig");
        assertTrue(printed, printed.contains("ne.length=1\nne[0]: name=<Kobe Bryant> ext=1008 email=kobe@example.com id=kobe\n"));
    }

    @Test
    public void autoAttendantUpgradedToAnApplication() throws Exception {
        String profile = "ou=ccnwfapp, ou=Node1, ou=configurations, " + APPS;
        dir.add("dn: ou=ccnwfapp, ou=Node1, ou=configurations, " + APPS, "objectClass: organizationalUnit", "ou: ccnwfapp");
        dir.add("dn: ou=wfAA, " + profile, "objectClass: organizationalUnit", "ou: wfAA");
        dir.add("dn: cn=1000, ou=wfAA, " + profile, "objectClass: ciscoccnobaaserviceobject", "cn: 1000",
                "ciscoccnatappname: ", "ciscoccnatappid: 12", "ciscoccnatrouteaddress: 1000", "ciscoccnatmaxsession: 4",
                "ciscoccnatAAOperatorExtension: 2000", "ciscoccnatAAWelcomePrompt: welcome.wav", "ciscoccnatenabled: true");

        String printed = run("com.cisco.wf.admin.UpgradeAA");
        assertTrue(printed, printed.contains("AA conversion complete for profile: Node1"));
        String app = "cn=AA1000, ou=wfteleapp, " + profile;
        assertEquals("aa.aef", attribute(app, "ciscoccnatwfname"));
        assertEquals("1000", attribute(app, "ciscoccnatrouteaddress"));
        assertEquals("4", attribute(app, "ciscoccnatmaxsession"));

        printed = run("com.cisco.wf.admin.ApplicationLDAPConfig");
        assertTrue(printed, printed.contains("wf:aa.aef\n"));
        assertTrue(printed, printed.contains("AppName     : testStr"));
    }

    /** The telephony application page: an application with the script's variables on a new profile. */
    public static class TeleAppPage {
        public static void main(String[] args) throws Exception {
            LDAPConfig lc = new LDAPConfig();
            lc.createProfile("Node2");
            lc.setCCNAPPS_PROFILE("Node2");
            TeleAppConfig tc = lc.createTeleAppConfig();
            tc.loadConfiguration("app8");
            tc.setWfname("aa.aef");
            tc.clearWfContexts("app8");
            tc.loadWfContexts("aa.aef", "app8");
            tc.saveConfiguration();
            System.out.println("saved");
        }
    }

    @Test
    public void telephonyApplicationSavedOnANewProfile() throws Exception {
        String printed = run(TeleAppPage.class.getName());
        assertTrue(printed, printed.endsWith("saved\n"));
        String apps = "ou=wfteleapp, ou=ccnwfapp, ou=Node2, ou=configurations, " + APPS;
        assertEquals("aa.aef", attribute("cn=app8, " + apps, "ciscoccnatwfname"));
        assertNotNull(dir.getEntry("cn=app8-cfgVars, " + apps));
    }

    @Test
    public void adminTracesGoUnderTheLocationGiven() throws Exception {
        File loc = Files.createTempDirectory("appadmin").toFile();
        Files.write(new File(loc, "system.properties").toPath(), "UseTraceFile=true\nTraceFileName=AdminTest\n".getBytes("ISO-8859-1"));
        java.util.Properties system = System.getProperties();
        try {
            new AdminTraceModule("ADMTEST", loc.getPath() + File.separator);
        } finally {
            System.setProperties(system);
        }
        // the log folder under the location is named as the Windows path \tomcat_appadmin\logs
        assertTrue(new File(loc, "\\tomcat_appadmin\\logs/AdminTest01.log").isFile());
    }

    @Test
    public void jtapiVersionIsTheLibrarys() {
        assertEquals(new CiscoJtapiVersion().toString(), new IISEnv().getJtapiVersion());
    }
}
