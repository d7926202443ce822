package jobs.app;

import static org.junit.Assert.*;

import com.cisco.app.Application;
import com.cisco.app.ApplicationCfgImpl;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationLicenseViolationException;
import com.cisco.app.ApplicationMaxSessionsException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.app.ApplicationTimeoutException;
import com.cisco.app.impl.Busy;
import com.cisco.app.impl.cisco.simulation.Script;
import com.cisco.app.remote.rmi.RMIApplicationManager;
import com.cisco.channel.ChannelLicenseViolationException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactControlChannel;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.prompt.SystemPrompt;
import com.cisco.resource.Resource;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The application manager instantiates applications of configured types behind its per-type
 * licence check and runs their tasks on the executor; a simulation script run as an application.
 */
public class ApplicationManagerTest {

    static RMIApplicationManager admin;
    static File script;

    /** An application configuration with optional parameters, as the directory holds them. */
    static class Cfg extends ApplicationCfgImpl {
        final Map params = new HashMap();

        Cfg(String name, String type, int maxSessions, String... keyValues) {
            super(name, type, "", maxSessions);
            for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        }

        public Object getOptionalParameter(String name) { return params.get(name); }
        public Iterator getOptionalParameters() { return params.keySet().iterator(); }
    }

    /** What a caller hanging up brings into a running task. */
    public static class HangUp extends ApplicationInterruption {
        public HangUp() { super("caller hung up"); }
    }

    @BeforeClass
    public static void managers() throws Exception {
        AppManagers.init();
        admin = AppManagers.remote();
        System.setProperty("com.cisco.app.pkgs", "com.cisco.app.impl.cisco");
        script = new File(AppManagers.root, "task.script");
        Files.write(script.toPath(), "# pauses its task\napptask sleep -timeout $pause\n".getBytes("UTF-8"));
    }

    /** A call that reaches an application: tells how its task ended, "ended" or why it aborted. */
    static class Call extends ContactApplicationTrigger {
        static int calls;
        final BlockingQueue ends = new LinkedBlockingQueue();
        /** What the application did on the call's channels. */
        final List did = new ArrayList();

        Call() { super(new Contact("test", "call-" + ++calls, (Application) null) { { setState(RECEIVED); } }); }

        protected void terminate(ApplicationTask task) { super.terminate(task); ends.add("ended"); }
        protected void abort(ApplicationTask task, ApplicationException reason) {
            ends.add(String.valueOf(reason.getCause()));
            super.abort(task, reason);
        }
        Object end() throws InterruptedException { return ends.poll(5, TimeUnit.SECONDS); }

        /** The call's line, as the telephony subsystem's port controls it. */
        class Line extends ContactControlChannel {
            Line() { super("simulated", 1); }
            public void accept() { did.add("accept"); }
            public void accept(long timeout) { accept(); }
            public void reject() { }
            public void terminate() { did.add("terminate"); }
            public void connect(Resource r, long timeout, int criteria) { }
        }

        /** The call's media: its dialogs play the system prompt set on them. */
        class Media extends DialogChannel {
            Object prompt;
            Media() { super("simulated", 2); }
            protected DialogObject createObject(Class c) {
                return (DialogObject) Proxy.newProxyInstance(c.getClassLoader(), new Class[] { c }, (p, m, a) -> {
                    if (m.getName().equals("setPrompt")) prompt = a[0];
                    if (m.getName().equals("invoke")) did.add("play " + ((SystemPrompt) prompt).getName());
                    return null;
                });
            }
        }
    }

    @Test
    public void typesRefusedThenTasksRunBehindTheCheck() throws Exception {
        Cfg busy = new Cfg("busy", "Busy", 1);
        try {
            admin.reload(busy);
            fail("instantiated without licence");
        } catch (ApplicationLicenseViolationException e) {
            assertEquals("un-licensed type 'Busy' for application 'busy'", e.getMessage());
        }

        // behind the check: a built-in treatment answers a call on its line, plays its prompt on its media and hangs up
        AppManagers.licensed("Busy");
        admin.reload(busy);
        Application app = Application.getApplication("busy");
        assertTrue(app instanceof Busy);
        Call t = new Call();
        try {
            AppManagers.attach(t.getContact(), t.new Media());
            fail("a dialog channel without an IVR port licence");
        } catch (ChannelLicenseViolationException e) {
            assertEquals("license limit exceeded for dialog channels", e.getMessage());
        }
        AppManagers.ivrPort();
        AppManagers.attach(t.getContact(), t.new Line(), t.new Media());
        app.invoke(t, 1000);
        assertEquals("ended", t.end());
        assertEquals("[accept, play busy30, terminate]", t.did.toString());
        assertTrue(t.getContact().getContext().isHandled());
        // the other treatment, on the next call (the IVR port is free again)
        AppManagers.licensed("RingNoAnswer");
        admin.reload(new Cfg("rna", "RingNoAnswer", 1));
        t = new Call();
        AppManagers.attach(t.getContact(), t.new Line(), t.new Media());
        Application.getApplication("rna").invoke(t, 1000);
        assertEquals("ended", t.end());
        assertEquals("[accept, play ringback45fastbusy60, terminate]", t.did.toString());

        // a pausing simulation, its type found under a package of com.cisco.app.pkgs
        AppManagers.licensed("simulation/Script");
        // (a script application logs to <name>.log: its name is a path in the test's folder)
        String path = script.getPath(), name = new File(AppManagers.root, "pause").getPath();
        admin.reload(new Cfg(name, "simulation/Script", 2, "script", path, "pause", "5000"));
        app = Application.getApplication(name);
        assertTrue(app instanceof Script);
        Call first = new Call();
        ApplicationTask task = app.invoke(first, 1000);
        long t0 = System.currentTimeMillis();
        // the executor's one session is taken: the next invocation times out
        try {
            app.invoke(new Call(), 200);
            fail("invoked on a busy executor");
        } catch (ApplicationTimeoutException e) {
            assertEquals("invocation timeout", e.getMessage());
        }
        // reconfigured to one session, the application refuses a second one
        admin.reload(new Cfg(name, "simulation/Script", 1, "script", path, "pause", "0"));
        try {
            app.invoke(new Call(), 0);
            fail("second session");
        } catch (ApplicationMaxSessionsException e) {
            assertEquals("max of 1 reached for application '" + name + "'", e.getMessage());
        }
        // the caller hangs up: the pause is interrupted and the task aborts
        try {
            task.interrupt(new HangUp(), 1000);
            fail("the task went on");
        } catch (ApplicationTaskInactiveException e) {
            // the interruption ended the task, or it is still aborting when the second check runs
            assertTrue(e.getMessage(), e.getMessage().equals("task no longer running") || e.getMessage().equals("task is aborting"));
        }
        assertEquals("com.cisco.app.ApplicationTargetException: com.cisco.cmd.CommandException: " + path
            + ":2: apptask sleep: " + HangUp.class.getName() + ": caller hung up", first.end());
        assertTrue(System.currentTimeMillis() - t0 < 4000);
        // its session is free again, and the next task runs the script to its end
        t = new Call();
        app.invoke(t, 1000);
        assertEquals("ended", t.end());
    }

    @Test
    public void removedApplicationCountsAsOneError() throws Exception {
        AppManagers.licensed("RingNoAnswer");
        admin.reload(new Cfg("off", "RingNoAnswer", 1) { public boolean isEnabled() { return false; } });
        Application app = Application.getApplication("off");
        int disabled = count("numDisabled"), errors = count("numError");
        // a remove message, twice: the disabled application becomes one error
        Constructor c = Class.forName("com.cisco.app.impl.Message").getDeclaredConstructor(int.class, Object.class, Application.class);
        c.setAccessible(true);
        Method post = c.getDeclaringClass().getDeclaredMethod("post", c.getDeclaringClass());
        post.setAccessible(true);
        for (int i = 0; i < 2; i++) {
            post.invoke(null, c.newInstance(2, "test", app));
            assertEquals(disabled - 1, count("numDisabled"));
            assertEquals(errors + 1, count("numError"));
        }
    }

    /** Injections from several threads at once: each is counted in and out, none is lost. */
    @Test
    public void concurrentInjectionsLeaveNoneCounted() throws Exception {
        AppManagers.licensed("simulation/Script");
        String name = new File(AppManagers.root, "inject").getPath();
        admin.reload(new Cfg(name, "simulation/Script", 1, "script", script.getPath(), "pause", "0"));
        Call call = new Call();
        ApplicationTask task = Application.getApplication(name).invoke(call, 1000);
        assertEquals("ended", call.end());
        Thread[] injectors = new Thread[8];
        for (int i = 0; i < injectors.length; i++) {
            injectors[i] = new Thread(() -> {
                for (int n = 0; n < 20000; n++) {
                    try {
                        task.inject(new ApplicationException("late"));
                    } catch (ApplicationTaskInactiveException | InterruptedException e) {
                        // the task has ended: nothing is injected
                    }
                }
            });
            injectors[i].start();
        }
        for (Thread t : injectors) t.join();
        Class c = task.getClass();
        while (c.getSuperclass() != ApplicationTask.class) c = c.getSuperclass();
        Field f = c.getDeclaredField("readyToInterrupt");
        f.setAccessible(true);
        assertEquals(0, f.getInt(task));
    }

    static int count(String name) throws Exception {
        Field f = AppManagers.apps.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(AppManagers.apps);
    }

    @Test
    public void simulationScriptRunsAsAnApplication() throws Exception {
        File sim = new File(AppManagers.root, "call.script");
        Files.write(sim.toPath(), ("# the call that triggered the simulation\n"
            + "contact getType -type test\n"
            + "contact isActive -state true\n"
            + "contact getImplId -id $call\n"
            + "contact setHandled\n"
            + "apptask getApplication -var me\n"
            + "application getName -application $me -name $name\n").getBytes("UTF-8"));
        AppManagers.licensed("simulation/Script");
        String name = new File(AppManagers.root, "sim").getPath();
        Cfg cfg = new Cfg(name, "simulation/Script", 5, "script", sim.getPath(), "call", "call-" + (Call.calls + 1), "name", name);
        admin.reload(cfg);
        Call call = new Call();
        Application.getApplication(name).invoke(call, 1000);
        assertEquals("ended", call.end());
        assertFalse(call.getContact().isActive());
        // the next call is not the one the script expects: the check fails and the task aborts
        call = new Call();
        Application.getApplication(name).invoke(call, 1000);
        assertEquals("com.cisco.app.ApplicationTargetException: com.cisco.cmd.CommandException: " + sim.getPath()
            + ":4: contact getImplId: -id: unexpected impl id: call-" + Call.calls, call.end());
        String log = new String(Files.readAllBytes(new File(name + ".log").toPath()), "UTF-8");
        assertTrue(log, log.contains(":7: application getName"));
        assertTrue(log, log.contains("end of script " + sim.getPath()));
        assertTrue(log, log.contains(":4: failed: "));
    }
}
