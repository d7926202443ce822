package jobs.speech;

import static org.junit.Assert.*;

import com.cisco.app.ApplicationInterruption;
import com.cisco.call.CallContact;
import com.cisco.channel.Channel;
import com.cisco.dialog.ConfirmDialog;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.ImplicitConfirmDialog;
import com.cisco.dialog.SimpleDigitStringDialog;
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.grammar.DigitGrammar;
import com.cisco.grammar.GSLTextGrammar;
import com.cisco.grammar.Grammar;
import com.cisco.grammar.MenuGrammar;
import com.cisco.grammar.SingleDigitGrammar;
import com.cisco.grammar.UserGrammar;
import com.cisco.jtapi.standin.StandInProvider;
import com.cisco.wf.dialog.DialogObjectImpl;
import com.cisco.wf.dialog.MediaDialogChannel;
import com.cisco.wf.subsystems.jtapi.SubsystemJTAPI;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup;
import com.cisco.wf.subsystems.nuance.dc.NuanceDialogChannel;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jobs.telephony.CallServer;

import org.junit.Test;

import vcommerce.core.sc.CoreSpeechChannel;

/**
 * A call on a CTI port gets a speech channel of the speech subsystem's
 * dialog group, as its route point's trigger names it. On that channel Simple Recognition takes
 * the menu choice the caller says after a phrase the grammar rejects, Implicit Confirmation
 * confirms on silence and not when the caller speaks, and Get Digit String collects the digits
 * pressed on the port, also keys pressed one at a time, which leave no abort to the next caller on
 * the channel. Both subsystems' starts are refused at their licences; the test begins
 * behind the checks. The caller's words reach the speech SDK stand-in (CoreSpeechChannel.hear).
 */
public class SpeechDialogsTest {

    /** In the call server's JVM. */
    public static void serve() throws Exception {
        CallServer.start();
        CallServer.answeringApplication("speech", 20);
        CallServer.application("speech", "4000", "callControlGroup", 1, "primaryDialogGroup", 2);
        CallServer.speech(2);
        StandInProvider cm = CallServer.telephony("4000", "5001");
        CallServer.licensedPorts();
        DatagramSocket phone = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        StandInProvider.CallImpl c = cm.placeCall("0611", "4000");
        c.setCallerMedia((InetSocketAddress) phone.getLocalSocketAddress());
        final Channel port = (Channel) ((TAPIPortGroup) SubsystemJTAPI.getAllTAPIPortGroups().next()).getChannels().next();
        CallServer.await(() -> port.getContact() != null && port.getContact().getState() instanceof CallContact.Answered);
        CallServer.mediaStarted(c);
        final DialogChannel dc = (DialogChannel) port.getContact().getChannel(DialogChannel.class);
        assertTrue(dc instanceof NuanceDialogChannel);
        NuanceDialogChannel ndc = (NuanceDialogChannel) dc;
        System.out.println("receives at the port's media address " + new InetSocketAddress(ndc.getRxAddress(), ndc.getRxPort()).equals(c.getPortMedia()));

        MenuGrammar menu = new MenuGrammar(Locale.US);
        menu.add("sales", "sales", "S");
        menu.add("support", "(technical support)", "T");
        SimpleRecognitionDialog sr = (SimpleRecognitionDialog) dc.create(SimpleRecognitionDialog.class);
        sr.setGrammar(menu);
        sr.setMaxErrors(1);
        CoreSpeechChannel.hear(null, "weather please");
        CoreSpeechChannel.hear(null, "technical support");
        DialogObject.Result r = sr.invoke();
        System.out.println("recognized " + ((SimpleRecognitionDialog.Result) r).getTag());

        ImplicitConfirmDialog ic = (ImplicitConfirmDialog) dc.create(ImplicitConfirmDialog.class);
        ic.setTimeout(500);
        System.out.println("silence confirms " + ((ConfirmDialog.Result) ic.invoke()).isConfirmed());
        CoreSpeechChannel.hear(null, "no");
        System.out.println("speech confirms " + ((ConfirmDialog.Result) ic.invoke()).isConfirmed());

        // digits pressed on the port before the dialog starts wait in the channel's buffer
        c.sendDigits("4711#");
        CallServer.await(() -> ((MediaDialogChannel) dc).getDtmfBuffer().size() == 5);
        SimpleDigitStringDialog gds = (SimpleDigitStringDialog) dc.create(SimpleDigitStringDialog.class);
        gds.setMaxDigits(10);
        gds.setTerminatingKey('#');
        gds.setDigitFilter("0123456789");
        System.out.println("digits " + ((SimpleDigitStringDialog.Result) gds.invoke()).getDigits());

        // keys pressed one at a time while Get Digit String listens; the next caller on the channel
        // is recognized after its prompt, with no abort left over from those keys
        Future<DialogObject.Result> digits = Executors.newSingleThreadExecutor().submit(gds::invoke);
        for (char key : "42#".toCharArray()) {
            Thread.sleep(500);
            c.sendDigits(String.valueOf(key));
        }
        System.out.println("keys " + ((SimpleDigitStringDialog.Result) digits.get()).getDigits());
        c.hangUp("0611");
        CallServer.await(() -> port.getState() == Channel.IDLE);
        StandInProvider.CallImpl c2 = cm.placeCall("0612", "4000");
        c2.setCallerMedia((InetSocketAddress) phone.getLocalSocketAddress());
        CallServer.await(() -> port.getContact() != null && port.getContact().getState() instanceof CallContact.Answered);
        CallServer.mediaStarted(c2);
        assertSame(dc, port.getContact().getChannel(DialogChannel.class));
        sr = (SimpleRecognitionDialog) dc.create(SimpleRecognitionDialog.class);
        sr.setGrammar(menu);
        CoreSpeechChannel.hear(null, "sales");
        System.out.println("next caller recognized " + ((SimpleRecognitionDialog.Result) sr.invoke()).getTag());
        c2.hangUp("0612");
    }

    @Test
    public void recognitionConfirmationAndDigitsOnASpeechChannel() throws Exception {
        String printed = CallServer.run(SpeechDialogsTest.class);
        assertTrue(printed, printed.contains("receives at the port's media address true\n"));
        assertTrue(printed, printed.contains("recognized T\nsilence confirms true\nspeech confirms false\ndigits 4711\nkeys 42\n")
            && printed.contains("\nnext caller recognized S\n"));
    }

    @Test
    public void grammarsOfDifferentContentDiffer() throws Exception {
        assertFalse(new GSLTextGrammar("tag", "yes").equals(new GSLTextGrammar("tag", "no")));
        assertFalse(new UserGrammar("a", Locale.US).equals(new UserGrammar("b", Locale.US)));
        assertFalse(DigitGrammar.create("1=a").equals(DigitGrammar.create("2=b")));
        Grammar menu = new MenuGrammar();
        assertEquals(menu, menu);
        assertEquals(new SingleDigitGrammar('1', "a"), new SingleDigitGrammar('1', "a"));
    }

    /** A dialog that ends at once, as a nested menu of another dialog. */
    static class Menu extends DialogObjectImpl {
        public Object run() { return null; }
        public void interrupt(ApplicationInterruption interruption) { }
        public boolean receiveDTMF(String digits) { return false; }
    }

    @Test
    public void nestedDialogGivesTheChannelBackToTheDialogItInterruptedOnly() throws Exception {
        MediaDialogChannel ch = new MediaDialogChannel() {
            protected DialogObject createObject(Class doClass) { return null; }
        };
        Menu outer = new Menu(), menu = new Menu();
        outer.setChannel(ch);
        menu.setChannel(ch);
        menu.setInterruptible(false);
        ch.setDialogObject(outer);
        menu.nestedInvoke();
        assertSame(outer, ch.getDialogObject());
        ch.clearDialogObject(outer); // the outer dialog ended
        menu.nestedInvoke();
        assertNull(ch.getDialogObject());
    }
}
