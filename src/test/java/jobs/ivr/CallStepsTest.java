package jobs.ivr;

import static org.junit.Assert.*;

import com.cisco.app.Application;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.call.CallContact;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.Channel;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleDigitStringDialog;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.jtapi.standin.StandInProvider;
import com.cisco.prompt.Playable;
import com.cisco.resource.Resource;
import com.cisco.wf.steps.ivr.*;
import com.cisco.wfapi.WFStepLicensingException;
import com.cisco.wfframework.engine.core.WFWorkflowRTContainerImpl;
import com.cisco.wfframework.obj.*;
import com.cisco.wfframework.steps.core.*;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import jobs.app.AppManagers;
import jobs.engine.EngineRoot;
import jobs.telephony.CallServer;

import org.junit.Before;
import org.junit.Test;

/**
 * A script answers a simulated call (its control channel and its dialog channel, attached
 * as the channel manager attaches them), plays a prompt, collects a digit string and redirects the
 * call to the digits keyed. Steps run behind the engine's step licence check, which refuses once.
 * On a call server (CallServer), a script on a CTI port call sends digits to the caller and
 * redirects the call to an unknown and to a busy extension.
 */
public class CallStepsTest {

    static boolean refused;
    /** What the script did on the call, and what the caller keys in. */
    final List did = new ArrayList();
    String keyed = "2000";
    Object prompt;

    class Call extends CallContact {
        Call() { super("test", "call-" + System.nanoTime(), (Application) null); setState(RECEIVED); }
        public String getANIIIDigits() { return null; }
        public int getArrivalType() { return 0; }
        public String getCLID() { return null; }
        public String getCalledNumber() { return "1000"; }
        public String getDNIS() { return "1000"; }
        public String getRDNIS() { return null; }
        public String getDialedNumber() { return "1000"; }
        public String getOriginalDialedNumber() { return "1000"; }
        public String getOriginalCalledNumber() { return "1000"; }
        public String getLastRedirectedNumber() { return null; }
        public String getUserToUserInfo() { return null; }
        public Object getNetworkInfo(String name) { return null; }
    }

    class Line extends CallControlChannel {
        Line() { super("simulated", 1); }
        public void accept() { did.add("accept"); }
        public void accept(long timeout) { did.add("accept"); }
        public void accept(String media, int timeout) { did.add("accept"); }
        public void reject() { }
        public void terminate() { did.add("terminate"); }
        public void connect(Resource r, long timeout, int criteria) { }
        public void hold() { did.add("hold"); }
        public void unhold() { did.add("unhold"); }
        public void redirect(String dest, boolean copy) { did.add("redirect " + dest); }
        public void blindTransfer(String dest) { }
        public void consultTransfer(String dest, long timeout, int criteria) { }
        public void takeBackAndTransfer(String dest, long timeout) { }
        public void announcement(Playable p) { }
        public void disconnect(int treatment) { did.add("disconnect " + treatment); }
    }

    /** Its dialogs play the prompt set on them; a digit string dialog returns the digits keyed. */
    class Media extends DialogChannel {
        Media() { super("simulated", 2); }
        protected DialogObject createObject(Class c) {
            return (DialogObject) Proxy.newProxyInstance(c.getClassLoader(), new Class[] { c }, (p, m, a) -> {
                if (m.getName().equals("setPrompt")) prompt = a[0];
                if (!m.getName().equals("invoke")) return null;
                if (c != SimpleDigitStringDialog.class) {
                    did.add("play " + prompt);
                    return null;
                }
                did.add("collect after " + prompt);
                return Proxy.newProxyInstance(c.getClassLoader(), new Class[] { SimpleDigitStringDialog.Result.class },
                    (r, rm, ra) -> rm.getName().equals("getDigits") ? keyed : null);
            });
        }
    }

    @Before
    public void setUp() throws Exception {
        AppManagers.init();
        EngineRoot.init();
        WFWorkflow.setContainer(new WFWorkflowRTContainerImpl());
    }

    static WFBeanStep step(Class beanInfo) throws Exception {
        return new WFBeanStep(null, beanInfo.getName(), null);
    }

    static WFBeanStep result(String text) throws Exception {
        WFBeanStep s = step(StepAssignBeanInfo.class);
        ((StepAssign) s.getBean()).setNameValue("r", new TextExpression("\"" + text + "\""));
        return s;
    }

    /** Sets what a step's customizer sets through its package-private setter. */
    static void customize(Object bean, String setter, String value) throws Exception {
        Method m = bean.getClass().getDeclaredMethod(setter, String.class);
        m.setAccessible(true);
        m.invoke(bean, value);
    }

    /** The task of the call's application, as the application manager wraps it for the steps. */
    static WFWorkflowTask callTask(WFWorkflow wf, Contact call) {
        final ApplicationTrigger trigger = new ContactApplicationTrigger(call);
        class CallTask extends WFWorkflowTask implements WFAppTask {
            CallTask(WFWorkflow w) { super(w); }
            public Application getApplication() { return null; }
            public ApplicationTrigger getTrigger() { return trigger; }
            public ApplicationTask getTask() { return null; }
        }
        return new CallTask(wf);
    }

    /** Runs the call script on a new call; r tells the branch taken. */
    Object runCall() throws Exception {
        WFTreeWorkflow tree = new WFTreeWorkflow();
        WFBeanStep start = step(StepStartBeanInfo.class);
        tree.setStartStep(start);
        WFBeanStep play = step(OutputStepBeanInfo.class);
        ((OutputStep) play.getBean()).setPromptDTMFFormula("\"welcome.wav\"");
        WFBeanStep digits = step(ParseInputStepBeanInfo.class);
        customize(digits.getBean(), "setInputVarName", "digits");
        ((ParseInputStep) digits.getBean()).setPromptFormula("\"account.wav\"");
        ((ParseInputStep) digits.getBean()).setInputLength(4);
        WFBeanStep redirect = step(RedirectStepBeanInfo.class);
        ((RedirectStep) redirect.getBean()).setExtnVarName("digits");
        WFTreeWorkflowNode n = tree.getTreeWorkflowNode(start).insertAfter(step(AcceptStepBeanInfo.class));
        n = n.insertAfter(play).insertAfter(digits);
        n.insertInBranchTop(result("no digits"), 1);
        n = n.insertAfter(redirect);
        n.insertInBranchTop(result("redirected"), 0);
        n.insertAfter(step(StepEndBeanInfo.class));
        WFWorkflow wf = tree.getWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition(new Vector(Arrays.asList(
            new WFExpressionVariable("digits", 0, String.class, new TextExpression("\"\"")),
            new WFExpressionVariable("r", 0, String.class, new TextExpression("\"\""))))));
        File aef = File.createTempFile("call", ".aef");
        aef.deleteOnExit();
        WFWorkflow.save(wf, aef.getPath());

        wf = WFWorkflow.load(aef.getPath(), getClass().getClassLoader());
        assertEquals(new Vector(), wf.compile().getAllCompileErrors());
        wf.getWorkflowContextDefinition().preprocess();
        for (Enumeration e = wf.getSteps(); e.hasMoreElements();) {
            WFBeanStep b = (WFBeanStep) e.nextElement();
            if (!refused && b.getBean() instanceof AcceptStep) {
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
        // the call, with the channels the channel manager gives it (one IVR port licensed)
        Call call = new Call();
        AppManagers.ivrPort();
        AppManagers.attach(call, new Line(), new Media());
        WFWorkflowTask task = callTask(wf, call);
        task.setupContext();
        task.execute();
        return task.getContext().getValue("r");
    }

    static WFBeanStep sendDigits(String digits) throws Exception {
        WFBeanStep s = step(SendDigitStringStepBeanInfo.class);
        ((SendDigitStringStep) s.getBean()).setDTMFFormula("\"" + digits + "\"");
        return s;
    }

    /**
     * In the call server's JVM: the script of a route point's application answers the call on its
     * CTI port (with a speech dialog channel), sends 123, redirects the call to 9999 (unknown) and
     * to 5001 (the port itself, busy on this call), sending 6 on Invalid and 4 on Busy, and hangs up.
     */
    public static void serve() throws Exception {
        CallServer.start();
        WFTreeWorkflow tree = new WFTreeWorkflow();
        WFBeanStep start = step(StepStartBeanInfo.class);
        tree.setStartStep(start);
        WFBeanStep unknown = step(RedirectStepBeanInfo.class), busy = step(RedirectStepBeanInfo.class);
        ((RedirectStep) unknown.getBean()).setExtnVarName("unknown");
        ((RedirectStep) busy.getBean()).setExtnVarName("busy");
        WFTreeWorkflowNode n = tree.getTreeWorkflowNode(start).insertAfter(step(AcceptStepBeanInfo.class))
            .insertAfter(sendDigits("123")).insertAfter(unknown);
        n.insertInBranchTop(sendDigits("6"), 2);
        n = n.insertAfter(busy);
        n.insertInBranchTop(sendDigits("4"), 1);
        n.insertAfter(step(TerminateStepBeanInfo.class)).insertAfter(step(StepEndBeanInfo.class));
        WFWorkflow wf = tree.getWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition(new Vector(Arrays.asList(
            new WFExpressionVariable("unknown", 0, String.class, new TextExpression("\"9999\"")),
            new WFExpressionVariable("busy", 0, String.class, new TextExpression("\"5001\""))))));
        CallServer.workflowApplication("calls", wf);
        CallServer.application("calls", "4000", "callControlGroup", 1, "primaryDialogGroup", 2);
        CallServer.speech(2);
        StandInProvider cm = CallServer.telephony("4000", "5001");
        CallServer.licensedPorts();
        StandInProvider.CallImpl c = cm.placeCall("0611", "4000");
        CallServer.await(() -> c.getConnections() == null);
        System.out.println("caller heard " + c.getDigitsHeard());
    }

    @Test
    public void portCallSendsDigitsAndRedirectsToUnknownAndBusyExtensions() throws Exception {
        String printed = CallServer.run(CallStepsTest.class);
        assertTrue(printed, printed.contains("caller heard 12364\n"));
    }

    @Test
    public void callIsAnsweredPromptedAndRedirectedToTheDigitsKeyed() throws Exception {
        assertEquals("redirected", runCall());
        assertEquals("[accept, play UserPrompt[name=welcome.wav,transcription=welcome.wav], "
            + "collect after UserPrompt[name=account.wav,transcription=account.wav], redirect 2000]", did.toString());
    }
}
