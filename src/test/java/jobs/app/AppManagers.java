package jobs.app;

import static org.junit.Assert.*;

import com.cisco.app.ApplicationManager;
import com.cisco.app.impl.ApplicationManagerImpl;
import com.cisco.app.remote.rmi.RMIApplicationManager;
import com.cisco.app.subsystem.ConfigProperties;
import com.cisco.app.subsystem.DefaultProperties;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.channel.Channel;
import com.cisco.channel.impl.ChannelManagerImpl;
import com.cisco.contact.Contact;
import com.cisco.contact.impl.ContactManagerImpl;
import com.cisco.event.ActiveEvent;
import com.cisco.event.Event;
import com.cisco.event.EventListener;
import com.cisco.event.EventLogger;
import com.cisco.event.EventQueue;
import com.cisco.executor.ParallelExecutor;
import com.cisco.executor.impl.ExecutorManagerImpl;
import com.cisco.services.Services;
import com.cisco.session.SessionEvent;
import com.cisco.session.impl.SessionManagerImpl;
import com.cisco.util.Properties;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application subsystem's managers, built once per JVM (the application manager registers in a
 * static slot) as SubsystemApp.initManagers builds and joins them, after SubsystemApp.init() has
 * stopped at its licence check. The engine's invoker is played by a one-session executor.
 */
public final class AppManagers {

    static final List events = Collections.synchronizedList(new ArrayList());
    /** What the managers bound in the RMI registry. */
    static final Map bound = new HashMap();
    static File root;
    static ApplicationManagerImpl apps;
    public static ContactManagerImpl contacts;

    public static synchronized void init() throws Exception {
        if (apps != null) return;
        // the subsystem sets up its configuration and log, then stops at its licence check
        root = Files.createTempDirectory("app-root").toFile();
        File props = new File(root, "properties");
        props.mkdirs();
        String log = "com.cisco.log.dir=" + new File(root, "log").getPath().replace('\\', '/') + "\n";
        Files.write(new File(props, "application.properties").toPath(), log.getBytes("ISO-8859-1"));
        Files.write(new File(props, "currency.properties").toPath(), new byte[0]);
        String installPath = System.setProperty("InstallPath", root.getPath());
        SubsystemApp sub = new SubsystemApp();
        try {
            sub.init();
            fail("init passed the licence check");
        } catch (WFSubsystemException e) {
            assertEquals("License failure", e.getMessage());
        } finally {
            if (installPath == null) System.clearProperty("InstallPath"); else System.setProperty("InstallPath", installPath);
        }
        Properties p = new Properties();
        p.setProperty("com.cisco.session.timeout", "300");
        p.setProperty("com.cisco.contact.timeout", "600");
        ConfigProperties cfg = new ConfigProperties(p, new DefaultProperties());
        final EventQueue q = new EventQueue();
        q.setLogger(new EventLogger() {
            public void postingEvent(Event e) { }
            public void postedEvent(Event e) { }
            public void dispatchingEvent(Event e) {
                if (e instanceof SessionEvent) events.add("session " + ((SessionEvent) e).getId());
            }
            public void dispatchedEvent(Event e) { }
            public void dispatchError(Event e, EventListener l, Throwable t) { events.add(t); }
            public void dispatchError(ActiveEvent e, Throwable t) { events.add(t); }
        });
        final Registry reg = (Registry) Proxy.newProxyInstance(Registry.class.getClassLoader(),
            new Class[] { Registry.class }, (proxy, m, a) -> m.getName().equals("rebind") ? bound.put(a[0], a[1]) : null);
        // behind the check: the order and wiring of SubsystemApp.initManagers
        new ExecutorManagerImpl(cfg);
        final ParallelExecutor engine = ParallelExecutor.create("MIVR", "ENG", 1, 5);
        final WFInvoker invoker = new WFInvoker() {
            public WFWorkflow loadWorkflow(String name) throws WFException { throw new WFException("no scripts"); }
            public WFWorkflowTask createWorkflowTask(WFWorkflow w) throws WFException { throw new WFException("no scripts"); }
            public void invoke(WFTask task) throws WFException { invoke(task, false); }
            public void invoke(WFTask task, boolean synch) throws WFException {
                if (synch) task.execute(); else run(task, -1);
            }
            public boolean invoke(WFTask task, long timeout) throws WFException { return run(task, timeout); }
            private boolean run(WFTask task, long timeout) throws WFException {
                Runnable r = () -> {
                    try { task.execute(); } catch (Exception e) { /* the task has logged its abort */ }
                };
                try {
                    if (timeout >= 0) return engine.attempt("TASK", r, timeout);
                    engine.execute("TASK", r);
                    return true;
                } catch (InterruptedException e) {
                    throw new WFException("interrupted", e);
                }
            }
        };
        Services s = new Services() {
            public EventQueue getEventQueue() { return q; }
            public WFInvoker getInvoker() { return invoker; }
            public com.cisco.perf.PerfProvider getPerfProvider() { return null; }
            public Registry getRegistry() { return reg; }
        };
        apps = new ApplicationManagerImpl(sub, cfg, s);
        ChannelManagerImpl channels = new ChannelManagerImpl(sub, cfg, s);
        contacts = new ContactManagerImpl(sub, cfg, s);
        SessionManagerImpl sessions = new SessionManagerImpl(sub, null, cfg, s);
        apps.setBridge(contacts.getContactBridge());
        channels.setContactBridge(contacts.getContactBridge());
        contacts.setChannelBridge(channels.getChannelBridge());
        contacts.setSessionBridge(sessions.getSessionBridge());
        contacts.setApplicationBridge(apps.getApplicationBridge());
        sessions.setBridge(contacts.getContactBridge());
    }

    /** The administration's remote application manager, as bound in the registry. */
    public static RMIApplicationManager remote() {
        return (RMIApplicationManager) bound.get("com.cisco.app.remote.rmi.RMIApplicationManager");
    }

    /**
     * Leaves the state a successful licence checkout for the type leaves: its class, found as
     * instantiate finds it after the check (the type's class name under the first package of
     * com.cisco.app.pkgs and the built-in ones that has it), in the manager's class cache.
     */
    public static void licensed(String type) throws Exception {
        Method m = ApplicationManagerImpl.class.getDeclaredMethod("typeToPackageName", String.class);
        m.setAccessible(true);
        String name = "." + m.invoke(null, type);
        Class c = null;
        for (String p : (System.getProperty("com.cisco.app.pkgs", "") + "|com.cisco.app.impl").split("\\|")) {
            try {
                c = Class.forName(p.trim() + name);
                break;
            } catch (ClassNotFoundException e) {
            }
        }
        Field f = ApplicationManagerImpl.class.getDeclaredField("classes");
        f.setAccessible(true);
        ((Map) f.get(ApplicationManager.getManager())).put(type, c);
    }

    /** Gives the contact the channels, as the channel manager hands a contact the idle channels of its groups. */
    public static void attach(Contact contact, Channel... channels) throws Exception {
        contacts.getContactBridge().getStub(contact).addChannels(channels, 0);
    }

    /** Leaves the state a licence for one IVR port leaves: one permit for a dialog channel. */
    public static void ivrPort() throws Exception {
        Field f = ContactManagerImpl.class.getDeclaredField("ivrPorts");
        f.setAccessible(true);
        ((Semaphore) f.get(contacts)).release();
    }
}
