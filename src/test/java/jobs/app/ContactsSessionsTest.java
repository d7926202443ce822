package jobs.app;

import static org.junit.Assert.*;

import com.cisco.app.Application;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.impl.ApplicationManagerImpl;
import com.cisco.app.subsystem.ConfigProperties;
import com.cisco.app.subsystem.DefaultProperties;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.channel.impl.ChannelManagerImpl;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactAdapter;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.impl.ContactManagerImpl;
import com.cisco.event.ActiveEvent;
import com.cisco.event.Event;
import com.cisco.event.EventListener;
import com.cisco.event.EventLogger;
import com.cisco.event.EventQueue;
import com.cisco.executor.impl.ExecutorManagerImpl;
import com.cisco.services.Services;
import com.cisco.session.Session;
import com.cisco.session.SessionEvent;
import com.cisco.session.impl.SessionManagerImpl;
import com.cisco.util.Properties;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** A4: contacts and sessions through the managers as SubsystemApp.initManagers builds and joins them. */
public class ContactsSessionsTest {

    static final List events = Collections.synchronizedList(new ArrayList());
    static ContactManagerImpl contacts;

    static class TestContact extends Contact {
        TestContact(String id, Application app) { super("test", id, app); }
        void set(State s) { setState(s); }
    }

    @BeforeClass
    public static void managers() throws Exception {
        // the subsystem sets up its configuration and log, then stops at its licence check
        File root = Files.createTempDirectory("app-root").toFile();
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
            new Class[] { Registry.class }, (proxy, m, a) -> null);
        Services s = new Services() {
            public EventQueue getEventQueue() { return q; }
            public com.cisco.wfapi.subsystem.WFInvoker getInvoker() { return null; }
            public com.cisco.perf.PerfProvider getPerfProvider() { return null; }
            public Registry getRegistry() { return reg; }
        };
        // behind the check: the order and wiring of SubsystemApp.initManagers
        new ExecutorManagerImpl(cfg);
        ApplicationManagerImpl apps = new ApplicationManagerImpl(sub, cfg, s);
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

    @Test
    public void sessionIsMappedTimesOutAndIsDisposed() throws Exception {
        Session ses = Session.getSession("call-1", null, true, null, false);
        assertSame(ses, Session.getSession("call-1", false));
        assertSame(ses, Session.getSession(ses.getId()));
        assertTrue(ses.getState() instanceof Session.Idle);
        Thread.sleep(900);
        assertTrue(String.valueOf(ses.getState()), ses.getState() instanceof Session.Disposed);
        assertNull(Session.getSession("call-1", false));
        assertTrue(events.toString(), events.contains("session " + SessionEvent.SESSION_DISPOSED));
    }

    @Test
    public void contactIsReceivedJoinsASessionEndsAndIsDroppedAfterItsTimeout() throws Exception {
        final List told = Collections.synchronizedList(new ArrayList());
        contacts.addListener(new ContactAdapter() {
            public void contactReceived(ContactEvent e) { told.add("received"); }
            public void contactTerminated(ContactEvent e) { told.add("terminated"); }
        }, ContactEvent.class);
        Application app = new Application() {
            protected void initCfg() { }
            protected WFTask createTask(ApplicationTrigger t) { return null; }
            protected WFTask createDefaultTask(ApplicationTrigger t) { return null; }
        };
        TestContact c = new TestContact("impl-1", app);
        c.set(Contact.RECEIVED);
        assertSame(c, Contact.getContact(c.getId()));
        assertSame(c, Contact.getContact("test", "impl-1"));
        Session ses = Session.getSession("call-2", null, true, c, false);
        assertSame(ses, c.getSession());
        assertTrue(ses.getContacts().hasNext());
        c.set(new Contact.TerminatedImpl(false));
        assertFalse(c.isActive());
        assertNull(Contact.getContact(c.getId()));
        Thread.sleep(200);
        assertEquals("[received]", told.toString());
        Thread.sleep(800);
        assertEquals("[received, terminated]", told.toString());
        assertFalse(ses.getContacts().hasNext());
    }
}
