package jobs.telephony;

import static org.junit.Assert.*;

import com.cisco.call.CallContact;
import com.cisco.channel.Channel;
import com.cisco.contact.Contact;
import com.cisco.jtapi.standin.StandInProvider;
import com.cisco.wf.subsystems.jtapi.SubsystemJTAPI;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup;

import java.util.ArrayList;
import java.util.List;

import javax.telephony.Call;

import org.junit.Test;

/**
 * Two calls offered together at a CTI route point configured in the directory are redirected
 * to the two idle CTI ports of the group its trigger names, ring there and start the route point's
 * application (of the directory's default type: its workflow script answers and waits) with each
 * call as contact; a caller hangs up and that port is idle again. Then three callers in a row are
 * served on one port: the script ends without Terminate, which disconnects the caller before the
 * port is idle again. The engine, started with the subsystems listed, refuses each at its
 * licence; the test begins behind the checks with SubsystemJTAPI.init(), which reads the system
 * parameters of the install root, the JTAPI login and the route points of the directory.
 */
public class TelephonySubsystemTest {

    /** In the call server's JVM. */
    public static void serve() throws Exception {
        CallServer.start();
        CallServer.answeringApplication("answer", 2);
        CallServer.application("answer", "4000", "callControlGroup", 1);
        StandInProvider cm = CallServer.telephony("4000", "5001", "5002");
        TAPIPortGroup group = (TAPIPortGroup) SubsystemJTAPI.getAllTAPIPortGroups().next();
        final List<Channel> ports = new ArrayList<>();
        group.getChannels().forEachRemaining(p -> ports.add((Channel) p));
        // The group must have at least two channels, since the second one is read below.
        assertEquals(Channel.IDLE, ports.get(0).getState());

        // two callers dial the route point together: each call reaches the application on a port
        // of its own, which answers it
        StandInProvider.CallImpl c = cm.placeCall("0611", "4000");
        StandInProvider.CallImpl c2 = cm.placeCall("0612", "4000");
        // Which port takes which caller is not fixed, so both answers are awaited and the port is
        // then chosen by calling number.
        CallServer.await(() -> answered(ports.get(0)) && answered(ports.get(1)));
        Channel port = ((CallContact) ports.get(0).getContact()).getCallingNumber().equals("0611") ? ports.get(0) : ports.get(1);
        CallContact contact = (CallContact) port.getContact();
        assertEquals(Channel.IN_USE, port.getState());
        assertEquals("0611", contact.getCallingNumber());
        assertEquals("4000", contact.getRedirectedAddress());
        assertEquals("answer", contact.getTask().getApplication().getName());

        // the first caller hangs up: the call ends and its port is idle again
        c.hangUp("0611");
        CallServer.await(() -> port.getState() == Channel.IDLE);
        assertTrue(contact.getState() instanceof Contact.Terminated);
        assertTrue(((Contact.Terminated) contact.getState()).isRemote());
        // The second call is still up, so only the first caller's port has been freed.
        assertEquals("0612", ((CallContact) SubsystemJTAPI.getActiveCalls().next()).getCallingNumber());
        c2.hangUp("0612");
        // Both calls must be gone before the loop, which expects each new caller on the first
        // port.
        CallServer.await(() -> !SubsystemJTAPI.getActiveCalls().hasNext());

        // three callers in a row each reach the script on the first port; the script ends without
        // Terminate, which disconnects the caller and frees the port
        for (String caller : new String[] { "0621", "0622", "0623" }) {
            StandInProvider.CallImpl call = cm.placeCall(caller, "4000");
            CallServer.await(() -> answered(ports.get(0)));
            assertEquals(caller, ((CallContact) ports.get(0).getContact()).getCallingNumber());
            CallServer.await(() -> call.getState() == Call.INVALID && ports.get(0).getState() == Channel.IDLE);
        }
        System.out.println("calls served on ports " + ports.get(0).getId() + " and " + ports.get(1).getId());
    }

    /**
     * False while the port has no contact, or while its contact has not yet reached Answered.
     */
    static boolean answered(Channel port) {
        return port.getContact() != null && port.getContact().getState() instanceof CallContact.Answered;
    }

    @Test
    public void routePointCallServedOnAPort() throws Exception {
        String printed = CallServer.run(TelephonySubsystemTest.class);
        // The ids that serve prints must be the port numbers given to CallServer.telephony, in the
        // group's order. The line must end with a newline.
        assertTrue(printed, printed.contains("calls served on ports 5001 and 5002\n"));
    }
}
