package com.cisco.wf.media.driver;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the native media driver (see DriverStreamManager): the user side of a
 * conference's rx stream. Received audio is gathered and handed to the callback's sendMoreData()
 * in chunks of the stream's buffer size by the event loop, or as it stands by processEvent().
 */
public class RXUserStreamManager extends DriverStreamManager implements UserStreamManager {
    private final JNIRecordCallBack callBack;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private int chunkSize = 8192;

    public RXUserStreamManager(JNIRecordCallBack callBack, int appId, int confId, int partyId)
            throws DriverException {
        super(appId, confId, partyId, "rxuser");
        this.callBack = callBack;
    }

    synchronized void receive(byte[] data, int offset, int length) {
        if (!muted) {
            pending.write(data, offset, length);
            notifyAll();
        }
    }

    public synchronized void startUserStream(int msPacketSize, int bufferSize, double lowWaterMark, int numBuffers,
            int payload) throws DriverException {
        if (bufferSize > 0) {
            chunkSize = bufferSize;
        }
        muted = false;
    }

    public void startEventLoop() throws DriverException {
        while (true) {
            byte[] chunk;
            synchronized (this) {
                while (!ended && pending.size() < chunkSize) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (ended) {
                    return;
                }
                chunk = take(chunkSize);
            }
            callBack.sendMoreData(chunk, chunk.length);
        }
    }

    public void processEvent() throws DriverException {
        byte[] chunk;
        synchronized (this) {
            chunk = take(Math.min(chunkSize, pending.size()));
        }
        if (chunk.length > 0) {
            callBack.sendMoreData(chunk, chunk.length);
        }
    }

    private byte[] take(int n) {
        byte[] all = pending.toByteArray();
        byte[] chunk = new byte[n];
        System.arraycopy(all, 0, chunk, 0, n);
        pending.reset();
        pending.write(all, n, all.length - n);
        return chunk;
    }

    public synchronized void flush() throws DriverException {
        pending.reset();
    }

    /** Drops the audio received so far. */
    public synchronized void resetDest() throws DriverException {
        pending.reset();
    }
}
