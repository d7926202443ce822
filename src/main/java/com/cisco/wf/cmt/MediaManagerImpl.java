package com.cisco.wf.cmt;

import com.cisco.app.ApplicationException;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.dialog.RTPInputStream;
import com.cisco.dialog.RTPProperties;
import com.cisco.doc.AudioDocument;
import com.cisco.prompt.Prompt;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.SimplePromptQueue;
import com.cisco.prompt.UnsupportedPromptException;
import com.cisco.wf.dialog.DialogPromptQueue;
import com.cisco.wf.dialog.MediaDialogChannel;
import com.cisco.wf.dialog.MediaManager;
import com.cisco.wf.media.PromptPlayer;
import com.cisco.wf.media.RTPRecorder;
import com.cisco.wf.media.driver.DriverException;
import com.cisco.wf.media.driver.TXDriverStreamManager;
import com.cisco.wf.subsystems.nuance.dc.NuancePromptContext;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The media manager of a media dialog channel: a prompt queue played as WAV files through the
 * prompt player (the tx stream of the channel's conference), and the RTP recorder (its rx stream).
 */
public class MediaManagerImpl implements MediaManager {

    private final transient MediaDialogChannel channel;
    private final transient PromptPlayer player = new PromptPlayer();
    private final transient RTPRecorder recorder;
    private final transient Queue queue = new Queue();
    private transient PromptContext context;
    private transient RTPProperties.Output destination;
    private transient boolean outputOpen;

    public MediaManagerImpl(MediaDialogChannel channel) {
        this.channel = channel;
        // The recorder shares the player's conference id, so rx and tx belong to the same
        // conference.
        this.recorder = new RTPRecorder(channel, player.getConfId());
    }

    /**
     * Created on first request and then reused for the life of this manager.
     */
    public synchronized PromptContext getPromptContext() throws ChannelExecutionException {
        if (context == null) {
            context = new NuancePromptContext(channel);
        }
        return context;
    }

    public DialogPromptQueue getPromptQueue() throws ChannelExecutionException {
        return queue;
    }

    public void playPromptQueue(boolean abort, boolean sync) throws ApplicationException {
        try {
            play(abort, sync);
        } catch (PromptException e) {
            throw new ApplicationException("unable to play the prompt queue", e);
        }
    }

    public void play(boolean abort) throws PromptException {
        play(abort, true);
    }

    public void startPlay(boolean abort) throws PromptException {
        play(abort, false);
    }

    /** Plays the queued file prompts (and empties the queue); abort first stops what plays. */
    private void play(boolean abort, boolean sync) throws PromptException {
        List files = new ArrayList();
        // The queue is drained under its lock, so a prompt queued concurrently goes either into
        // this play or into the next one. Prompts that are not files go to the queue's error
        // handling.
        synchronized (queue) {
            for (Iterator i = queue.iterator(); i.hasNext();) {
                Prompt p = (Prompt) i.next();
                File f = queue.file(p);
                if (f == null) {
                    queue.error(new UnsupportedPromptException("not a file prompt: " + p));
                } else {
                    files.add(f);
                }
            }
            queue.clear();
        }
        // Abort stops the current prompt before the new files start.
        if (abort) {
            player.stop();
        }
        try {
            // The output stream opens once per destination. setTxDestination clears outputOpen, so
            // the next play reopens on the new destination.
            synchronized (this) {
                if (destination == null) {
                    throw new PromptException("no destination to play to");
                }
                if (!outputOpen) {
                    player.initializeOutputStream(destination);
                    outputOpen = true;
                }
            }
            player.play(files, sync);
        } catch (PromptException e) {
            // A PromptException passes through unwrapped; any other failure is wrapped with the
            // list of files.
            throw e;
        } catch (Exception e) {
            throw new PromptException("unable to play " + files, e);
        }
    }

    public void stopPlay() {
        player.stop();
    }

    public void muteDestination() {
        TXDriverStreamManager tx = player.getTxDriverStreamManager();
        try {
            // There is nothing to mute until the player has a tx stream. Driver failures are only
            // logged.
            if (tx != null) {
                tx.mute(true);
            }
        } catch (DriverException e) {
            channel.debug("muteDestination: " + e);
        }
    }

    public synchronized void setTxDestination(RTPProperties.Output destination) {
        this.destination = destination;
        this.outputOpen = false;
    }

    /** Opens the recorder's rx stream on the local port the caller's audio is sent to. */
    public void setRxSource(RTPProperties.Input source) {
        try {
            recorder.setSockRTP(source);
        } catch (Exception e) {
            // The failure is logged on the channel and then rethrown unchecked.
            channel.debug("setRxSource: " + e);
            throw new RuntimeException("unable to open the rx stream", e);
        }
    }

    public void stopSource() {
        recorder.stopInput();
    }

    public PromptPlayer getPromptPlayer() {
        return player;
    }

    public RTPRecorder getRTPRecorder() {
        return recorder;
    }

    /**
     * Drops queued prompts, stops playing and stops recording.
     */
    public void reset() {
        queue.clear();
        player.stop();
        recorder.stopInput();
    }

    public void initRecording() throws ApplicationException {
        recorder.initRecording();
    }

    public void record(AudioDocument doc) throws ChannelExecutionException {
        try {
            recorder.startInput(doc);
        } catch (Throwable t) {
            throw new ChannelExecutionException("unable to record", t);
        }
    }

    public void stopRecorder() {
        recorder.stopInput();
    }

    /** A stream of the audio (RTP payloads) received on the port of the properties. */
    public RTPInputStream createStream(RTPProperties.Input properties) throws ApplicationException {
        try {
            return new UdpStream(properties);
        } catch (IOException e) {
            throw new ApplicationException("unable to receive on port " + properties.getPort(), e);
        }
    }

    /** The prompt queue of this media manager. */
    static final class Queue extends SimplePromptQueue implements DialogPromptQueue {
        File file(Prompt p) {
            return toFile(p);
        }

        void error(PromptException e) throws PromptException {
            handlePromptError(e);
        }
    }

    /** The payloads of the RTP packets arriving on one UDP port, in order of arrival. */
    static final class UdpStream extends RTPInputStream {
        /**
         * Bound to the input port. Closing it ends a blocked receive, and reads then return -1.
         */
        private final DatagramSocket socket;
        private byte[] data = new byte[0];
        private int pos;

        UdpStream(RTPProperties.Input properties) throws IOException {
            super(properties);
            socket = new DatagramSocket(properties.getPort());
        }

        public int read() throws IOException {
            byte[] b = new byte[1];
            // Returns the byte as 0 to 255, or -1 at end of stream.
            return (read(b, 0, 1) < 0) ? -1 : (b[0] & 0xff);
        }

        public int read(byte[] b, int off, int len) throws IOException {
            // Loops past packets with no payload, so a read never returns 0 bytes for an empty
            // packet.
            while (pos >= data.length) {
                if (socket.isClosed()) {
                    return -1;
                }
                // DatagramSocket truncates a datagram longer than the buffer to 2048 bytes.
                byte[] buf = new byte[2048];
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                } catch (IOException e) {
                    if (socket.isClosed()) {
                        return -1;
                    }
                    throw e;
                }
                // RTP fixed header of 12 bytes plus 4 per CSRC, with the CSRC count in the low 4
                // bits of the first byte. First byte 0x80 gives 12; 0x82 gives 20.
                int header = 12 + 4 * (buf[0] & 0x0f);
                // A packet no longer than its header gives an empty payload.
                data = new byte[Math.max(0, p.getLength() - header)];
                System.arraycopy(buf, header, data, 0, data.length);
                pos = 0;
            }
            // Returns at most what is left of the current packet; a read never spans two packets.
            int n = Math.min(len, data.length - pos);
            System.arraycopy(data, pos, b, off, n);
            pos += n;
            return n;
        }

        public void close() {
            socket.close();
        }
    }
}
