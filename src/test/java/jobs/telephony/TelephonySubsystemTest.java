package jobs.telephony;

import static org.junit.Assert.*;

import com.cisco.app.ApplicationCfgImpl;
import com.cisco.call.CallContact;
import com.cisco.channel.Channel;
import com.cisco.channel.Group;
import com.cisco.License.License;
import com.cisco.config.group.subsystem.GroupData;
import com.cisco.config.group.subsystem.GroupRepositoryManagerImpl;
import com.cisco.config.trigger.SetTriggerCfg;
import com.cisco.config.trigger.TriggerConfig;
import com.cisco.contact.Contact;
import com.cisco.contact.impl.ContactManagerImpl;
import com.cisco.dialog.DTMFReceiver;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.jtapi.standin.StandInPeer;
import com.cisco.jtapi.standin.StandInProvider;
import com.cisco.log.Log;
import com.cisco.wf.subsystems.jtapi.JTAPICallControlChannel;
import com.cisco.wf.subsystems.jtapi.SubsystemJTAPI;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.concurrent.Callable;

import javax.telephony.JtapiPeerFactory;
import javax.telephony.Provider;

import jobs.app.AppManagers;

import org.junit.Test;

import unnamed.MIVR_SS_TEL;

/**
 * S1: a call offered at a CTI route point is redirected to an idle CTI port of the group its
 * trigger names, rings there and starts the trigger's application with the call as contact; the
 * application answers, a digit reaches the call's media, the caller hangs up and the port is idle
 * again. The subsystem's start is refused by the licence check; the test begins behind it with the
 * port groups' set-up (SubsystemJTAPI.init without its directory and RMI parts).
 */
public class TelephonySubsystemTest {

    /** Calls a static method of the class (the set-up steps are package-private). */
    static Object call(Class c, String name, Object... args) throws Exception {
        for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The call's media: keeps the digits the caller keys. */
    static class Media extends DialogChannel implements DTMFReceiver {
        final StringBuffer digits = new StringBuffer();
        Media() { super("test media", 1); }
        protected DialogObject createObject(Class c) { return null; }
        public void injectDTMF(String d) { digits.append(d); }
    }

    static class MediaGroup extends Group {
        MediaGroup(Channel c) {
            super(DialogChannel.class, "test media", 9);
            add(c);
            setState(Channel.IDLE);
        }
    }

    static void await(Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !cond.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void routePointCallServedOnAPort() throws Exception {
        // the engine starts a subsystem only if the licence for its class checks out
        assertFalse(new License().checkout(SubsystemJTAPI.class.getName()));
        // behind the checks: the application subsystem's managers, a script application, one IVR port
        AppManagers.init();
        System.setProperty("com.cisco.app.pkgs", "com.cisco.app.impl.cisco");
        AppManagers.licensed("simulation/Script");
        AppManagers.ivrPort();
        File dir = Files.createTempDirectory("tel").toFile();
        File script = new File(dir, "answer.script");
        Files.write(script.toPath(), ("contact getChannel -class com.cisco.call.CallControlChannel -var call\n"
            + "contactcontrol accept -channel $call -timeout 3000\napptask sleep -timeout 1500\n").getBytes("UTF-8"));
        final String app = new File(dir, "answer").getPath();
        AppManagers.remote().reload(new ApplicationCfgImpl(app, "simulation/Script", "", 1) {
                public Object getOptionalParameter(String n) { return n.equals("script") ? script.getPath() : null; }
                public Iterator getOptionalParameters() { return java.util.Collections.singleton("script").iterator(); }
            });
        Media media = new Media();
        new MediaGroup(media);

        // configuration: CTI port group 1 with port 5001, route point 4000 to the application
        GroupRepositoryManagerImpl repo = GroupRepositoryManagerImpl.getGroupRepositoryManagerImpl();
        GroupData ports = new GroupData(JTAPICallControlChannel.class, 1, "Cisco CTI Port", "IVR ports", 1);
        ports.setAttribute("cti.ports", "5001");
        repo.addGroup(ports);
        SetTriggerCfg trigger = new SetTriggerCfg("4000", "JTAPI", app);
        trigger.setOptionalParameter("callControlGroup", 1);
        trigger.setOptionalParameter("primaryDialogGroup", 9);
        new TriggerConfig().setTrigger(trigger);
        StandInProvider cm = StandInPeer.getInstance().defineProvider("cm1", "ivr", "secret");
        cm.addPort("5001");
        cm.addRoutePoint("4000");
        Provider provider = JtapiPeerFactory.getJtapiPeer(null).getProvider("cm1;login=ivr;passwd=secret");
        provider.addObserver(evs -> { });

        Class tpg = TAPIPortGroup.class;
        call(tpg, "init", Log.getLog(new MIVR_SS_TEL()), null);
        call(tpg, "init", null, repo, new TriggerConfig());
        assertEquals(1, call(tpg, "init", provider));
        assertEquals(2, call(tpg, "getSubsystemState"));
        TAPIPortGroup group = (TAPIPortGroup) SubsystemJTAPI.getAllTAPIPortGroups().next();
        final Channel port = (Channel) group.getChannels().next();
        assertEquals(Channel.IDLE, port.getState());

        // a caller dials the route point: the call reaches the application on the port, which answers it
        StandInProvider.CallImpl c = cm.placeCall("0611", "4000");
        await(() -> port.getContact() != null && port.getContact().getState() instanceof CallContact.Answered);
        CallContact contact = (CallContact) port.getContact();
        assertEquals(Channel.IN_USE, port.getState());
        assertEquals("0611", contact.getCallingNumber());
        assertEquals("4000", contact.getRedirectedAddress());
        assertEquals(app, contact.getTask().getApplication().getName());
        assertSame(media, contact.getChannel(DialogChannel.class));
        assertSame(contact, SubsystemJTAPI.getActiveCalls().next());
        c.sendDigits("5");
        await(() -> media.digits.length() > 0);
        assertEquals("5", media.digits.toString());

        // the caller hangs up: the call ends and the port is idle again
        c.hangUp("0611");
        await(() -> port.getState() == Channel.IDLE);
        assertTrue(contact.getState() instanceof Contact.Terminated);
        assertTrue(((Contact.Terminated) contact.getState()).isRemote());
        assertFalse(SubsystemJTAPI.getActiveCalls().hasNext());
        // the IVR port permit given above goes back, as the other tests of this JVM found it
        Field ivrPorts = ContactManagerImpl.class.getDeclaredField("ivrPorts");
        ivrPorts.setAccessible(true);
        assertTrue(((Semaphore) ivrPorts.get(AppManagers.contacts)).attempt(0));
    }
}
