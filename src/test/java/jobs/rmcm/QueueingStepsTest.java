package jobs.rmcm;

import static org.junit.Assert.*;

import com.cisco.cluster.Cluster;
import com.cisco.jtapi.standin.StandInProvider;
import com.cisco.util.meshlist.MeshListElement;
import com.cisco.wf.steps.iaq.CoreIAQStep;
import com.cisco.wf.steps.iaq.InsertRsrcShortestAvgHandleTimeStepBeanInfo;
import com.cisco.wf.steps.iaq.InsertRsrcSkillStepBeanInfo;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.ESD;
import com.cisco.wf.subsystems.rmcm.Resource;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;
import com.cisco.wf.subsystems.rmcm.SubsystemRmCm;
import com.cisco.wf.subsystems.rmcm.msgs.AllocateRsrcMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcMgrMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcMgrMsgConsts;
import com.cisco.wfapi.WFStepLicensingException;
import com.cisco.wfframework.domain.WFStepTemplate;
import com.cisco.wfframework.editor.config.WFEditorConfigurableDomain;
import com.cisco.wfframework.engine.core.WFWorkflowRTContainerImpl;
import com.cisco.wfframework.obj.ReportingObject;
import com.cisco.wfframework.obj.ReportingObjects;
import com.cisco.wfframework.obj.ReportingStatAccess;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.obj.WFWorkflowTask;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.function.IntPredicate;

import jobs.app.AppManagers;
import jobs.engine.EngineRoot;
import jobs.telephony.CallServer;

import org.junit.Test;

/**
 * Scripts of the agent queueing steps, made from their BeanInfos as the editor's palette lists
 * them, run on the resource manager of the RmCm subsystem behind the licence checks. Insert
 * Resource by Skill puts agents into their "Most Skilled" CSQ's available list by their order
 * there; Insert Resource by Shortest Average Handle Time puts them into another CSQ's list by the
 * average handle time the statistics recorded for their calls (the "Resource IPCC Express" reporting
 * object): each agent takes a contact and its call at the agent's extension, answers and talks for
 * about 1, 2 or 3 s. The resource manager follows the calls with its JTAPI login (read with the
 * directory settings of %SystemRoot%, so the test runs in a JVM of its own).
 */
public class QueueingStepsTest {

    static final String ESD_ID = "C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID", RES_ID = "C6E09414-FE87-11d2-A3CA-00108300BD05_ResID";
    /**
     * Static, so the unlicensed preprocess is tried only on the first CoreIAQStep in the JVM.
     * Later runs skip it.
     */
    static boolean refused;

    /** Saves and loads the script Start, the step, End; runs it for the agent and the CSQ. */
    static void run(File dir, Class beanInfo, int csq, String agent) throws Exception {
        WFTreeWorkflow tree = new WFTreeWorkflow();
        WFBeanStep start = new WFBeanStep(null, StepStartBeanInfo.class.getName(), null);
        tree.setStartStep(start);
        tree.getTreeWorkflowNode(start).insertAfter(new WFBeanStep(null, beanInfo.getName(), null))
                .insertAfter(new WFBeanStep(null, StepEndBeanInfo.class.getName(), null));
        WFWorkflow wf = tree.getWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition(new Vector()));
        File aef = new File(dir, "queue.aef");
        // Saved and loaded again so the steps run as read back from the .aef file.
        WFWorkflow.save(wf, aef.getPath());
        wf = WFWorkflow.load(aef.getPath(), QueueingStepsTest.class.getClassLoader());
        for (Enumeration e = wf.getSteps(); e.hasMoreElements();) {
            WFBeanStep b = (WFBeanStep) e.nextElement();
            if (!refused && b.getBean() instanceof CoreIAQStep) {
                refused = true;
                try {
                    b.preprocess(); // no licence is installed
                    fail("step preprocessed without licence");
                } catch (WFStepLicensingException ex) {
                    System.out.println("licence refusal: " + ex.getMessage());
                }
            }
            b.getBean().preprocess(); // behind the check
        }
        WFWorkflowTask task = new WFWorkflowTask(wf) {};
        task.setupContext();
        task.getContextPrivate().setValue(ESD_ID, csq);
        task.getContextPrivate().setValue(RES_ID, agent);
        task.execute();
    }

    static List available(ESD esd) {
        List ids = new ArrayList();
        // The CSQ id chooses which list's links to follow, since an element can belong to several
        // lists. The walk stops at the first element with no object.
        for (MeshListElement e = esd.getAvailableRsrcList().getFrontMLE().getNext(esd.getID()); e.getObject() != null; e = e.getNext(esd.getID())) {
            ids.add(((Resource) e.getObject()).getID());
        }
        return ids;
    }

    @Test
    public void scriptsPlaceAgentsBySkillAndByAverageHandleTime() throws Exception {
        // Runs serve in a JVM of its own and returns its output. The assertion reads the line
        // printed there.
        String printed = CallServer.run(QueueingStepsTest.class);
        assertTrue(printed, printed.contains("CSQ 1 available: [bob, cy, ann]"));
    }

    /** In the test's JVM of its own. */
    public static void serve() throws Exception {
        // the palette's ICD category
        WFEditorConfigurableDomain domain = new WFEditorConfigurableDomain();
        domain.read(new String[] {new File(QueueingStepsTest.class.getResource("/properties/EditorDomain.xml").toURI()).getPath()});
        List icd = new ArrayList();
        for (Object o : domain.getStepTemplateLibraries()[0].getStepTemplates()) {
            WFStepTemplate t = (WFStepTemplate) o;
            if (t.category.getName().equals("ICD")) icd.add(t.getTypeName());
        }
        // The ICD templates, in the order the palette lists them.
        assertEquals("[InsertRsrcSkill, InsertRsrcShortestAvgHandleTime, Stop Monitor]", icd.toString());

        IcdDirectory dir = new IcdDirectory(new String[][] {{"ann", "Sales(09)-0", "1001"}, {"bob", "Sales(05)-0", "1002"},
                {"cy", "Sales(02)-0", "1003"}});
        dir.csq(0, "Skilled queue", "Most Skilled");
        dir.csq(1, "Quick queue", "Longest Available");
        EngineRoot.init();
        StandInProvider phones = ResourceManagerTest.phones("1001", "1002", "1003");
        AppManagers.init();
        WFWorkflow.setContainer(new WFWorkflowRTContainerImpl());
        File scripts = Files.createTempDirectory("queue").toFile();

        assertFalse(Cluster.getCluster().getLicense().checkout(SubsystemRmCm.class.getName()));
        SubsystemRmCm sub = new SubsystemRmCm();
        sub.init();
        try {
            RsrcMgr rm = RsrcMgr.instance();
            // The insertion order differs from the expected one. The list must follow the skill
            // levels (09, 05, 02), not the order of insertion.
            for (String a : new String[] {"cy", "ann", "bob"}) {
                run(scripts, InsertRsrcSkillStepBeanInfo.class, 0, a);
            }
            System.out.println("CSQ 0 available: " + available(rm.getEsdObject(0)));
            assertEquals("[ann, bob, cy]", available(rm.getEsdObject(0)).toString());

            // logged in and ready, each agent takes a contact and its call: bob talks about 1 s, cy 2 s,
            // ann 3 s; then each is Not Ready
            String[] agents = {"bob", "cy", "ann"}, extensions = {"1002", "1003", "1001"};
            // True only when all three agents are in the given state.
            IntPredicate all = state -> Arrays.stream(agents).allMatch(a -> rm.getResource(a).getState() == state);
            for (String a : agents) {
                rm.getRmMsgQ().post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_LOGON, a));
            }
            for (int i = 0; i < 3; i++) {
                rm.getRmMsgQ().post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_AVAILABLE, agents[i]));
                rm.getRmMsgQ().post(new AllocateRsrcMsg(new CallContact(i, "c" + i, i), 0));
            }
            // All three must be reserved before their calls are placed.
            CallServer.await(() -> all.test(Resource.RESERVED));
            StandInProvider.CallImpl[] calls = new StandInProvider.CallImpl[3];
            for (int i = 0; i < 3; i++) {
                calls[i] = phones.placeCall("555000" + i, extensions[i]);
                phones.getTerminal(extensions[i]).getTerminalConnections()[0].answer();
            }
            CallServer.await(() -> all.test(Resource.TALKING));
            for (int i = 0; i < 3; i++) {
                // Calls are answered together and hung up 1.3 s, 2.3 s and 3.3 s later. That gives
                // bob, cy, ann in increasing handle time.
                Thread.sleep(i == 0 ? 1300 : 1000);
                calls[i].hangUp("555000" + i);
            }
            CallServer.await(() -> all.test(Resource.READY));
            for (String a : agents) {
                rm.getRmMsgQ().post(new RsrcMgrMsg(RsrcMgrMsgConsts.MSG_AD_UNAVAILABLE, a));
            }
            // Acts as a barrier: the Not Ready messages are handled before the next scripts run.
            rm.getRemoteRsrcMgr().updateEsd(1); // returns once the RM has handled the messages before it
            // Inserted as ann, bob, cy, but expected back as bob, cy, ann, ordered by average
            // handle time.
            for (String a : new String[] {"ann", "bob", "cy"}) {
                run(scripts, InsertRsrcShortestAvgHandleTimeStepBeanInfo.class, 1, a);
            }
            System.out.println("CSQ 1 available: " + available(rm.getEsdObject(1)));
            assertEquals("[bob, cy, ann]", available(rm.getEsdObject(1)).toString());
            // the CSQ statistics a script reads by the name ReportingObjects registers
            ReportingObject csqs = (ReportingObject) ((Class) ReportingObjects.nameToObjectMapping.get("CSQ IPCC Express")).newInstance();
            // All three agents count as logged in to the Quick queue.
            assertEquals(3, ReportingStatAccess.getReportingStat(csqs, csqs.getFieldToMethodMapping().get("Logged-In Resources"), "Quick queue", null));
        } finally {
            sub.destroy();
            dir.server.shutDown(true);
        }
    }
}
