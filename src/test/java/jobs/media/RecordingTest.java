package jobs.media;

import static org.junit.Assert.*;

import com.cisco.app.subsystem.ConfigProperties;
import com.cisco.app.subsystem.DefaultProperties;
import com.cisco.dialog.RTPProperties;
import com.cisco.executor.ExecutorManager;
import com.cisco.executor.impl.ExecutorManagerImpl;
import com.cisco.util.Properties;
import com.cisco.util.RegistryProperties;
import com.cisco.wf.media.AudioDocumentImpl;
import com.cisco.wf.media.RTPRecorder;
import com.cisco.wf.media.RTPStreamManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * Media: the caller's audio recorded into an audio document, as a dialog channel's media
 * manager records it: the RTP recorder opens the driver's rx stream on the channel's port (the
 * loopback driver stand-in), the caller's RTP packets arrive over UDP and the recorder writes
 * their payload into a G.711 WAV file under the install path's temp folder. The media stream
 * manager asks the licence for a port limit only (none installed: no limit), so no refusal lies
 * on this path.
 */
public class RecordingTest {

    static RTPProperties.Input port(final int port) {
        return new RTPProperties.Input() {
            public InetAddress getAddress() { return InetAddress.getLoopbackAddress(); }
            public int getPort() { return port; }
            public int getPayload() { return RTPProperties.Payload.G711_ULAW; }
            public int getSize() { return 30; }
            public int getBitRate() { return 64000; }
            public boolean getEchoCancellation() { return false; }
        };
    }

    @Test
    public void callerAudioIsRecordedToAWavDocument() throws Throwable {
        // as the subsystems' managers are started: the executors run the media streams
        new ExecutorManagerImpl(new ConfigProperties(new Properties(), new DefaultProperties()));
        File install = Files.createTempDirectory("ivr").toFile();
        new RegistryProperties("HKEY_LOCAL_MACHINE\\Software\\Cisco Systems\\CRA\\CurrentVersion")
                .put("InstallPath", install.getPath());
        int free;
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            free = probe.getLocalPort();
        }
        RTPRecorder recorder = new RTPRecorder(null, RTPStreamManager.getConfId());
        recorder.setSockRTP(port(free));
        recorder.initRecording();
        AudioDocumentImpl doc = new AudioDocumentImpl();
        recorder.startInput(doc);

        byte[] audio = new byte[20 * 240];
        for (int i = 0; i < audio.length; i++) audio[i] = (byte) (i * 7);
        try (DatagramSocket caller = new DatagramSocket()) {
            for (int off = 0; off < audio.length; off += 240) {
                byte[] rtp = new byte[12 + 240];
                rtp[0] = (byte) 0x80;
                rtp[3] = (byte) (off / 240);
                System.arraycopy(audio, off, rtp, 12, 240);
                caller.send(new DatagramPacket(rtp, rtp.length, InetAddress.getLoopbackAddress(), free));
                Thread.sleep(5);
            }
        }
        Thread.sleep(300);
        recorder.stopInput();
        doc.close();
        doc.close(); // a second close keeps the recording

        byte[] wav = Files.readAllBytes(doc.getFile().toPath());
        System.out.println("recorded " + doc.getFile() + ": " + wav.length + " bytes");
        assertEquals(7, wav[20]);
        assertArrayEquals(audio, Arrays.copyOfRange(wav, 58, wav.length));

        // The port is now the recorder's: a second recorder asking for it is refused.
        RTPRecorder second = new RTPRecorder(null, RTPStreamManager.getConfId());
        try {
            second.setSockRTP(port(free));
            fail("port in use");
        } catch (SocketException e) {
            System.out.println("refused: " + e.getMessage());
        }
        second.closeStream();
        recorder.closeStream();
    }

    @Test
    public void recorderWithoutItsStreamsRefusesTheSocket() throws Exception {
        // the media streams started before the executor manager: the recorder's streams are not created
        Field manager = ExecutorManager.class.getDeclaredField("manager");
        Field streams = RTPStreamManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        streams.setAccessible(true);
        Object m = manager.get(null), s = streams.get(null);
        RTPRecorder recorder;
        try {
            manager.set(null, null);
            streams.set(null, null);
            recorder = new RTPRecorder(null, RTPStreamManager.getConfId());
        } finally {
            manager.set(null, m);
            streams.set(null, s);
        }
        try {
            recorder.setSockRTP(port(0));
            fail("setSockRTP returned as if the socket were open");
        } catch (SocketException e) {
            System.out.println("refused: " + e.getMessage());
        }
    }
}
