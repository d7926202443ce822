package com.cisco.wf.media.driver;

import com.cisco.wf.media.PromptPlayer;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native media driver (see DriverStreamManager): the user side of a conference's
 * tx stream. WAV files added as sources are read (their "data" chunk) and, once resumed, sent in
 * packets paced in real time through the conference's TXDriverStreamManager; when all are sent
 * the driver calls the player's fileSendDone().
 */
public class TXUserStreamManager extends DriverStreamManager implements UserStreamManager {
    private final PromptPlayer player;
    private final List sources = new ArrayList();
    private int msPacketSize = 30;
    private boolean resumed = false;

    public TXUserStreamManager(PromptPlayer player, int appId, int confId, int partyId) throws DriverException {
        super(appId, confId, partyId, "txuser");
        this.player = player;
    }

    /** Queues the audio of a WAV file. */
    public synchronized void addSource(String path, int audioFormat) throws DriverException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] id = new byte[4];
            in.readFully(id);
            in.skipBytes(4);
            in.readFully(id);
            if (!"WAVE".equals(new String(id, "ISO-8859-1"))) {
                throw new DriverException("not a WAV file: " + path);
            }
            while (true) {
                in.readFully(id);
                int size = Integer.reverseBytes(in.readInt());
                if ("data".equals(new String(id, "ISO-8859-1"))) {
                    byte[] data = new byte[size];
                    in.readFully(data);
                    sources.add(data);
                    return;
                }
                in.skipBytes(size);
            }
        } catch (IOException e) {
            throw new DriverException("cannot read " + path, e);
        }
    }

    public synchronized void resetSource() throws DriverException {
        sources.clear();
    }

    public synchronized void eraseSource() throws DriverException {
        sources.clear();
    }

    public synchronized void startUserStream(int msPacketSize, int bufferSize, double lowWaterMark, int numBuffers,
            int payload) throws DriverException {
        if (msPacketSize > 0) {
            this.msPacketSize = msPacketSize;
        }
    }

    /** Starts sending the queued sources. */
    public synchronized void flushAndResume() throws DriverException {
        resumed = true;
        notifyAll();
    }

    public synchronized void flush() throws DriverException {
        sources.clear();
        resumed = false;
    }

    public void processEvent() throws DriverException {
    }

    public void startEventLoop() throws DriverException {
        int packet = msPacketSize * 8;
        while (true) {
            byte[] chunk;
            synchronized (this) {
                while (!ended && !(resumed && !sources.isEmpty())) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (ended) {
                    return;
                }
                chunk = (byte[]) sources.remove(0);
            }
            TXDriverStreamManager tx = (TXDriverStreamManager) lookup(appId, confId, "tx");
            for (int off = 0; off < chunk.length && resumed && !ended; off += packet) {
                byte[] p = new byte[Math.min(packet, chunk.length - off)];
                System.arraycopy(chunk, off, p, 0, p.length);
                if (tx != null) {
                    tx.send(p, p.length);
                }
                try {
                    Thread.sleep(msPacketSize);
                } catch (InterruptedException e) {
                    return;
                }
            }
            synchronized (this) {
                if (!sources.isEmpty()) {
                    continue;
                }
                resumed = false;
            }
            player.fileSendDone();
        }
    }
}
