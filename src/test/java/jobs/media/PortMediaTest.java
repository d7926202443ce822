package jobs.media;

import static org.junit.Assert.*;

import com.cisco.audio.AudioFormat;
import com.cisco.channel.Channel;
import com.cisco.contact.Contact;
import com.cisco.jtapi.standin.StandInProvider;
import com.cisco.wf.media.DoubleBufferURLInputStream;
import com.cisco.wf.subsystems.jtapi.SubsystemJTAPI;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

import jobs.telephony.CallServer;

import org.junit.Test;

/**
 * A call on a CTI port whose script (a simulation script application) answers,
 * plays a prompt to the caller, collects the digits the caller presses on the port and records
 * the caller's message on the call's media dialog channel (a speech channel of the speech
 * subsystem's dialog group). The caller's phone receives the prompt's audio over RTP and sends its
 * own audio to the port's media address; the recording is a WAV file of the install root's temp
 * folder. Behind the telephony, speech and step licence checks.
 */
public class PortMediaTest {

    /** In the call server's JVM. */
    public static void serve() throws Exception {
        CallServer.start();
        String script;
        try (InputStream in = PortMediaTest.class.getResourceAsStream("/jobs/media/port.script")) {
            script = new String(in.readAllBytes(), "UTF-8");
        }
        CallServer.scriptApplication("media", script);
        CallServer.application("media", "4000", "callControlGroup", 1, "primaryDialogGroup", 2);
        CallServer.speech(2);
        StandInProvider cm = CallServer.telephony("4000", "5001");
        CallServer.licensedPorts();
        byte[] greeting = new byte[1600];
        for (int i = 0; i < greeting.length; i++) greeting[i] = (byte) (i * 7);
        CallServer.prompt("user", "welcome.wav", greeting);

        DatagramSocket phone = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        phone.setSoTimeout(5000);
        StandInProvider.CallImpl c = cm.placeCall("0611", "4000");
        c.setCallerMedia((InetSocketAddress) phone.getLocalSocketAddress());
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        while (heard.size() < greeting.length) {
            DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
            phone.receive(p);
            heard.write(p.getData(), 12, p.getLength() - 12);
        }
        System.out.println("greeting heard " + Arrays.equals(greeting, Arrays.copyOf(heard.toByteArray(), greeting.length)));

        // the caller keys the account, then speaks (RTP to the port) and ends with the pound key
        Thread.sleep(300);
        c.sendDigits("4711");
        final Channel port = (Channel) ((TAPIPortGroup) SubsystemJTAPI.getAllTAPIPortGroups().next()).getChannels().next();
        final Contact call = port.getContact();
        byte[] said = new byte[160 * 60];
        for (int i = 0; i < said.length; i++) said[i] = (byte) (i * 13 + i / 160);
        for (int off = 0; off < said.length; off += 160) {
            byte[] rtp = new byte[12 + 160];
            rtp[0] = (byte) 0x80;
            rtp[3] = (byte) (off / 160);
            System.arraycopy(said, off, rtp, 12, 160);
            phone.send(new DatagramPacket(rtp, rtp.length, c.getPortMedia()));
            Thread.sleep(20);
        }
        c.sendDigits("#");
        CallServer.await(() -> port.getState() == Channel.IDLE);
        assertTrue(call.getState() instanceof Contact.Terminated);
        assertFalse(((Contact.Terminated) call.getState()).isRemote());
        File[] recorded = new File(System.getProperty("InstallPath"), "temp").listFiles();
        assertEquals(1, recorded.length);
        byte[] wav = Files.readAllBytes(recorded[0].toPath());
        byte[] audio = Arrays.copyOfRange(wav, 58, wav.length);
        int at = indexOf(said, Arrays.copyOf(audio, 160));
        System.out.println("message recorded " + (audio.length > 160 * 10 && at >= 0
            && Arrays.equals(audio, Arrays.copyOfRange(said, at, at + audio.length))));
    }

    static int indexOf(byte[] in, byte[] part) {
        for (int i = 0; i + part.length <= in.length; i++) {
            if (Arrays.equals(part, Arrays.copyOfRange(in, i, i + part.length))) return i;
        }
        return -1;
    }

    @Test
    public void promptDigitsAndRecordingOnAPortCall() throws Exception {
        String printed = CallServer.run(PortMediaTest.class);
        assertTrue(printed, printed.contains("greeting heard true\n"));
        assertTrue(printed, printed.contains("message recorded true\n"));
    }

    /**
     * The prompt files added to an outgoing stream are closed when its sources are reset, before
     * playing or partway through it.
     */
    @Test
    public void resetSourcesClosesThePromptFiles() throws Exception {
        File wav = File.createTempFile("prompt", ".wav");
        wav.deleteOnExit();
        byte[] prompt = Arrays.copyOf(AudioFormat.getHeader(7), 58 + 40000); // longer than both buffers
        ByteBuffer.wrap(prompt).order(ByteOrder.LITTLE_ENDIAN).putInt(54, 40000); // the data chunk's size
        Files.write(wav.toPath(), prompt);
        DoubleBufferURLInputStream prompts = new DoubleBufferURLInputStream();
        for (int played = 0; played < 2; played++) {
            prompts.addSource(wav.toURI().toURL(), new AudioFormat(7));
            prompts.addSource(wav.toURI().toURL(), new AudioFormat(7));
            if (played == 1) {
                prompts.start();
                prompts.stop();
            }
            prompts.resetSources();
            Path file = wav.getCanonicalFile().toPath();
            try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
                assertEquals(0, fds.filter(fd -> {
                    try {
                        return Files.readSymbolicLink(fd).equals(file);
                    } catch (IOException gone) { // the listing's own descriptor
                        return false;
                    }
                }).count());
            }
        }
    }
}
