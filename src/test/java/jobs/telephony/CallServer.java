package jobs.telephony;

import static org.junit.Assert.*;

import com.cisco.app.ApplicationCfg;
import com.cisco.app.remote.rmi.RMIApplicationManager;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.config.group.subsystem.GroupData;
import com.cisco.config.group.subsystem.GroupRepositoryManagerImpl;
import com.cisco.config.nuance.NuanceConfig;
import com.cisco.config.nuance.NuanceConfigRepository;
import com.cisco.contact.ContactManager;
import com.cisco.dialog.DialogChannel;
import com.cisco.expression.TextExpression;
import com.cisco.jtapi.standin.StandInPeer;
import com.cisco.jtapi.standin.StandInProvider;
import com.cisco.script.Script;
import com.cisco.wf.admin.ApplicationLDAPConfig;
import com.cisco.wf.admin.JtapiConfig;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.TeleAppConfig;
import com.cisco.wf.admin.system.SetSystemParamsCfgImpl;
import com.cisco.wf.admin.system.SystemParamsConfig;
import com.cisco.wf.steps.ivr.AcceptStepBeanInfo;
import com.cisco.wf.subsystems.jtapi.JTAPICallControlChannel;
import com.cisco.wf.subsystems.jtapi.SubsystemJTAPI;
import com.cisco.wf.subsystems.nuance.SubsystemNuance;
import com.cisco.wf.subsystems.nuance.SubsystemNuanceGroups;
import com.cisco.wf.subsystems.nuance.dc.NuancePromptQueue;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfapi.util.WFNameValuePair;
import com.cisco.wfframework.engine.WFEngine;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.repository.setup.ExpressLDAPSetup;
import com.cisco.wfframework.steps.core.StepDelay;
import com.cisco.wfframework.steps.core.StepDelayBeanInfo;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import jobs.app.AppManagers;
import jobs.app.ApplicationSubsystemStartTest;
import jobs.engine.EngineRoot;

/**
 * A call server in a JVM of its own (default locale en_US, the speech dialogs' language), as the
 * telephony and speech tests run it: the engine started with the application,
 * telephony and speech subsystems listed, each refused at its licence. Its folder holds
 * %SystemRoot%\system32\ccn\ccndir.ini (naming the directory stand-in the server starts on a free
 * port), the install root (InstallPath: the engine's settings, the system parameters' file, the
 * prompt and grammar folders, the scripts) and the speech server's folders (the environment's
 * nuance root, the package share). The directory holds what the LDAP setup and the admin store:
 * the node's profile, the system parameters, the JTAPI login, the applications and the telephony
 * applications with their route points.
 */
public final class CallServer {

    public static final String BASE = "ou=CCN Apps, o=cisco.com", TYPE = "Cisco Script Application";

    static File root;

    static InMemoryDirectoryServer dir;

    static int rmi;

    /** Runs serve() of the class in its own JVM on a new server folder; returns what it printed. */
    public static String run(Class test) throws Exception {
        File folder = Files.createTempDirectory("callserver").toFile();
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.language=en", "-Duser.country=US", "-DInstallPath=" + folder,
                "-Dcom.cisco.wf.subsystems.nuance.share=" + new File(folder, "share"),
                "-cp", System.getProperty("java.class.path"), CallServer.class.getName(), test.getName());
        pb.environment().put("SystemRoot", new File(folder, "SystemRoot").getPath());
        pb.environment().put("nuance", new File(folder, "nuance").getPath());
        pb.directory(folder);
        pb.redirectErrorStream(true);
        Process p = pb.start();
        String printed = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
        assertEquals(printed, 0, p.waitFor());
        return printed;
    }

    /** In the server's JVM: runs serve() of the test class named; exits 1 when it fails. */
    public static void main(String[] args) {
        try {
            Class.forName(args[0]).getMethod("serve").invoke(null);
            System.exit(0);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * In the server's JVM: the directory (see directory()); the engine started with the application,
     * telephony and speech subsystems listed, all refused at their licences; behind the checks the
     * rest of the application subsystem's init, with the engine's invoker as a load whose step
     * licences check out leaves it.
     */
    public static void start() throws Exception {
        directory();
        new File(root, "properties").mkdirs();
        rmi = freePort();
        for (String n : new String[] { "wfengine.properties", "system.properties", "CustomSubsystem.properties" }) {
            try (InputStream in = CallServer.class.getResourceAsStream("/install/properties/" + n)) {
                write("properties/" + n, new String(in.readAllBytes(), "ISO-8859-1").replace("RMI_PORT=1099", "RMI_PORT=" + rmi));
            }
        }
        String list = "";
        for (Class c : new Class[] { SubsystemApp.class, SubsystemJTAPI.class, SubsystemNuance.class }) {
            list += "  <Subsystem class=\"" + c.getName() + "\"/>\n";
        }
        write("properties/engine.xml", "<Domain>\n" + list + "</Domain>\n");
        write("properties/application.properties", "com.cisco.log.dir=" + new File(root, "log").getPath().replace('\\', '/') + "\n");
        write("properties/currency.properties", "");
        final WFEngine engine = EngineRoot.startEngine();
        assertEquals(WFEngine.ENGINE_SERVICE_RUNNING, engine.getServiceStatus());
        assertFalse(SubsystemManager.instance().getSubsystems().hasMoreElements());

        // behind the checks: SubsystemApp.init stops at its licence check; the rest of its init
        try {
            new SubsystemApp().init();
            fail("init passed the licence check");
        } catch (WFSubsystemException e) {
            assertEquals("License failure", e.getMessage());
        }
        SubsystemManager.instance().setInvoker(new ApplicationSubsystemStartTest.LicensedLoad());
        SubsystemApp sub = new SubsystemApp();
        for (String step : new String[] { "initConfig", "initLDAPConfig", "initServices", "initRemote", "initManagers", "resetState" }) {
            Method m = SubsystemApp.class.getDeclaredMethod(step);
            m.setAccessible(true);
            m.invoke(sub);
        }
    }

    /**
     * In the server's JVM: the directory stand-in with the node's profile, ccndir.ini and the system
     * parameters (with the dialogs' default prompts).
     */
    public static void directory() throws Exception {
        root = new File(System.getProperty("InstallPath"));
        int port = freePort();
        dir = stubs.ldap.DirectoryLauncher.start(port, "o=cisco.com", "cn=Directory Manager", "manager");
        File ini = ccndir(new File(System.getenv("SystemRoot")), port);
        // the node's profile (engine entry, script repository), as the LDAP setup commits it
        ExpressLDAPSetup setup = new ExpressLDAPSetup(ini.getPath());
        setup.customizeFromINI();
        setup.commit();
        try (InputStream in = CallServer.class.getResourceAsStream("/install/sysparams.properties")) {
            Files.copy(in, new File(root, "sysparams.properties").toPath());
        }
        String[] dirs = { "Prompts/system", "Prompts/user", "Grammars/system", "Grammars/user" };
        for (int i = 0; i < dirs.length; i++) {
            dirs[i] = new File(root, dirs[i]).getPath();
            new File(dirs[i], "en_US").mkdirs();
        }
        new SystemParamsConfig().saveSystemParams(new SetSystemParamsCfgImpl(dirs[0], dirs[1], dirs[2], dirs[3], 20000));
        // the dialogs' default prefixes of their error and timeout prompts
        prompt("system", "UserDialog/try_again.wav", new byte[160]);
        prompt("system", "UserDialog/still_there.wav", new byte[160]);
    }

    /**
     * Writes the folder's system32/ccn/ccndir.ini, the directory settings read from %SystemRoot%: the
     * directory stand-in on the port with its manager's login, the node Node1 under the base.
     */
    public static File ccndir(File systemRoot, int port) throws Exception {
        File ini = new File(systemRoot, "system32/ccn/ccndir.ini");
        ini.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(ini)) {
            w.println("LDAPURL=ldap://127.0.0.1:" + port);
            w.println("LDAPIDENTITY=cn=Directory Manager");
            w.println("LDAPCREDENTIALS=manager");
            w.println("PROFILE=Node1");
            w.println("APPSBASE=" + BASE);
        }
        return ini;
    }

    /** Writes a prompt (system or user, en_US) of the install root: a G.711 mu-law WAV file of the audio. */
    public static File prompt(String kind, String name, byte[] audio) throws Exception {
        File f = new File(root, "Prompts/" + kind + "/en_US/" + name);
        f.getParentFile().mkdirs();
        ByteBuffer b = ByteBuffer.allocate(46 + audio.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes("US-ASCII")).putInt(38 + audio.length).put("WAVEfmt ".getBytes("US-ASCII")).putInt(18);
        b.putShort((short) 7).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).putShort((short) 0);
        b.put("data".getBytes("US-ASCII")).putInt(audio.length).put(audio);
        Files.write(f.toPath(), b.array());
        return f;
    }

    static void write(String name, String text) throws Exception {
        Files.write(new File(root, name).toPath(), text.getBytes("ISO-8859-1"));
    }

    /**
     * Stores a telephony application at its route point as the admin does; the optional
     * parameters of its trigger are its configuration variables (name, value, ...).
     */
    public static void application(String name, String routePoint, Object... optional) throws Exception {
        TeleAppConfig tc = new LDAPConfig().createTeleAppConfig();
        tc.loadConfiguration(name);
        tc.setRouteAddress(routePoint);
        tc.setWfname(name + ".aef");
        tc.setEnabled(true);
        tc.setMaxSession(2);
        tc.setAppID("1");
        List vars = new ArrayList();
        for (int i = 0; i < optional.length; i += 2) {
            vars.add(new WFNameValuePair((String) optional[i], optional[i + 1].getClass().getName(), optional[i + 1]));
        }
        tc.setConfigVars((WFNameValuePair[]) vars.toArray(new WFNameValuePair[0]));
        tc.saveConfiguration(false);
    }

    /** An application (see workflowApplication) whose script answers a call and stays on it for the seconds given. */
    public static void answeringApplication(String name, int seconds) throws Exception {
        WFTreeWorkflow tree = new WFTreeWorkflow();
        WFBeanStep start = new WFBeanStep(null, StepStartBeanInfo.class.getName(), null);
        tree.setStartStep(start);
        WFBeanStep delay = new WFBeanStep(null, StepDelayBeanInfo.class.getName(), null);
        ((StepDelay) delay.getBean()).setExpression(new TextExpression(String.valueOf(seconds)));
        WFTreeWorkflowNode n = tree.getTreeWorkflowNode(start).insertAfter(new WFBeanStep(null, AcceptStepBeanInfo.class.getName(), null));
        n.insertAfter(delay).insertAfter(new WFBeanStep(null, StepEndBeanInfo.class.getName(), null));
        WFWorkflow wf = tree.getWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition(new Vector()));
        workflowApplication(name, wf);
    }

    /**
     * An application of the directory's default type that runs the workflow script: the script
     * saved in the scripts folder, the application saved by the admin, which has the engine reload
     * it over RMI (behind its type's licence check).
     */
    public static void workflowApplication(String name, WFWorkflow wf) throws Exception {
        Script.getRepository().mkdirs();
        WFWorkflow.save(wf, new File(Script.getRepository(), name + ".aef").getPath());
        AppManagers.licensed(TYPE);
        LDAPConfig lc = new LDAPConfig();
        lc.setRMIHOSTNAME("127.0.0.1");
        lc.setRMIPORTNO(String.valueOf(rmi));
        ApplicationLDAPConfig admin = lc.createApplicationLDAPConfig();
        admin.loadConfiguration(name);
        admin.setAppName(name);
        admin.setAppID(1);
        admin.setAppType(TYPE);
        admin.setScriptName(name + ".aef");
        admin.setDefaultScriptName("");
        admin.setEnabled(true);
        admin.setMaxSessions(2);
        admin.saveConfiguration();
    }

    /** A simulation script application of the name, reloaded by the admin over RMI (behind its type's licence check). */
    public static void scriptApplication(String name, String text) throws Exception {
        System.setProperty("com.cisco.app.pkgs", "com.cisco.app.impl.cisco");
        AppManagers.licensed("simulation/Script");
        File script = new File(root, name + ".script");
        Files.write(script.toPath(), text.getBytes("UTF-8"));
        ((RMIApplicationManager) LocateRegistry.getRegistry(rmi).lookup("com.cisco.app.remote.rmi.RMIApplicationManager"))
            .reload(new ScriptCfg(name, script.getPath()));
    }

    /** The configuration of a simulation script application; each call's run of the script has its own variables. */
    static class ScriptCfg implements ApplicationCfg, Serializable {
        final String name, script;

        ScriptCfg(String name, String script) {
            this.name = name;
            this.script = script;
        }

        public String getName() { return name; }
        public String getType() { return "simulation/Script"; }
        public int getId() { return 0; }
        public String getDescription() { return ""; }
        public boolean isEnabled() { return true; }
        public int getMaxSessions() { return 2; }
        public Object getOptionalParameter(String n) {
            return n.equals("script") ? script : n.equals("sharedContext") ? "false" : null;
        }
        public Iterator getOptionalParameters() { return Arrays.asList("script", "sharedContext").iterator(); }
    }

    /**
     * The telephony server of the JTAPI login stored in the directory with CTI port group 1 of the
     * ports; behind the licence check the telephony subsystem's init, until it is in service.
     */
    public static StandInProvider telephony(String routePoint, String... ports) throws Exception {
        JtapiConfig jc = new LDAPConfig().createJtapiConfig();
        jc.loadConfiguration();
        jc.setCallManager("cm1");
        jc.setUsername("ivr");
        jc.setPassword("secret");
        jc.saveConfiguration();
        StandInProvider cm = StandInPeer.getInstance().defineProvider("cm1", "ivr", "secret");
        for (int i = 0; i < ports.length; i++) cm.addPort(ports[i]);
        cm.addRoutePoint(routePoint);
        GroupData group = new GroupData(JTAPICallControlChannel.class, 1, "Cisco CTI Port", "IVR ports", ports.length);
        group.setAttribute("cti.ports", String.join(",", Arrays.asList(ports)));
        GroupRepositoryManagerImpl.getGroupRepositoryManagerImpl().addGroup(group);
        final SubsystemJTAPI jtapi = new SubsystemJTAPI();
        jtapi.init();
        await(() -> jtapi.getState() == WFSubsystem.STATE.IN_SERVICE);
        return cm;
    }

    /**
     * The speech subsystem: its init is refused at the licence (no licensed ports); behind the
     * check, its prompt queue and its dialog group of one speech channel, as it builds its groups
     * once its database and speech servers are in service. The speech server's US English packages
     * are in its folders.
     */
    public static void speech(int groupId) throws Exception {
        new File(root, "share/packages/en_US/package").mkdirs();
        new File(System.getenv("nuance"), "data/lang/English.America").mkdirs();
        new File(root, "properties/NuanceASR.properties").createNewFile();
        NuanceConfig nc = new NuanceConfig();
        nc.init();
        new NuanceConfigRepository().setNuanceConfig(nc, false);
        SubsystemNuance ss = new SubsystemNuance();
        ss.init();
        assertEquals(3, ss.getState());
        NuancePromptQueue.init();
        GroupRepositoryManagerImpl.getGroupRepositoryManagerImpl().addGroup(
            new GroupData(DialogChannel.class, groupId, "Nuance Dialog Channel", "speech", 1));
        new SubsystemNuanceGroups(ss).initDialogCtrlGroups(new NuanceConfigRepository().getNuanceConfig());
    }

    /** Leaves the state a licence for one IVR port and one speech port leaves. */
    public static void licensedPorts() throws Exception {
        for (String ports : new String[] { "ivrPorts", "asrPorts" }) {
            Field f = ContactManager.getManager().getClass().getDeclaredField(ports);
            f.setAccessible(true);
            ((Semaphore) f.get(ContactManager.getManager())).release();
        }
    }

    /**
     * Waits until the port that answered the call receives its audio (the recorder holds the UDP
     * port). The kernel's socket table is read rather than the port bound, which could take the
     * port from the recorder.
     */
    public static void mediaStarted(final StandInProvider.CallImpl call) throws Exception {
        await(() -> call.getPortMedia() != null && Pattern.compile("^\\s*\\d+: \\p{XDigit}+:"
                + String.format("%04X", call.getPortMedia().getPort()) + " ", Pattern.MULTILINE)
                .matcher(new String(Files.readAllBytes(new File("/proc/net/udp").toPath()))
                        + new String(Files.readAllBytes(new File("/proc/net/udp6").toPath()))).find());
    }

    public static void await(Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !cond.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }
}
