package jobs.telephony;

import static org.junit.Assert.*;

import com.cisco.app.ApplicationCfgImpl;
import com.cisco.config.group.subsystem.GroupData;
import com.cisco.config.nuance.NuanceConfig;
import com.cisco.config.nuance.NuanceConfigRepository;
import com.cisco.contact.impl.ContactManagerImpl;
import com.cisco.dialog.DialogChannel;
import com.cisco.config.group.subsystem.GroupRepositoryManagerImpl;
import com.cisco.jtapi.standin.StandInPeer;
import com.cisco.jtapi.standin.StandInProvider;
import com.cisco.License.License;
import com.cisco.wf.admin.JtapiConfig;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.TeleAppConfig;
import com.cisco.wf.admin.system.SetSystemParamsCfgImpl;
import com.cisco.wf.admin.system.SystemParamsConfig;
import com.cisco.wf.subsystems.jtapi.JTAPICallControlChannel;
import com.cisco.wf.subsystems.jtapi.SubsystemJTAPI;
import com.cisco.wf.subsystems.nuance.SubsystemNuance;
import com.cisco.wf.subsystems.nuance.SubsystemNuanceGroups;
import com.cisco.wf.subsystems.nuance.dc.NuancePromptQueue;
import com.cisco.wfapi.util.WFNameValuePair;
import com.cisco.wfframework.repository.setup.ExpressLDAPSetup;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.net.ServerSocket;
import java.net.SocketException;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import jobs.app.AppManagers;

/**
 * A call server in a JVM of its own (default locale en_US, the speech dialogs' language), as the
 * tests of the telephony and speech jobs run it. Its folder holds
 * %SystemRoot%\system32\ccn\ccndir.ini (naming the directory stand-in the server starts on a free
 * port), the install root (InstallPath: the system parameters' file with the prompt and grammar
 * folders, the engine's RMI port) and the speech server's folders (the environment's nuance root,
 * the package share). The directory holds what the LDAP setup and the admin store: the node's
 * profile, the system parameters, the JTAPI login and the telephony applications with their route
 * points.
 */
public final class CallServer {

    public static final String BASE = "ou=CCN Apps, o=cisco.com";

    static File root;

    static InMemoryDirectoryServer dir;

    /** Runs serve() of the class in its own JVM on a new server folder; returns what it printed. */
    public static String run(Class test) throws Exception {
        File folder = Files.createTempDirectory("callserver").toFile();
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.language=en", "-Duser.country=US", "-DInstallPath=" + folder, "-Dcom.cisco.wf.subsystems.nuance.share=" + new File(folder, "share"),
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
     * In the server's JVM: the directory stand-in with the node's profile, ccndir.ini, the system
     * parameters (with the dialogs' default prompts) and the engine's RMI registry on a free port.
     */
    public static void start() throws Exception {
        root = new File(System.getProperty("InstallPath"));
        int port = freePort();
        dir = stubs.ldap.DirectoryLauncher.start(port, "o=cisco.com", "cn=Directory Manager", "manager");
        File ini = new File(System.getenv("SystemRoot"), "system32/ccn/ccndir.ini");
        ini.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(ini)) {
            w.println("LDAPURL=ldap://127.0.0.1:" + port);
            w.println("LDAPIDENTITY=cn=Directory Manager");
            w.println("LDAPCREDENTIALS=manager");
            w.println("PROFILE=Node1");
            w.println("APPSBASE=" + BASE);
        }
        // the node's profile (engine entry, script repository), as the LDAP setup commits it
        ExpressLDAPSetup setup = new ExpressLDAPSetup(ini.getPath());
        setup.customizeFromINI();
        setup.commit();
        write("sysparams.properties", "");
        String[] dirs = { "Prompts/system", "Prompts/user", "Grammars/system", "Grammars/user" };
        for (int i = 0; i < dirs.length; i++) {
            dirs[i] = new File(root, dirs[i]).getPath();
            new File(dirs[i], "en_US").mkdirs();
        }
        new SystemParamsConfig().saveSystemParams(new SetSystemParamsCfgImpl(dirs[0], dirs[1], dirs[2], dirs[3], 20000));
        // the dialogs' default prefixes of their error and timeout prompts
        prompt("system", "UserDialog/try_again.wav", new byte[160]);
        prompt("system", "UserDialog/still_there.wav", new byte[160]);
        new File(root, "properties").mkdirs();
        int rmi = freePort();
        write("properties/wfengine.properties", "com.cisco.wfframework.engine.RMI_PORT=" + rmi + "\n");
        LocateRegistry.createRegistry(rmi);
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

    /**
     * The application subsystem's managers (an engine of two task sessions) with a simulation
     * script application of the name that answers a call and stays on it for the time given.
     */
    public static void answeringApplication(String name, long ms) throws Exception {
        scriptApplication(name, "contact getChannel -class com.cisco.call.CallControlChannel -var call\n"
            + "contactcontrol accept -channel $call -timeout 3000\napptask sleep -timeout " + ms + "\n");
    }

    /** The application subsystem's managers with a simulation script application of the name. */
    public static void scriptApplication(String name, String text) throws Exception {
        AppManagers.init(2);
        System.setProperty("com.cisco.app.pkgs", "com.cisco.app.impl.cisco");
        AppManagers.licensed("simulation/Script");
        final File script = new File(root, name + ".script");
        Files.write(script.toPath(), text.getBytes("UTF-8"));
        AppManagers.remote().reload(new ApplicationCfgImpl(name, "simulation/Script", "", 2) {
                // each call's run of the script has its own variables
                public Object getOptionalParameter(String n) {
                    return n.equals("script") ? script.getPath() : n.equals("sharedContext") ? "false" : null;
                }
                public Iterator getOptionalParameters() { return Arrays.asList("script", "sharedContext").iterator(); }
            });
    }

    /**
     * The telephony server of the JTAPI login stored in the directory with CTI port group 1 of the
     * ports; the telephony subsystem started as the engine starts it once its licence is checked
     * out (which it never is here), until it is in service.
     */
    public static StandInProvider telephony(String routePoint, String... ports) throws Exception {
        assertFalse(new License().checkout(SubsystemJTAPI.class.getName()));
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
        await(() -> jtapi.getState() == 2);
        return cm;
    }

    /**
     * The speech subsystem: its start is refused at the licence (no licensed ports); behind the
     * check, its prompt queue and its dialog group of one speech channel, as it builds its groups
     * once its database and speech servers are in service. The speech server's US English packages are in its folders.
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
        AppManagers.promptsAndGrammars();
        GroupRepositoryManagerImpl.getGroupRepositoryManagerImpl().addGroup(
            new GroupData(DialogChannel.class, groupId, "Nuance Dialog Channel", "speech", 1));
        new SubsystemNuanceGroups(ss).initDialogCtrlGroups(new NuanceConfigRepository().getNuanceConfig());
    }

    /** Leaves the state a licence for one IVR port and one speech port leaves. */
    public static void licensedPorts() throws Exception {
        AppManagers.ivrPort();
        Field f = ContactManagerImpl.class.getDeclaredField("asrPorts");
        f.setAccessible(true);
        ((Semaphore) f.get(AppManagers.contacts)).release();
    }

    /** Waits until the port that answered the call receives its audio (the recorder holds the UDP port). */
    public static void mediaStarted(final StandInProvider.CallImpl call) throws Exception {
        await(() -> {
            if (call.getPortMedia() == null) return false;
            try (DatagramSocket s = new DatagramSocket(call.getPortMedia())) {
                return false;
            } catch (SocketException e) {
                return true;
            }
        });
    }

    public static void await(Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !cond.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }
}
