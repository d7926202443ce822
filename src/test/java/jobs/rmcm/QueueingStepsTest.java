package jobs.rmcm;

import static org.junit.Assert.*;

import com.cisco.cluster.Cluster;
import com.cisco.util.meshlist.MeshListElement;
import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.admin.iaq.LDAPIAQConfiguration;
import com.cisco.wf.admin.iaq.SkillData;
import com.cisco.wf.steps.iaq.InsertRsrcShortestAvgHandleTimeStep;
import com.cisco.wf.steps.iaq.InsertRsrcSkillStep;
import com.cisco.wf.subsystems.rmcm.ESD;
import com.cisco.wf.subsystems.rmcm.Resource;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.obj.WFWorkflowTask;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * I6: the agent queueing steps run on a workflow task against the resource manager (behind the ICD
 * licence): Insert Resource by Skill puts agents that turn ready into their "Most Skilled" CSQ's
 * available list by their order there. The shortest-average-handle-time step stops because no
 * "Resource ICD" reporting object is registered, leaving the list as it was.
 */
public class QueueingStepsTest {

    static final String BASE = "ou=CCN Apps, o=cisco.com", MGR = "cn=Directory Manager", PW = "manager";
    static final String ESD_ID = "C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID", RES_ID = "C6E09414-FE87-11d2-A3CA-00108300BD05_ResID";

    /** Runs the step on a task of a workflow holding it, with the CSQ and agent in its private variables. */
    static void run(WFJBStep step, String agent) throws Exception {
        WFWorkflow wf = new WFWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition(new Vector()));
        WFContextDefinition vars = step.getContextDefinitionPrivate();
        for (int i = 0; i < vars.getSize(); i++) { // as saving the workflow adds them
            wf.getWorkflowContextDefinitionPrivate().add(vars.getName(i), vars.getTypeName(i), vars.getValue(i));
        }
        step.setContainer(wf);
        step.preprocess();
        WFWorkflowTask task = new WFWorkflowTask(wf) {};
        task.getContextPrivate().setValue(ESD_ID, 0);
        task.getContextPrivate().setValue(RES_ID, agent);
        assertEquals(0, step.execute(task));
    }

    static List available(ESD esd) {
        List ids = new ArrayList();
        for (MeshListElement e = esd.getAvailableRsrcList().getFrontMLE().getNext(esd.getID()); e.getObject() != null; e = e.getNext(esd.getID())) {
            Resource r = (Resource) e.getObject();
            ids.add(r.getID() + "#" + r.getOrderInEsd(esd.getID()));
        }
        return ids;
    }

    @Test
    public void agentsArePlacedInTheCsqByTheirOrder() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        InMemoryDirectoryServer dir = stubs.ldap.DirectoryLauncher.start(port, "o=cisco.com", MGR, PW);
        dir.add("dn: ou=Users, " + BASE, "objectClass: organizationalUnit", "ou: Users");
        dir.add("dn: ou=Profiles, " + BASE, "objectClass: organizationalUnit", "ou: Profiles");
        String[][] agents = {{"ann", "Sales(09)-0", "1001"}, {"bob", "Sales(05)-0", "1002"}, {"cy", "Sales(02)-0", "1003"}};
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
        iaq.saveData(new EventServiceDeskData(0, "Sales queue", "SK:Sales(01)-0", "Most Skilled", "FIFO"), true);

        // The engine loads the ICD subsystems only with the ICD licence, which is never granted.
        assertFalse(Cluster.getCluster().getLicense().checkout("ICD"));

        RsrcMgr rm = RsrcMgr.start(iaq);
        try {
            ESD esd = rm.getEsdObject(0);
            for (String a : new String[] {"cy", "ann", "bob"}) {
                run(new InsertRsrcSkillStep(), a);
            }
            System.out.println("CSQ 0 available: " + available(esd));
            assertEquals("[ann#1, bob#2, cy#3]", available(esd).toString());

            try {
                run(new InsertRsrcShortestAvgHandleTimeStep(), "cy");
                fail("inserted without handle time statistics");
            } catch (WFExecutionException e) {
                assertEquals("Resource ICD Reporting object doesn't exist", e.getMessage());
            }
            assertEquals("[ann#1, bob#2, cy#3]", available(esd).toString());
        } finally {
            rm.stop();
            dir.shutDown(true);
        }
    }
}
