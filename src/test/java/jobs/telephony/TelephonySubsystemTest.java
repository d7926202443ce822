package jobs.telephony;

import static org.junit.Assert.*;

import com.cisco.call.CallContact;
import com.cisco.channel.Channel;
import com.cisco.contact.Contact;
import com.cisco.jtapi.standin.StandInProvider;
import com.cisco.wf.subsystems.jtapi.SubsystemJTAPI;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup;

import org.junit.Test;

/**
 * S1: a call offered at a CTI route point configured in the directory is redirected to an idle
 * CTI port of the group its trigger names, rings there and starts the route point's application
 * with the call as contact; the application answers, the caller hangs up and the port is idle
 * again. The engine starts the subsystem only once its licence checks out, which it never does;
 * the test begins behind that check with SubsystemJTAPI.init(), which reads the system parameters
 * of the install root, the JTAPI login and the route points of the directory.
 */
public class TelephonySubsystemTest {

    /** In the call server's JVM. */
    public static void serve() throws Exception {
        CallServer.start();
        CallServer.answeringApplication("answer", 1500);
        CallServer.application("answer", "4000", "callControlGroup", 1);
        StandInProvider cm = CallServer.telephony("4000", "5001");
        TAPIPortGroup group = (TAPIPortGroup) SubsystemJTAPI.getAllTAPIPortGroups().next();
        final Channel port = (Channel) group.getChannels().next();
        assertEquals(Channel.IDLE, port.getState());

        // a caller dials the route point: the call reaches the application on the port, which answers it
        StandInProvider.CallImpl c = cm.placeCall("0611", "4000");
        CallServer.await(() -> port.getContact() != null && port.getContact().getState() instanceof CallContact.Answered);
        CallContact contact = (CallContact) port.getContact();
        assertEquals(Channel.IN_USE, port.getState());
        assertEquals("0611", contact.getCallingNumber());
        assertEquals("4000", contact.getRedirectedAddress());
        assertEquals("answer", contact.getTask().getApplication().getName());
        assertSame(contact, SubsystemJTAPI.getActiveCalls().next());

        // the caller hangs up: the call ends and the port is idle again
        c.hangUp("0611");
        CallServer.await(() -> port.getState() == Channel.IDLE);
        assertTrue(contact.getState() instanceof Contact.Terminated);
        assertTrue(((Contact.Terminated) contact.getState()).isRemote());
        assertFalse(SubsystemJTAPI.getActiveCalls().hasNext());
        System.out.println("call served on port " + port.getId());
    }

    @Test
    public void routePointCallServedOnAPort() throws Exception {
        String printed = CallServer.run(TelephonySubsystemTest.class);
        assertTrue(printed, printed.endsWith("call served on port 5001\n"));
    }
}
