package jobs.directory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.ccn.CCNDirConnectionEnv;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirUser;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirUserProfile;
import com.cisco.wfapi.WFException;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The directory library: users of the directory stand-in listed in pages of one, found by the
 * system profile's search attribute, read, changed and authenticated; their profile's application
 * profile read.
 */
public class DirectoryLibraryTest {

    static final String BASE = "ou=CCN Apps, o=cisco.com", USERS = "ou=Users, " + BASE, MGR = "cn=Directory Manager";
    static InMemoryDirectoryServer dir;
    static DirConnection dc;

    @BeforeClass
    public static void startDirectory() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        dir = stubs.ldap.DirectoryLauncher.start(port, "o=cisco.com", MGR, "manager");
        dir.add("dn: " + USERS, "objectClass: organizationalUnit", "ou: Users");
        dir.add("dn: cn=kobe, " + USERS, "objectClass: inetOrgPerson", "cn: kobe", "uid: kb24", "givenName: Kobe",
                "sn: Bryant", "mail: kobe@lakers.com", "userPassword: secret",
                "ciscoatUserProfile: cn=kobe-profile, " + BASE);
        dir.add("dn: cn=shaq, " + USERS, "objectClass: inetOrgPerson", "cn: shaq", "uid: so34", "sn: O'Neal");
        dir.add("dn: cn=ctifw, " + USERS, "objectClass: inetOrgPerson", "cn: ctifw", "uid: ctifw", "sn: fw");
        dir.add("dn: cn=System Profile, " + BASE, "objectClass: ciscoCCNocSystemProfile", "cn: System Profile",
                "ciscoCCNatUserSearchAttr: uid");
        dir.add("dn: cn=kobe-profile, " + BASE, "objectClass: ciscoocUserProfile", "cn: kobe-profile",
                "ciscoatAppProfile: cn=kobe-other, " + BASE,
                "ciscoatAppProfile: cn=kobe-CCNProfile, " + BASE);

        File root = Files.createTempDirectory("dirlib").toFile();
        new File(root, "properties").mkdirs();
        try (PrintWriter w = new PrintWriter(new File(root, "properties/directory.properties"))) {
            w.println("ResultsPageSize=1");
            w.println("java.naming.ldap.attributes.binary=ciscoCCNatWaveFile");
        }
        File iniFile = new File(root, "ccndir.ini");
        try (PrintWriter w = new PrintWriter(iniFile)) {
            w.println("LDAPURL=ldap://127.0.0.1:" + port);
            w.println("LDAPIDENTITY=" + MGR);
            w.println("LDAPCREDENTIALS=manager");
            w.println("LDAPSERVERTYPE=0");
            w.println("USERBASE=" + USERS);
            w.println("SYSTEMPROFILEBASE=" + BASE);
        }
        INILDAPConfiguration ini = new INILDAPConfiguration(iniFile.getPath());
        ini.load();
        String installPath = System.setProperty("InstallPath", root.getPath());
        try {
            dc = new DirConnection(new CCNDirConnectionEnv(ini)).open();
        } finally {
            if (installPath == null) System.clearProperty("InstallPath"); else System.setProperty("InstallPath", installPath);
        }
    }

    @AfterClass
    public static void stopDirectory() {
        dc.close();
        dir.shutDown(true);
    }

    static String[] names(NamingEnumeration ne) throws Exception {
        List<String> l = new ArrayList<>();
        while (ne.hasMore())
            l.add(((SearchResult) ne.next()).getName());
        return l.toArray(new String[0]);
    }

    @Test
    public void usersProfilesAndLogin() throws Exception {
        assertArrayEquals(new String[] {"cn=kobe", "cn=shaq"}, names(dc.listUsers()));
        assertArrayEquals(new String[] {"cn=shaq"}, names(dc.listUsers("o3")));

        CCNDirUser kobe = new CCNDirUser(dc, "kb24");
        assertEquals("kobe", kobe.getUserCN());
        assertEquals("Kobe Bryant", kobe.getGivenName() + " " + kobe.getSurname());
        assertEquals("secret", kobe.getPassword());
        kobe.setEmailAddress("kobe@nba.com");
        assertEquals("kobe@nba.com", new CCNDirUser(dc, "cn=kobe").getEmailAddress());
        assertEquals("cn=kobe-CCNProfile, " + BASE, new CCNDirUserProfile(dc, kobe).getApplicationProfile());

        assertTrue(dc.authenticate("cn=kobe, " + USERS, "secret"));
        assertEquals("kb24", kobe.getSearchAttributeValue());
    }

    @Test
    public void unknownUserAndWrongPassword() throws Exception {
        try {
            new CCNDirUser(dc, "nobody").getUserCN();
            fail("read an unknown user");
        } catch (WFException e) {
            assertEquals("Missing Common Name for user: nobody", e.getMessage());
        }
        assertFalse(new DirConnection(dc.getDirConnectionEnv()).authenticate("cn=shaq, " + USERS, "wrong"));
        // a wrong password on the shared connection leaves it usable
        assertFalse(dc.authenticate("cn=shaq, " + USERS, "wrong"));
        assertEquals("kobe", new CCNDirUser(dc, "kb24").getUserCN());
    }
}
