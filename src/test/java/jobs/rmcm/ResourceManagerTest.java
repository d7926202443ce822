package jobs.rmcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.cisco.cluster.Cluster;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.admin.iaq.LDAPIAQConfiguration;
import com.cisco.wf.admin.iaq.SkillData;
import com.cisco.wf.reporting.EsdIAQStatsClient;
import com.cisco.wf.reporting.IAQRemoteReportImpl;
import com.cisco.wf.reporting.OverallIAQStatsClient;
import com.cisco.wf.reporting.ResourceIAQStatsClient;
import com.cisco.wf.reporting.WaitingContactsInfoStatsClient;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.ContactMgr;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;
import com.cisco.wf.subsystems.rmcm.msgs.AllocateRsrcMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcMgrMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcMgrMsgConsts;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.net.ServerSocket;
import java.rmi.server.UnicastRemoteObject;

import org.junit.Test;

/**
 * S4: the resource manager loads a "Most Skilled" CSQ and its agents from the directory stand-in;
 * two agents log in and go ready, three contacts are queued: the more skilled agent gets the first
 * although the other was ready longer, the second agent the next, the third contact waits (no
 * agent ready). The real-time statistics served by IAQRemoteReportImpl show it.
 */
public class ResourceManagerTest {

    static final String BASE = "ou=CCN Apps, o=cisco.com", MGR = "cn=Directory Manager", PW = "manager";

    @Test
    public void contactsGetTheMostSkilledReadyAgentOrWait() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        InMemoryDirectoryServer dir = stubs.ldap.DirectoryLauncher.start(port, "o=cisco.com", MGR, PW);
        dir.add("dn: ou=Users, " + BASE, "objectClass: organizationalUnit", "ou: Users");
        dir.add("dn: ou=Profiles, " + BASE, "objectClass: organizationalUnit", "ou: Profiles");
        String[][] agents = {{"kobe", "Sales(05)-0", "1008"}, {"shaq", "Sales(08)-0", "1034"}};
        for (String[] a : agents) {
            dir.add("dn: cn=" + a[0] + ", ou=Users, " + BASE, "objectClass: person", "cn: " + a[0], "sn: " + a[0]);
            dir.add("dn: cn=" + a[0] + "-CCNProfile, ou=Profiles, " + BASE, "objectClass: ciscoCCNocAppProfile",
                    "cn: " + a[0] + "-CCNProfile", "ciscoCCNatIAQExtension: " + a[2], "ciscoatProfileOwner: " + a[0]);
        }
        LDAPIAQConfiguration iaq = new LDAPIAQConfiguration("ldap://127.0.0.1:" + port, BASE, "ADS", MGR, PW,
                "ou=Profiles, " + BASE, "ou=Users, " + BASE, 0);
        iaq.saveData(new SkillData(0, "Sales"), true);
        for (String[] a : agents) {
            AgentData ad = iaq.getAgentData(a[0]);
            ad.setSkillList(new String[] {a[1]});
            iaq.saveAgentData(ad);
        }
        iaq.saveData(new EventServiceDeskData(0, "Sales queue", "SK:Sales(03)-0", "Most Skilled", "FIFO"), true);

        // The engine loads the ICD subsystems only with the ICD licence, which is never granted.
        assertFalse(Cluster.getCluster().getLicense().checkout("ICD"));

        RsrcMgr rm = RsrcMgr.start(iaq);
        IAQRemoteReportImpl report = new IAQRemoteReportImpl();
        try {
            MsgQ q = rm.getRmMsgQ();
            for (String a : new String[] {"kobe", "shaq"}) {
                q.post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_LOGON, a));
            }
            q.post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_AVAILABLE, "kobe"));
            q.post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_AVAILABLE, "shaq"));
            for (int i = 1; i <= 3; i++) {
                q.post(new AllocateRsrcMsg(new CallContact(i, "c" + i, i), 0));
            }
            rm.getRemoteRsrcMgr().updateEsd(0); // returns once the RM has handled all messages before it

            ContactMgr cm = ContactMgr.instance();
            assertEquals("shaq", cm.getResourceFromContact("c1"));
            assertEquals("kobe", cm.getResourceFromContact("c2"));
            assertNull(cm.getResourceFromContact("c3"));

            EsdIAQStatsClient csq = (EsdIAQStatsClient) report.getEsdIAQStats().get("Sales queue");
            OverallIAQStatsClient all = report.getOverallIAQStats();
            ResourceIAQStatsClient shaq = (ResourceIAQStatsClient) report.getResourceIAQStats("Sales queue").get("shaq");
            WaitingContactsInfoStatsClient c3 = (WaitingContactsInfoStatsClient) report.getOverallWaitingContactsInfoStats().get("c3");
            System.out.println("CSQ " + csq.getEsdName() + ": agents=" + csq.getNumResources() + " reserved="
                    + csq.getNumSelectedResources() + " ready=" + csq.getNumAvailResources() + " contacts="
                    + csq.getNumTotalContacts() + " waiting=" + csq.getNumWaitingContacts() + " (" + c3.getQueuedCSQS() + ")");
            assertEquals(2, csq.getNumResources());
            assertEquals(2, csq.getNumSelectedResources());
            assertEquals(0, csq.getNumAvailResources());
            assertEquals(3, csq.getNumTotalContacts());
            assertEquals(1, csq.getNumWaitingContacts());
            assertEquals(2, all.getNumLoggedInResources());
            assertEquals(1, all.getNumWaitingContacts());
            assertEquals(9, shaq.getResourceState()); // Reserved
            assertEquals(1, shaq.getNumPresentedContacts());
            assertEquals("Sales queue", c3.getQueuedCSQS());
        } finally {
            UnicastRemoteObject.unexportObject(report, true);
            rm.stop();
            dir.shutDown(true);
        }
    }
}
