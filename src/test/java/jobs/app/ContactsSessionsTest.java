package jobs.app;

import static org.junit.Assert.*;

import com.cisco.app.Application;
import com.cisco.app.ApplicationTrigger;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactAdapter;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.impl.ContactManagerImpl;
import com.cisco.session.Session;
import com.cisco.session.SessionEvent;
import com.cisco.wfapi.WFTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Contacts and sessions through the managers as SubsystemApp.initManagers builds and joins them (AppManagers). */
public class ContactsSessionsTest {

    static ContactManagerImpl contacts;

    static class TestContact extends Contact {
        TestContact(String id, Application app) { super("test", id, app); }
        void set(State s) { setState(s); }
    }

    @BeforeClass
    public static void managers() throws Exception {
        AppManagers.init();
        contacts = AppManagers.contacts;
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
        assertTrue(AppManagers.events.toString(), AppManagers.events.contains("session " + SessionEvent.SESSION_DISPOSED));
    }

    @Test
    public void contactIsReceivedJoinsASessionEndsAndIsDroppedAfterItsTimeout() throws Exception {
        final List told = Collections.synchronizedList(new ArrayList());
        contacts.addListener(new ContactAdapter() {
            // (only this test's contacts: other tests' contacts share the manager)
            public void contactReceived(ContactEvent e) { if (mine(e)) told.add("received"); }
            public void contactTerminated(ContactEvent e) { if (mine(e)) told.add("terminated"); }
            boolean mine(ContactEvent e) { return "impl-1".equals(e.getContact().getImplId()); }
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

    @Test
    public void contactWithoutApplicationEndsAfterTheManagersTimeout() throws Exception {
        final List told = Collections.synchronizedList(new ArrayList());
        contacts.addListener(new ContactAdapter() {
            public void contactTerminated(ContactEvent e) { if ("impl-3".equals(e.getContact().getImplId())) told.add("terminated"); }
        }, ContactEvent.class);
        TestContact c = new TestContact("impl-3", null);
        c.set(Contact.RECEIVED);
        c.set(new Contact.TerminatedImpl(false));
        Thread.sleep(200);
        assertEquals("[]", told.toString());
        Thread.sleep(800);
        assertEquals("[terminated]", told.toString());
    }
}
