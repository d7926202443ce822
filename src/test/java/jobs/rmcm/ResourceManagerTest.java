package jobs.rmcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.app.Application;
import com.cisco.cluster.Cluster;
import com.cisco.contact.Contact;
import com.cisco.jtapi.standin.StandInPeer;
import com.cisco.jtapi.standin.StandInProvider;
import com.cisco.services.Services;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.admin.JtapiConfig;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.reporting.EsdIAQStatsClient;
import com.cisco.wf.reporting.OverallIAQStatsClient;
import com.cisco.wf.reporting.ResourceIAQStatsClient;
import com.cisco.wf.reporting.WaitingContactsInfoStatsClient;
import com.cisco.wf.subsystems.rmcm.AgentCallContact;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.ContactMgr;
import com.cisco.wf.subsystems.rmcm.ICDChannel;
import com.cisco.wf.subsystems.rmcm.RemoteRsrcMgr;
import com.cisco.wf.subsystems.rmcm.Resource;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;
import com.cisco.wf.subsystems.rmcm.SubsystemRmCm;
import com.cisco.wf.subsystems.rmcm.msgs.AllocateRsrcMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcMgrMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcMgrMsgConsts;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfframework.obj.ReportingObject;
import com.cisco.wfframework.obj.ReportingObjects;
import com.cisco.wfframework.obj.ReportingStatAccess;
import com.cisco.wfframework.reporting.api.RTDMClientAPI;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.concurrent.CountDownLatch;

import jobs.app.AppManagers;
import jobs.engine.EngineRoot;
import jobs.telephony.CallServer;

import org.junit.Test;

/**
 * The engine refuses the resource manager subsystem's licence; behind that check its init
 * starts the resource manager on a "Most Skilled" CSQ and its agents of the directory stand-in
 * and binds the statistics and the resource manager's remote object in the engine's registry.
 * Two agents log in and go ready, three contacts are queued: the more skilled agent gets the first
 * although the other was ready longer, the second agent the next, the third contact waits (no
 * agent ready). The reporting client reads it from the registry. The resource manager follows the
 * agents' calls at their extensions on the telephony server of its JTAPI login (read with the
 * directory settings of %SystemRoot%, so the test runs in a JVM of its own): the first contact's
 * caller reaches the agent's phone, the agent answers (its agent call contact is answered) and
 * talks, the caller hangs up; the agent is Ready again, takes the waiting contact, and the CSQ
 * report shows the contact handled and its talk time. The next caller hangs up while the other
 * agent's phone rings: that agent is Ready again and takes the next contact, none handled.
 */
public class ResourceManagerTest {

    @Test
    public void contactsGetTheMostSkilledReadyAgentOrWait() throws Exception {
        String printed = CallServer.run(ResourceManagerTest.class);
        assertTrue(printed, printed.contains("shaq handled 1") && printed.contains("kobe cancelled, handled 0; CSQ handled 1"));
    }

    /**
     * In a JVM with %SystemRoot%: the directory settings there as well, the resource manager's JTAPI
     * login saved as the admin saves it, its telephony server with the agents' extensions as phones.
     */
    static StandInProvider phones(String... extensions) throws Exception {
        File ini = new File(System.getenv("SystemRoot"), "system32/ccn/ccndir.ini");
        ini.getParentFile().mkdirs();
        Files.copy(new File(System.getProperty("workingDirectory"), "ccndir.ini").toPath(), ini.toPath());
        JtapiConfig login = new LDAPConfig().createJtapiConfig(JtapiConfig.IAQCONFIGNAME);
        login.loadConfiguration();
        login.setCallManager("cm1");
        login.setUsername("rm");
        login.setPassword("secret");
        login.saveConfiguration();
        StandInProvider cm = StandInPeer.getInstance().defineProvider("cm1", "rm", "secret");
        for (String e : extensions) {
            cm.addPhone(e);
        }
        return cm;
    }

    /** In the test's JVM of its own. */
    public static void serve() throws Exception {
        IcdDirectory dir = new IcdDirectory(new String[][] {{"kobe", "Sales(05)-0", "1008"}, {"shaq", "Sales(08)-0", "1034"}});
        dir.csq(0, "Sales queue", "Most Skilled");
        EngineRoot.init(); // the engine's settings: its registry on a port of this run
        StandInProvider phones = phones("1008", "1034");
        AppManagers.init(); // the application subsystem's contact manager

        assertFalse(Cluster.getCluster().getLicense().checkout(SubsystemRmCm.class.getName()));
        SubsystemRmCm sub = new SubsystemRmCm();
        sub.init();
        try {
            assertEquals(WFSubsystem.STATE.IN_SERVICE, sub.getState());
            MsgQ q = RsrcMgr.instance().getRmMsgQ();
            for (String a : new String[] {"kobe", "shaq"}) {
                q.post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_LOGON, a));
            }
            q.post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_AVAILABLE, "kobe"));
            q.post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_AVAILABLE, "shaq"));
            for (int i = 1; i <= 3; i++) {
                q.post(new AllocateRsrcMsg(new CallContact(i, "c" + i, i), 0));
            }
            // the administration's call returns once the RM has handled all messages before it
            ((RemoteRsrcMgr) Services.getServices().getRegistry().lookup(RemoteRsrcMgr.SERVICE_NAME)).updateEsd(0);

            ContactMgr cm = ContactMgr.instance();
            assertEquals("shaq", cm.getResourceFromContact("c1"));
            assertEquals("kobe", cm.getResourceFromContact("c2"));
            assertNull(cm.getResourceFromContact("c3"));

            RTDMClientAPI report = new RTDMClientAPI("127.0.0.1", Services.getServices().getRegistryPort());
            EsdIAQStatsClient csq = (EsdIAQStatsClient) report.getESDIAQStats().get("Sales queue");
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

            // the caller of c1 reaches shaq's phone; shaq answers, talks, the caller hangs up
            StandInProvider.CallImpl call = phones.placeCall("5550001", "1034");
            phones.getTerminal("1034").getTerminalConnections()[0].answer();
            CallServer.await(() -> RsrcMgr.instance().getResource("shaq").getState() == Resource.TALKING);
            Thread.sleep(300);
            assertTrue(Contact.getContact(AgentCallContact.TYPE, call).getState() instanceof Contact.Accepted);
            call.hangUp("5550001");
            CallServer.await(() -> "shaq".equals(cm.getResourceFromContact("c3")));
            RsrcMgr.instance().getRemoteRsrcMgr().updateEsd(0);
            csq = (EsdIAQStatsClient) report.getESDIAQStats().get("Sales queue");
            shaq = (ResourceIAQStatsClient) report.getResourceIAQStats("Sales queue").get("shaq");
            System.out.println("shaq handled " + shaq.getNumHandledContacts() + " in " + shaq.getAvgTalkDuration()
                    + " ms; CSQ handled " + csq.getNumHandledContacts() + " in " + csq.getAvgTalkDuration() + " ms");
            assertEquals(9, shaq.getResourceState()); // Reserved, for c3
            assertEquals(2, shaq.getNumPresentedContacts());
            assertEquals(1, shaq.getNumHandledContacts());
            assertTrue(shaq.getAvgTalkDuration() >= 300);
            assertEquals(1, csq.getNumHandledContacts());
            assertEquals(shaq.getAvgTalkDuration(), csq.getAvgTalkDuration());
            assertEquals(0, csq.getNumWaitingContacts());

            // c4 waits; the caller of c2 hangs up while kobe's phone rings: kobe takes c4, handled nothing
            q.post(new AllocateRsrcMsg(new CallContact(4, "c4", 4), 0));
            StandInProvider.CallImpl ringing = phones.placeCall("5550002", "1008");
            CallServer.await(() -> Contact.getContact(AgentCallContact.TYPE, ringing) != null);
            Contact kobeCall = Contact.getContact(AgentCallContact.TYPE, ringing);
            ringing.hangUp("5550002");
            CallServer.await(() -> "kobe".equals(cm.getResourceFromContact("c4")));
            RsrcMgr.instance().getRemoteRsrcMgr().updateEsd(0);
            csq = (EsdIAQStatsClient) report.getESDIAQStats().get("Sales queue");
            ResourceIAQStatsClient kobe = (ResourceIAQStatsClient) report.getResourceIAQStats("Sales queue").get("kobe");
            System.out.println("kobe cancelled, handled " + kobe.getNumHandledContacts() + "; CSQ handled " + csq.getNumHandledContacts());
            assertTrue(kobeCall.getState() instanceof Contact.Terminated);
            assertEquals(9, kobe.getResourceState()); // Reserved, for c4
            assertEquals(2, kobe.getNumPresentedContacts());
            assertEquals(0, kobe.getNumHandledContacts());
            assertEquals(1, csq.getNumHandledContacts());
        } finally {
            sub.destroy();
            dir.server.shutDown(true);
        }
    }

    @Test
    public void aCsqAddedWhileRunningCountsItsReservedAgents() throws Exception {
        IcdDirectory dir = new IcdDirectory(new String[][] {{"amy", "Sales(03)-0", "1011"}, {"ben", "Sales(04)-0", "1012"}});
        dir.csq(0, "Support queue", "Longest Available");
        EngineRoot.init();

        assertFalse(Cluster.getCluster().getLicense().checkout(SubsystemRmCm.class.getName()));
        SubsystemRmCm sub = new SubsystemRmCm();
        sub.init();
        try {
            MsgQ q = RsrcMgr.instance().getRmMsgQ();
            for (String a : new String[] {"amy", "ben"}) {
                q.post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_LOGON, a));
                q.post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_AVAILABLE, a));
            }
            for (int i = 21; i <= 22; i++) {
                q.post(new AllocateRsrcMsg(new CallContact(i, "c" + i, i), 0));
            }
            // the administration adds a CSQ of the same agents while both are Reserved
            dir.csq(1, "Added queue", "Longest Available");
            RemoteRsrcMgr rm = (RemoteRsrcMgr) Services.getServices().getRegistry().lookup(RemoteRsrcMgr.SERVICE_NAME);
            rm.addEsd(1);

            RTDMClientAPI report = new RTDMClientAPI("127.0.0.1", Services.getServices().getRegistryPort());
            EsdIAQStatsClient added = (EsdIAQStatsClient) report.getESDIAQStats().get("Added queue");
            System.out.println("CSQ Added queue: agents=" + added.getNumResources() + " reserved=" + added.getNumSelectedResources()
                    + " rows=" + report.getResourceIAQStats("Added queue").keySet());
            assertEquals(2, report.getResourceIAQStats("Added queue").size());
            assertEquals(2, added.getNumResources());
            assertEquals(2, added.getNumSelectedResources());
            for (String a : new String[] {"amy", "ben"}) {
                q.post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_LOGOFF, a));
            }
            rm.deleteEsd(0); // the statistics as before this test
            rm.deleteEsd(1);
        } finally {
            sub.destroy();
            dir.server.shutDown(true);
        }
    }

    @Test
    public void aCsqAddedWhileItsAgentIsReadyGivesHimItsContact() throws Exception {
        IcdDirectory dir = new IcdDirectory(new String[][] {{"cal", "Sales(05)-0", "1013"}});
        dir.csq(0, "Support queue", "Longest Available");
        EngineRoot.init();
        SubsystemRmCm sub = new SubsystemRmCm();
        sub.init();
        try {
            MsgQ q = RsrcMgr.instance().getRmMsgQ();
            q.post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_LOGON, "cal"));
            q.post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_AVAILABLE, "cal"));
            dir.csq(1, "Added queue", "Longest Available");
            RemoteRsrcMgr rm = (RemoteRsrcMgr) Services.getServices().getRegistry().lookup(RemoteRsrcMgr.SERVICE_NAME);
            rm.addEsd(1);
            q.post(new AllocateRsrcMsg(new CallContact(31, "c31", 31), 1));
            CallServer.await(() -> "cal".equals(ContactMgr.instance().getResourceFromContact("c31")));
            q.post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_LOGOFF, "cal"));
            rm.deleteEsd(0); // the statistics as before this test
            rm.deleteEsd(1);
        } finally {
            sub.destroy();
            dir.server.shutDown(true);
        }
    }

    @Test
    public void aContactGivenToAnAgentNoLongerWaitsInItsCsq() throws Exception {
        IcdDirectory dir = new IcdDirectory(new String[][] {{"eve", "Sales(05)-0", "1015"}});
        dir.csq(0, "Support queue", "Longest Available");
        EngineRoot.init();
        AppManagers.init();
        SubsystemRmCm sub = new SubsystemRmCm();
        sub.init();
        try {
            MsgQ q = RsrcMgr.instance().getRmMsgQ();
            RemoteRsrcMgr rm = RsrcMgr.instance().getRemoteRsrcMgr();
            // a call whose application contact the ICD handles through its RM contact c41
            CallContact queued = new CallContact(41, "c41", 41);
            Contact call = new Contact("rmcm", "call-41", (Application) null) { { setState(RECEIVED); } };
            AppManagers.attach(call, new ICDChannel(queued, null));
            // the CSQ's current wait duration of the call, as a script reads it
            ReportingObject csqs = (ReportingObject) ((Class) ReportingObjects.nameToObjectMapping.get("CSQ IPCC Express")).newInstance();
            Method wait = csqs.getFieldToMethodMapping().get("Current Wait Duration");
            q.post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_LOGON, "eve"));
            q.post(new AllocateRsrcMsg(queued, 0));
            rm.updateEsd(0);
            Thread.sleep(1100);
            int waited = (Integer) ReportingStatAccess.getReportingStat(csqs, wait, "Support queue", call);
            assertTrue("waited " + waited, waited >= 1);
            q.post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_AVAILABLE, "eve"));
            CallServer.await(() -> "eve".equals(ContactMgr.instance().getResourceFromContact("c41")));
            assertEquals(0, ReportingStatAccess.getReportingStat(csqs, wait, "Support queue", call));
            q.post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_LOGOFF, "eve"));
            rm.deleteEsd(0); // the statistics as before this test
        } finally {
            sub.destroy();
            dir.server.shutDown(true);
        }
    }

    @Test
    public void aRequestIsNotAnsweredWithTheOutcomeOfAnEarlierOne() throws Exception {
        IcdDirectory dir = new IcdDirectory(new String[][] {{"dan", "Sales(05)-0", "1014"}});
        dir.csq(0, "Support queue", "Longest Available");
        EngineRoot.init();
        SubsystemRmCm sub = new SubsystemRmCm();
        sub.init();
        try {
            MsgQ q = RsrcMgr.instance().getRmMsgQ();
            RemoteRsrcMgr rm = RsrcMgr.instance().getRemoteRsrcMgr();
            CountDownLatch busy = new CountDownLatch(1);
            q.post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_UNAVAILABLE, "nobody") { // keeps the RM busy until released
                public String getResID() {
                    try { busy.await(); } catch (InterruptedException e) { }
                    return resID;
                }
            });
            // the first request gives up waiting; its delete is still queued
            Thread first = new Thread(() -> { try { rm.deleteEsd(0); } catch (RemoteException e) { } });
            first.start();
            CallServer.await(() -> q.size() == 1);
            first.interrupt();
            first.join();
            new Thread(() -> { try { CallServer.await(() -> q.size() == 2); } catch (Exception e) { } busy.countDown(); }).start();
            try {
                rm.updateEsd(0); // handled after the delete: the CSQ is gone
                fail("the update of a deleted CSQ reported success");
            } catch (RemoteException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("failed to get processed"));
            }
        } finally {
            sub.destroy();
            dir.server.shutDown(true);
        }
    }
}
