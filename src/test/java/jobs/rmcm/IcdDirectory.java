package jobs.rmcm;

import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.admin.iaq.LDAPIAQConfiguration;
import com.cisco.wf.admin.iaq.SkillData;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * The directory stand-in on a free port with skill 0 "Sales", the agents {name, "Sales(level)-0",
 * extension} and the CSQs saved as the administration saves them, and the ccndir.ini naming it,
 * found in the folder of the system property workingDirectory (SystemRoot is not set here).
 */
final class IcdDirectory {

    /**
     * These are also written into ccndir.ini, so the configuration binds as this manager under
     * this base.
     */
    static final String BASE = "ou=CCN Apps, o=cisco.com", MGR = "cn=Directory Manager", PW = "manager";

    final InMemoryDirectoryServer server;
    final LDAPIAQConfiguration iaq;

    IcdDirectory(String[][] agents) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = stubs.ldap.DirectoryLauncher.start(port, "o=cisco.com", MGR, PW);
        server.add("dn: ou=Users, " + BASE, "objectClass: organizationalUnit", "ou: Users");
        server.add("dn: ou=Profiles, " + BASE, "objectClass: organizationalUnit", "ou: Profiles");
        // Each agent row is {name, skill entry, extension}. It becomes a user entry plus a profile
        // named name-CCNProfile that holds the extension.
        for (String[] a : agents) {
            server.add("dn: cn=" + a[0] + ", ou=Users, " + BASE, "objectClass: person", "cn: " + a[0], "sn: " + a[0]);
            server.add("dn: cn=" + a[0] + "-CCNProfile, ou=Profiles, " + BASE, "objectClass: ciscoCCNocAppProfile",
                    "cn: " + a[0] + "-CCNProfile", "ciscoCCNatIAQExtension: " + a[2], "ciscoatProfileOwner: " + a[0]);
        }
        File dir = Files.createTempDirectory("ccndir").toFile();
        Files.write(new File(dir, "ccndir.ini").toPath(), ("LDAPURL=ldap://127.0.0.1:" + port + "\nLDAPIDENTITY=" + MGR
                + "\nLDAPCREDENTIALS=" + PW + "\nLDAPSERVERTYPE=0\nAPPSBASE=" + BASE + "\nPROFILE=ADS\nPROFILEBASE=ou=Profiles, "
                + BASE + "\nUSERBASE=ou=Users, " + BASE + "\n").getBytes("UTF-8"));
        // Must be set before LDAPIAQConfiguration is built, because that reads ccndir.ini from
        // this folder.
        System.setProperty("workingDirectory", dir.getPath());
        iaq = new LDAPIAQConfiguration(true);
        // Skill 0 is saved before any agent's skill list refers to it.
        iaq.saveData(new SkillData(0, "Sales"), true);
        for (String[] a : agents) {
            AgentData ad = iaq.getAgentData(a[0]);
            ad.setSkillList(new String[] {a[1]});
            iaq.saveAgentData(ad);
        }
    }

    void csq(int id, String name, String criteria) {
        // Every CSQ selects on the Sales skill. Only the id, name and criteria differ.
        iaq.saveData(new EventServiceDeskData(id, name, "SK:Sales(01)-0", criteria, "FIFO"), true);
    }
}
