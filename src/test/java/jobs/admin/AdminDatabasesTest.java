package jobs.admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.repository.RepositoryException;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.hr.DBConnection;
import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.ConfigInfoConverter;
import com.cisco.wf.admin.iaq.DBIAQConfiguration;
import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.admin.iaq.ResourceGroupData;
import com.cisco.wf.admin.iaq.SkillData;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The admin's databases on MariaDB (started by .ci/run, with sql/db_cra.sql): the
 * ODBC data sources CCR_development and dsn_cra_hrdb of an odbc.ini, through the JDBC-ODBC
 * bridge's stand-in; the agents come from the directory stand-in of AgentsSkillsQueuesTest.
 */
public class AdminDatabasesTest {

    static File odbc;

    @BeforeClass
    public static void dataSourcesAndDirectory() throws Exception {
        odbc = Files.createTempFile("odbc", ".ini").toFile();
        odbc.deleteOnExit();
        String mariadb = "Driver=MariaDB\nServer=127.0.0.1\nPort=3306\nUID=db_cra\nPWD=db_cra\n";
        Files.write(odbc.toPath(), ("[CCR_development]\n" + mariadb + "Database=db_cra\n"
                + "[dsn_cra_hrdb]\n" + mariadb + "Database=db_cra\n").getBytes("UTF-8"));
        System.setProperty("ODBCINI", odbc.getPath());
        AgentsSkillsQueuesTest.startDirectory();
    }

    @AfterClass
    public static void stopDirectory() {
        AgentsSkillsQueuesTest.stopDirectory();
    }

    /**
     * A new profile of the directory with the engine settings the setup leaves, and a SystemRoot
     * whose ccndir.ini names it.
     */
    static File newProfile(String profile) throws Exception {
        String base = AgentsSkillsQueuesTest.BASE;
        if (AgentsSkillsQueuesTest.dir.getEntry("ou=configurations, " + base) == null)
            AgentsSkillsQueuesTest.dir.add("dn: ou=configurations, " + base, "objectClass: organizationalUnit");
        AgentsSkillsQueuesTest.dir.add("dn: ou=" + profile + ", ou=configurations, " + base, "objectClass: organizationalUnit");
        AgentsSkillsQueuesTest.dir.add("dn: cn=engine, ou=" + profile + ", ou=configurations, " + base,
                "objectClass: ciscoccnocwfengine", "ciscoccnatwfhistjdbcdriver: sun.jdbc.odbc.JdbcOdbcDriver",
                "ciscoccnatwfhisturl: jdbc:odbc:CCR_development");
        File root = Files.createTempDirectory("SystemRoot").toFile();
        File ini = new File(root, "system32/ccn/ccndir.ini");
        ini.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(ini)) {
            w.println("LDAPURL=" + AgentsSkillsQueuesTest.url);
            w.println("LDAPIDENTITY=" + AgentsSkillsQueuesTest.MGR);
            w.println("LDAPCREDENTIALS=" + AgentsSkillsQueuesTest.PW);
            w.println("PROFILE=" + profile);
            w.println("APPSBASE=" + base);
            w.println("PROFILEBASE=ou=Profiles, " + base);
            w.println("USERBASE=ou=Users, " + base);
        }
        return root;
    }

    /** Runs the main of the class in its own JVM under that SystemRoot, to a good end. */
    static void run(File root, Class main) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DODBCINI=" + odbc, "-cp", System.getProperty("java.class.path"), main.getName());
        pb.environment().put("SystemRoot", root.getPath());
        pb.redirectErrorStream(true);
        Process p = pb.start();
        String printed = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
        assertEquals(printed, 0, p.waitFor());
    }

    /** The calls of the pages: the database through the directory settings. */
    static DBIAQConfiguration pages(String profile) {
        String base = AgentsSkillsQueuesTest.BASE;
        return new DBIAQConfiguration(AgentsSkillsQueuesTest.url, base, profile,
                AgentsSkillsQueuesTest.MGR, AgentsSkillsQueuesTest.PW, "ou=Profiles, " + base, "ou=Users, " + base, 0);
    }

    @Test
    public void agentsSkillsAndQueuesReachTheDatabase() throws Exception {
        // DBIAQConfiguration's main copies the directory's agents to the database named by the
        // profile's engine settings, as the setup leaves them; it reads ccndir.ini under SystemRoot
        String profile = "profile-" + System.nanoTime();
        run(newProfile(profile), DBIAQConfiguration.class);

        // then the calls of the agent, skill, resource group and CSQ pages
        DBIAQConfiguration db = pages(profile);
        AgentData kobe = db.getAgentData("kobe");
        assertEquals("1008", kobe.getIAQExtension());
        assertTrue(db.saveData(new SkillData(0, "Sales"), true));
        int sales = db.listAllID(DBIAQConfiguration.TYPE_SKILL)[0];
        assertTrue(db.saveData(new ResourceGroupData(0, "Lakers"), true));
        int lakers = db.listAllID(DBIAQConfiguration.TYPE_RESOURCE_GROUP)[0];

        kobe.setSkillList(new String[] {"Sales(5)-" + sales});
        kobe.setResourceGroupName("Lakers(" + lakers + ")");
        assertTrue(db.saveAgentData(kobe));
        assertArrayEquals(new String[] {"Sales(5)-" + sales}, db.getAgentData("kobe").getSkillList());
        assertEquals(1, db.loadAgentsWithSkill(sales, 3).length);
        assertNull(db.loadAgentsWithSkill(sales, 6));
        assertEquals("kobe", db.loadAgentsFromRG(lakers)[0].getUserID());

        assertTrue(db.saveData(new EventServiceDeskData(0, "Sales queue", "SK:Sales(3)-" + sales, "LAA", "FIFO"), true));
        int queue = db.listAllID(DBIAQConfiguration.TYPE_CSD)[0];
        EventServiceDeskData csq = (EventServiceDeskData) db.getData(DBIAQConfiguration.TYPE_CSD, queue);
        assertEquals("SK:Sales(3)-" + sales, csq.getResourcePool());
        assertEquals(1, db.evaluateExpression(csq.getResourcePool()).length);
        csq.setResourcePool("RG:" + lakers);
        assertTrue(db.saveData(csq));
        assertEquals("RG:" + lakers, ((EventServiceDeskData) db.getData(DBIAQConfiguration.TYPE_CSD, queue)).getResourcePool());
        assertEquals(1, db.listAllID(DBIAQConfiguration.TYPE_CSD).length);

        db.deleteData(DBIAQConfiguration.TYPE_SKILL, sales);
        assertEquals("", db.getDescription(DBIAQConfiguration.TYPE_SKILL, sales));
        assertEquals(0, db.getAgentData("kobe").getSkillList().length);
        db.deleteAgentData(kobe);
        assertEquals(0, db.getAllAgents().length);
    }

    @Test
    public void converterMovesTheOldQueuesWithoutGroups() throws Exception {
        // the older layout holds one ESD and no resource groups
        String profile = "profile-" + System.nanoTime();
        File root = newProfile(profile);
        String apps = "ou=ccnwfapp, ou=" + profile + ", ou=configurations, " + AgentsSkillsQueuesTest.BASE;
        AgentsSkillsQueuesTest.dir.add("dn: " + apps, "objectClass: organizationalUnit");
        AgentsSkillsQueuesTest.dir.add("dn: ou=wfIAQ, " + apps, "objectClass: organizationalUnit");
        AgentsSkillsQueuesTest.dir.add("dn: cn=10-ESD, ou=wfIAQ, " + apps, "objectClass: ciscoccnoceventservicedesk",
                "ciscoccnatdescname: Sales desk", "ciscoccnatresourcepool: resource pool = 110",
                "ciscoccnatresourceselectcriteria: circular", "ciscoccnatqueuealgorithm: FIFO");
        run(root, ConfigInfoConverter.class);
        DBIAQConfiguration db = pages(profile);
        int[] queues = db.listAllID(DBIAQConfiguration.TYPE_CSD);
        assertEquals(1, queues.length);
        assertEquals("Sales desk", db.getDescription(DBIAQConfiguration.TYPE_CSD, queues[0]));
    }

    @Test
    public void pagesSignInWithTheAccountOfTheSettings() throws Exception {
        // a data source without a login of its own
        File noLogin = Files.createTempFile("odbc", ".ini").toFile();
        noLogin.deleteOnExit();
        Files.write(noLogin.toPath(), "[CCR_development]\nDriver=MariaDB\nServer=127.0.0.1\nPort=3306\nDatabase=db_cra\n".getBytes("UTF-8"));
        System.setProperty("ODBCINI", noLogin.getPath());
        System.setProperty("com.cisco.wf.admin.iaq.db.user", "db_cra");
        System.setProperty("com.cisco.wf.admin.iaq.db.password", "db_cra");
        try {
            assertTrue(pages("profile-" + System.nanoTime()).saveData(new SkillData(0, "Sales"), true));
        } finally {
            System.setProperty("ODBCINI", odbc.getPath());
            System.clearProperty("com.cisco.wf.admin.iaq.db.user");
            System.clearProperty("com.cisco.wf.admin.iaq.db.password");
        }
    }

    @Test
    public void historicalDatabaseConnectionRunsItsStatements() throws Exception {
        long session = System.nanoTime();
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/db_cra", "db_cra", "db_cra");
             Statement s = c.createStatement()) {
            s.execute("insert into ContactCallDetail values (" + session + ", 0, 0, 1, 1, 'in range', '2002-06-21 11:30:00', null)");
            s.execute("insert into db_cra_ccdr.ContactCallDetail values (" + session + ", 0, 0, 1, 1, 'later', '2002-11-01 10:00:00', null)");
            PrintStream out = System.out;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            System.setOut(new PrintStream(printed, true));
            try {
                DBConnection.main(new String[0]);
            } finally {
                System.setOut(out);
            }
            String text = printed.toString();
            assertFalse(text, text.contains("initDBConn failed"));
            assertTrue(text, text.contains("Attempting to execute: use db_cra_ccdr"));
            assertTrue(text, text.contains(session + ",0,0,1,1,later,"));
            assertTrue(text, text.contains("productName(VARCHAR),productVersion(VARCHAR)"));
            assertTrue(text, text.contains(session + ",0,0,1,1,in range,"));
        } finally {
            try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/db_cra", "db_cra", "db_cra");
                 Statement s = c.createStatement()) {
                s.execute("delete from ContactCallDetail where sessionID = " + session);
                s.execute("delete from db_cra_ccdr.ContactCallDetail where sessionID = " + session);
            }
        }
    }

    /**
     * The settings page of a node whose directory is not up yet: reading the historical database
     * settings fails, and once the directory is up they are read; saving them with the ini
     * file's folder gone fails.
     */
    public static class HistSettingsPage {
        public static void main(String[] args) throws Exception {
            LDAPConfig lc = new LDAPConfig();
            String read = "";
            for (int i = 0; i < 2; i++) {
                try {
                    read += " driver <" + lc.getHistJDBCDriver() + ">";
                } catch (com.cisco.wfframework.repository.RepositoryException e) {
                    read += " driver failed";
                }
                try {
                    read += " server <" + lc.getHistServer() + ">";
                } catch (com.cisco.wfframework.repository.RepositoryException e) {
                    read += " server failed";
                }
            }
            String dn = "ou=configurations, " + AgentsSkillsQueuesTest.BASE;
            InMemoryDirectoryServer dir = stubs.ldap.DirectoryLauncher.start(Integer.parseInt(args[0]), "o=cisco.com",
                    AgentsSkillsQueuesTest.MGR, AgentsSkillsQueuesTest.PW);
            try {
                dir.add("dn: " + dn, "objectClass: organizationalUnit");
                dir.add("dn: ou=Node1, " + dn, "objectClass: organizationalUnit");
                dir.add("dn: cn=engine, ou=Node1, " + dn, "objectClass: ciscoccnocwfengine",
                        "ciscoccnatwfhistjdbcdriver: org.mariadb.jdbc.Driver", "ciscoccnatwfhistserver: hrserver");
                read += " driver <" + lc.getHistJDBCDriver() + "> server <" + lc.getHistServer() + ">";
                new File(lc.getDirInfoFile()).delete();
                new File(lc.getDirInfoFile()).getParentFile().delete();
                try {
                    lc.save();
                    read += " saved";
                } catch (Exception e) {
                    read += " save failed: " + e.getClass().getSimpleName();
                }
                System.out.println("read:" + read);
            } finally {
                dir.shutDown(true);
            }
        }
    }

    @Test
    public void settingsOfANodeWhoseDirectoryComesUpLater() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File root = Files.createTempDirectory("SystemRoot").toFile();
        File ini = new File(root, "system32/ccn/ccndir.ini");
        ini.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(ini)) {
            w.println("LDAPURL=ldap://127.0.0.1:" + port);
            w.println("LDAPIDENTITY=" + AgentsSkillsQueuesTest.MGR);
            w.println("LDAPCREDENTIALS=" + AgentsSkillsQueuesTest.PW);
            w.println("PROFILE=Node1");
            w.println("APPSBASE=" + AgentsSkillsQueuesTest.BASE);
        }
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), HistSettingsPage.class.getName(), "" + port);
        pb.environment().put("SystemRoot", root.getPath());
        pb.redirectErrorStream(true);
        Process p = pb.start();
        String printed = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
        p.waitFor();
        assertTrue(printed, printed.contains("read: driver failed server failed driver failed server failed"
                + " driver <org.mariadb.jdbc.Driver> server <hrserver> save failed: FileNotFoundException\n"));
    }

    @Test
    public void pagesWithoutTheirDatabaseFailAtOnce() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File down = Files.createTempFile("odbc", ".ini").toFile();
        down.deleteOnExit();
        Files.write(down.toPath(), ("[CCR_development]\nDriver=MariaDB\nServer=127.0.0.1\nPort=" + port
                + "\nUID=db_cra\nPWD=db_cra\nDatabase=db_cra\n").getBytes("UTF-8"));
        System.setProperty("ODBCINI", down.getPath());
        try {
            pages("profile-" + System.nanoTime());
            fail("built without its database");
        } catch (RepositoryException e) {
        } finally {
            System.setProperty("ODBCINI", odbc.getPath());
        }
    }
}
