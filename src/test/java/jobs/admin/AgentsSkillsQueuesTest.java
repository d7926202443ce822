package jobs.admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.repository.RepositoryException;
import com.cisco.repository.ldap.LDAPRepository;
import com.cisco.repository.ldap.NoSuchObjectException;
import com.cisco.repository.ldap.ObjectAlreadyExistException;
import com.cisco.repository.ldap.object.ConfigObjectImpl;
import com.cisco.wf.admin.LDAPConfigLite;
import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.admin.iaq.GenericIAQData;
import com.cisco.wf.admin.iaq.LDAPIAQConfiguration;
import com.cisco.wf.admin.iaq.ResourceGroupData;
import com.cisco.wf.admin.iaq.SkillData;
import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Skills, resource groups, agents' skills and CSQs kept in the directory stand-in by the
 * admin's LDAPIAQConfiguration.
 */
public class AgentsSkillsQueuesTest {

    static final String BASE = "ou=CCN Apps, o=cisco.com", MGR = "cn=Directory Manager", PW = "manager";
    static InMemoryDirectoryServer dir;
    static String url;

    @BeforeClass
    public static void startDirectory() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        dir = stubs.ldap.DirectoryLauncher.start(port, "o=cisco.com", MGR, PW);
        url = "ldap://127.0.0.1:" + port;
        dir.add("dn: ou=Users, " + BASE, "objectClass: organizationalUnit", "ou: Users");
        dir.add("dn: cn=kobe, ou=Users, " + BASE, "objectClass: person", "cn: kobe", "givenName: Kobe", "sn: Bryant");
        dir.add("dn: ou=Profiles, " + BASE, "objectClass: organizationalUnit", "ou: Profiles");
        dir.add("dn: cn=kobe-CCNProfile, ou=Profiles, " + BASE, "objectClass: ciscoCCNocAppProfile",
                "cn: kobe-CCNProfile", "ciscoCCNatIAQExtension: 1008", "ciscoatProfileOwner: kobe");
    }

    @AfterClass
    public static void stopDirectory() {
        dir.shutDown(true);
    }

    @Test
    public void skillsGroupsAgentsAndQueues() {
        LDAPIAQConfiguration iaq = new LDAPIAQConfiguration(url, BASE, "ADS", MGR, PW,
                "ou=Profiles, " + BASE, "ou=Users, " + BASE, 0);

        assertTrue(iaq.saveData(new SkillData(0, "Sales"), true));
        assertTrue(iaq.saveData(new SkillData(1, "Support"), true));
        assertFalse(iaq.saveData(new SkillData(0, "Support"), true));
        iaq.saveData(new SkillData(1, "Billing"));
        assertEquals("Billing", iaq.getDescription(LDAPIAQConfiguration.TYPE_SKILL, 1));
        assertTrue(iaq.saveData(new ResourceGroupData(0, "Lakers"), true));

        AgentData kobe = iaq.getAgentData("kobe");
        assertEquals("Kobe Bryant", kobe.getFullName());
        assertEquals("1008", kobe.getIAQExtension());
        kobe.setSkillList(new String[] {"Sales(05)-0"});
        kobe.setResourceGroupName("Lakers(0)");
        assertTrue(iaq.saveAgentData(kobe));
        assertArrayEquals(new String[] {"Sales(05)-0"}, iaq.getAgentData("kobe").getSkillList());
        assertArrayEquals(new String[] {"kobe"}, iaq.loadAgentIDsWithSkill(0, 3));
        assertEquals(0, iaq.loadAgentIDsWithSkill(0, 6).length);
        assertEquals(1, iaq.getNumAgentsInRG(0));

        EventServiceDeskData csq = new EventServiceDeskData(0, "Sales queue", "SK:Sales(03)-0", "LAA", "FIFO");
        assertTrue(iaq.saveData(csq, true));
        assertEquals("Sales queue", iaq.getAssociatedCSDs("kobe")[0].getDescName());
        csq.setResourcePool("RG:0");
        csq.setDescName("Lakers queue");
        iaq.saveData(csq);
        EventServiceDeskData read = (EventServiceDeskData) iaq.getData(LDAPIAQConfiguration.TYPE_CSD, 0);
        assertEquals("RG:0", read.getResourcePool());
        assertEquals(0, iaq.getESDID("Lakers queue"));

        iaq.deleteData(LDAPIAQConfiguration.TYPE_SKILL, 0);
        assertArrayEquals(new int[] {1}, iaq.listAllID(LDAPIAQConfiguration.TYPE_SKILL));
        assertNull(iaq.getData(LDAPIAQConfiguration.TYPE_SKILL, 0));
    }

    @Test
    public void oldLayoutTellsAFailedQueueSave() throws Exception {
        // the older layout (package-private) saving an ESD while the directory refuses the login
        LDAPConfigLite lc = new LDAPConfigLite();
        lc.setLDAP_URL(url);
        lc.setCCNAPPS_BASE(BASE);
        lc.setCCNAPPS_PROFILE("ADS");
        lc.setMGR_DN(MGR);
        lc.setMGR_PW("not the password");
        lc.setPROFILE_BASE("ou=Profiles, " + BASE);
        Constructor c = Class.forName("com.cisco.wf.admin.iaq.LDAPIAQConfigurationOld").getConstructor(LDAPConfigLite.class);
        c.setAccessible(true);
        Object old = c.newInstance(lc);
        Method save = c.getDeclaringClass().getMethod("saveData", GenericIAQData.class, boolean.class);
        save.setAccessible(true);
        EventServiceDeskData esd = new EventServiceDeskData(10, "Sales desk", "resource pool = 110", "circular", "FIFO");
        assertEquals(false, save.invoke(old, esd, false));
        assertEquals(false, save.invoke(old, esd, true));
    }

    @Test
    public void existingAndMissingObjects() {
        LDAPRepository repo = new LDAPRepository(url, BASE, MGR, PW, 0,
                LDAPFailProofOperations.getLDAPFailProofOperations(null));
        repo.traverseDown(new String[] {"configurations", "ADS", "test"});
        repo.createObject(new ConfigObjectImpl("one"));
        try {
            repo.createObject(new ConfigObjectImpl("one"));
            fail("created twice");
        } catch (ObjectAlreadyExistException e) {
        }
        try {
            repo.getObject("two");
            fail("read a missing object");
        } catch (NoSuchObjectException e) {
        }
    }

    @Test
    public void failuresOfTheSettingsReachTheCaller() throws Exception {
        // an apps base the directory does not hold: the folders cannot be set up
        try {
            new LDAPIAQConfiguration(url, "ou=Other Apps, o=cisco.com", "ADS", MGR, PW,
                    "ou=Profiles, " + BASE, "ou=Users, " + BASE, 0);
            fail("built without its folders");
        } catch (RepositoryException e) {
        }

        // the ini file read from the working folder, which is gone when the settings are saved
        File folder = Files.createTempDirectory("ccndir").toFile();
        File ini = new File(folder, "ccndir.ini");
        Files.write(ini.toPath(), ("LDAPURL=" + url + "\nLDAPIDENTITY=" + MGR + "\nLDAPCREDENTIALS=" + PW
                + "\nAPPSBASE=" + BASE + "\nPROFILE=ADS\n").getBytes("UTF-8"));
        String working = System.getProperty("workingDirectory");
        System.setProperty("workingDirectory", folder.getPath());
        try {
            LDAPConfigLite lc = new LDAPConfigLite(true);
            lc.setRMIHOSTNAME("node1");
            lc.setRMIPORTNO("1099");
            ini.delete();
            folder.delete();
            try {
                lc.save();
                fail("saved without the ini file");
            } catch (Exception e) {
                assertTrue(e instanceof IOException);
            }
            // the engine settings are saved all the same
            assertEquals("node1", dir.getEntry("cn=engine, ou=ADS, ou=configurations, " + BASE)
                    .getAttributeValue("ciscoccnatwfhostname"));
        } finally {
            if (working == null)
                System.clearProperty("workingDirectory");
            else
                System.setProperty("workingDirectory", working);
        }
    }
}
