package jobs.app;

import static org.junit.Assert.*;

import com.cisco.app.Application;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationNotFoundException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.remote.RemoteApplicationManager;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.script.Script;
import com.cisco.wf.admin.ApplicationLDAPConfig;
import com.cisco.util.RegistryProperties;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.system.SetSystemParamsCfgImpl;
import com.cisco.wf.admin.system.SystemParamsConfig;
import com.cisco.wf.steps.ivr.HandledSessionStep;
import com.cisco.wf.steps.ivr.HandledSessionStepBeanInfo;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfapi.util.WFNameValuePair;
import com.cisco.wfframework.engine.WFEngine;
import com.cisco.wfframework.engine.core.Invoker;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.obj.ObjectInputStreamLoader;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.steps.core.StepDelay;
import com.cisco.wfframework.steps.core.StepDelayBeanInfo;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepIf;
import com.cisco.wfframework.steps.core.StepIfBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jobs.engine.EngineRoot;
import jobs.telephony.CallServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The application subsystem as the program joins it, in a JVM of its own (the application manager
 * is one per process): the engine started with SubsystemApp listed, which its licence check
 * refuses, as does SubsystemApp.init; behind the checks, the rest of SubsystemApp.init. An
 * application of the directory's default type runs its script on a contact, with the configuration
 * variable the admin sets; the engine's invoker runs a plain workflow task as an application; the
 * admin reloads and unloads applications over the engine's RMI registry.
 */
public class ApplicationSubsystemStartTest {

    static final String TYPE = "Cisco Script Application";
    static InMemoryDirectoryServer dir;
    static String printed;
    static File root;

    /** The engine's invoker as a load whose step licences check out leaves it: the step beans prepared. */
    public static class LicensedLoad extends Invoker {
        public com.cisco.wfapi.WFWorkflow loadWorkflow(String name) throws WFException {
            try {
                Script s = Script.getScript(name);
                WFWorkflow wf = WFWorkflow.load(s, new ObjectInputStreamLoader(new ByteArrayInputStream(s.getBytes()),
                    LicensedLoad.class.getClassLoader()));
                wf.compile();
                wf.getWorkflowContextDefinition().preprocess();
                for (Enumeration e = wf.getSteps(); e.hasMoreElements();)
                    ((WFBeanStep) e.nextElement()).getBean().preprocess();
                return wf;
            } catch (Exception e) {
                throw new WFException("unable to load " + name, e);
            }
        }
    }

    /** A call that triggers an application; tells how its task ended. */
    static class Call extends ContactApplicationTrigger {
        final BlockingQueue ends = new LinkedBlockingQueue();

        Call(String id) { super(new Contact("test", id, (Application) null) { { setState(RECEIVED); } }); }

        protected void terminate(ApplicationTask task) { super.terminate(task); ends.add("ended"); }
        protected void abort(ApplicationTask task, com.cisco.app.ApplicationException e) { super.abort(task, e); ends.add(e); }
    }

    static void save(String name, WFBeanStep step) throws Exception {
        save(name, step, null, new Vector());
    }

    /** Start, step, End; a branch step goes in the step's first branch (an If's true). */
    static void save(String name, WFBeanStep step, WFBeanStep branch, Vector vars) throws Exception {
        WFTreeWorkflow tree = new WFTreeWorkflow();
        WFBeanStep start = new WFBeanStep(null, StepStartBeanInfo.class.getName(), null);
        tree.setStartStep(start);
        WFTreeWorkflowNode node = tree.getTreeWorkflowNode(start).insertAfter(step);
        if (branch != null)
            node.insertInBranchTop(branch, 0);
        node.insertAfter(new WFBeanStep(null, StepEndBeanInfo.class.getName(), null));
        WFWorkflow wf = tree.getWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition(vars));
        WFWorkflow.save(wf, new File(Script.getRepository(), name).getPath());
    }

    /** The program, in its own JVM; its registry port is the argument. */
    public static void main(String[] args) throws Exception {
        try {
            run(args[0]);
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
        System.exit(0);
    }

    static void run(String port) throws Exception {
        // the install folder as its setup leaves it in the registry, and the system parameters the admin saves
        new RegistryProperties("HKEY_LOCAL_MACHINE\\Software\\Cisco Systems\\CRA\\CurrentVersion")
            .put("InstallPath", System.getProperty("InstallPath"));
        new SystemParamsConfig().saveSystemParams(new SetSystemParamsCfgImpl("prompts/sys", "prompts/user",
            "grammars/sys", "grammars/user", 16384));
        WFEngine engine = EngineRoot.startEngine();
        System.out.println("engine " + engine.getServiceStatus() + ", subsystems " + SubsystemManager.instance().getSubsystems().hasMoreElements());
        try {
            new SubsystemApp().init();
        } catch (WFSubsystemException e) {
            System.out.println("init: " + e.getMessage());
        }
        Script.getRepository().mkdirs();
        WFBeanStep handled = new WFBeanStep(null, HandledSessionStepBeanInfo.class.getName(), null);
        ((HandledSessionStep) handled.getBean()).setHandled(true);
        save("app.aef", handled);
        WFBeanStep delay = new WFBeanStep(null, StepDelayBeanInfo.class.getName(), null);
        ((StepDelay) delay.getBean()).setExpression(new TextExpression("1"));
        save("task.aef", delay);
        // a configuration variable (attributes 3), "basic" unless configured, that the If tests
        WFBeanStep tier = new WFBeanStep(null, StepIfBeanInfo.class.getName(), null);
        ((StepIf) tier.getBean()).setExpression(new TextExpression("tier == \"gold\""));
        save("tier.aef", tier, handled, new Vector(Arrays.asList(
            new WFExpressionVariable("tier", 3, String.class, new TextExpression("\"basic\"")))));
        try {
            SubsystemManager.instance().getInvoker().loadWorkflow("app.aef");
        } catch (WFException e) {
            System.out.println("load: " + e.getMessage());
        }

        // behind the checks: the rest of SubsystemApp.init
        SubsystemManager.instance().setInvoker(new LicensedLoad());
        SubsystemApp sub = new SubsystemApp();
        for (String step : new String[] { "initConfig", "initLDAPConfig", "initServices", "initRemote", "initManagers", "resetState" }) {
            Method m = SubsystemApp.class.getDeclaredMethod(step);
            m.setAccessible(true);
            m.invoke(sub);
        }

        // a workflow task started through the engine's invoker runs as an application
        WFInvoker invoker = SubsystemManager.instance().getInvoker();
        WFWorkflowTask task = invoker.createWorkflowTask(invoker.loadWorkflow("task.aef"));
        invoker.invoke(task);
        Thread.sleep(300);
        for (Iterator i = ApplicationManager.getManager().getTasks(); i.hasNext();) {
            Application a = ((ApplicationTask) i.next()).getApplication();
            System.out.println("task of " + a.getName() + " (" + a.getCfg().getType() + ")");
        }

        // the admin saves an application of the default type: the engine reloads it over RMI,
        // which its type's licence refuses
        LDAPConfig lc = new LDAPConfig();
        lc.setRMIHOSTNAME("127.0.0.1");
        lc.setRMIPORTNO(port);
        ApplicationLDAPConfig admin = lc.createApplicationLDAPConfig();
        admin.loadConfiguration("Hello");
        admin.setAppName("Hello");
        admin.setAppID(7);
        admin.setAppType(TYPE);
        admin.setScriptName("app.aef");
        admin.setDefaultScriptName("");
        admin.setEnabled(true);
        admin.setMaxSessions(2);
        admin.saveConfiguration();
        RemoteApplicationManager remote = lc.getRemoteApplicationManager();
        System.out.println("stub " + Proxy.isProxyClass(remote.getClass()));
        try {
            remote.reload("Hello");
        } catch (Exception e) {
            System.out.println("reload: " + e);
        }
        // behind the type's check
        AppManagers.licensed(TYPE);
        lc.getRemoteApplicationManager().reload("Hello");
        Application app = Application.getApplication("Hello");
        System.out.println("application " + app.getClass().getName() + " " + app.getId());
        Call call = new Call("call-1");
        app.invoke(call, 1000);
        System.out.println("call " + call.ends.poll(10, TimeUnit.SECONDS) + ", handled " + call.getContact().getContext().isHandled());
        // its script is changed to one that does not load: the default script runs instead
        admin.loadConfiguration("Hello");
        admin.setScriptName("missing.aef");
        admin.setDefaultScriptName("app.aef");
        admin.saveConfiguration();
        call = new Call("call-2");
        app.invoke(call, 1000);
        System.out.println("call " + call.ends.poll(10, TimeUnit.SECONDS) + ", handled " + call.getContact().getContext().isHandled());
        // its script is one with a configuration variable, which the admin sets
        admin.loadConfiguration("Hello");
        admin.setScriptName("tier.aef");
        admin.setDefaultScriptName("");
        admin.setConfigVars(new WFNameValuePair[] { new WFNameValuePair("tier", String.class.getName(), "gold") });
        admin.saveConfiguration();
        call = new Call("call-3");
        app.invoke(call, 1000);
        System.out.println("tier call " + call.ends.poll(10, TimeUnit.SECONDS) + ", handled " + call.getContact().getContext().isHandled());

        // the admin deletes it: the engine unloads it
        admin.deleteConfiguration("Hello");
        try {
            Application.getApplication("Hello");
        } catch (ApplicationNotFoundException e) {
            System.out.println("unloaded");
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        int ldap, rmi;
        try (ServerSocket s = new ServerSocket(0); ServerSocket t = new ServerSocket(0)) {
            ldap = s.getLocalPort();
            rmi = t.getLocalPort();
        }
        dir = stubs.ldap.DirectoryLauncher.start(ldap, "o=cisco.com", "cn=Directory Manager", "manager");
        root = Files.createTempDirectory("app-start").toFile();
        CallServer.ccndir(root, ldap);
        File props = new File(root, "properties");
        props.mkdirs();
        for (String n : new String[] { "wfengine.properties", "system.properties", "CustomSubsystem.properties" })
            try (InputStream in = ApplicationSubsystemStartTest.class.getResourceAsStream("/install/properties/" + n)) {
                Files.write(new File(props, n).toPath(), new String(in.readAllBytes(), "ISO-8859-1")
                    .replace("RMI_PORT=1099", "RMI_PORT=" + rmi).getBytes("ISO-8859-1"));
            }
        Files.write(new File(props, "engine.xml").toPath(),
            ("<Domain>\n  <Subsystem class=\"" + SubsystemApp.class.getName() + "\"/>\n</Domain>\n").getBytes("UTF-8"));
        Files.write(new File(props, "application.properties").toPath(),
            ("com.cisco.log.dir=" + new File(root, "log").getPath() + "\n").getBytes("ISO-8859-1"));
        Files.write(new File(props, "currency.properties").toPath(), new byte[0]);
        try (InputStream in = ApplicationSubsystemStartTest.class.getResourceAsStream("/install/sysparams.properties")) {
            Files.copy(in, new File(root, "sysparams.properties").toPath());
        }
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-DInstallPath=" + root, "-cp", System.getProperty("java.class.path"),
            ApplicationSubsystemStartTest.class.getName(), String.valueOf(rmi));
        pb.environment().put("SystemRoot", root.getPath());
        pb.redirectErrorStream(true);
        pb.directory(root);
        Process p = pb.start();
        printed = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
        assertEquals(printed, 0, p.waitFor());
    }

    @AfterClass
    public static void stop() {
        dir.shutDown(true);
    }

    @Test
    public void directoryApplicationOfTheDefaultTypeRunsItsScriptOnAContact() throws Exception {
        assertTrue(printed, printed.contains("engine 4, subsystems false\ninit: License failure\n"
            + "load: License for script step " + StepStartBeanInfo.class.getName() + " not found\n"));
        assertTrue(printed, printed.contains("reload: com.cisco.app.ApplicationLicenseViolationException: un-licensed type '"
            + TYPE + "' for application 'Hello'\napplication com.cisco.app.impl.cisco.script.Application 7\n"));
        // (the task records' writer may trace its start before the first call's end)
        assertTrue(printed, printed.matches("(?s).*\napplication com\\S* 7\n([^\n]*%MIVR-HR[^\n]*\n)*call ended, handled true\n.*"));
        // changed to a script that does not load, it runs its default script
        String log = new String(Files.readAllBytes(new File(root, "log/MIVR.log").toPath()), "ISO-8859-1");
        assertTrue(log, log.contains("SCRIPT_LOAD_ERROR: Script load error: Param_0=missing.aef"));
        assertTrue(log, log.contains("DFLT_SCRIPT_LOADED: Dflt script loaded: Param_0=app.aef"));
        assertTrue(printed, printed.contains("Current App Name = Hello\ncall ended, handled true\n"));
    }

    @Test
    public void configuredVariableReachesTheScriptsIf() {
        assertTrue(printed, printed.contains("\ntier call ended, handled true\n"));
    }

    @Test
    public void workflowTaskStartedThroughTheEnginesInvokerRunsAsAnApplication() {
        assertTrue(printed, printed.matches("(?s).*\ntask of \\$\\$TASK\\$\\$\\S*task.aef\\$\\$\\d+\\$\\$ \\(Cisco Custom Script Application\\)\n.*"));
    }

    @Test
    public void adminReloadsAndUnloadsOverTheEnginesRegistry() {
        assertTrue(printed, printed.contains("stub true\nreload: com.cisco.app.ApplicationLicenseViolationException"));
        assertTrue(printed, printed.endsWith("unloaded\n"));
    }
}
