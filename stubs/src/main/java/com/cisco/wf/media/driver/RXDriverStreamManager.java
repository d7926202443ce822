package com.cisco.wf.media.driver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Stand-in for the native media driver (see DriverStreamManager): the network side of a
 * conference's rx stream. It receives RTP packets on a loopback UDP port and hands their payloads
 * to the conference's RXUserStreamManager.
 */
public class RXDriverStreamManager extends DriverStreamManager {
    private DatagramSocket socket;

    public RXDriverStreamManager(int appId, int confId, int partyId) throws DriverException {
        super(appId, confId, partyId, "rx");
    }

    /** Opens the stream on the given port (0: any); returns the port bound. */
    public int createDriverStream(int packetSize, int port, int bufferSize, double lowWaterMark, int numBuffers,
            int payload) throws DriverException {
        try {
            socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            try {
                socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            } catch (IOException e2) {
                throw new DriverException("cannot open the rx stream", e2);
            }
        }
        final DatagramSocket s = socket;
        Thread t = new Thread("RXDriverStream-" + appId + "/" + confId) {
            public void run() {
                byte[] buf = new byte[2048];
                try {
                    while (true) {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        s.receive(p);
                        RXUserStreamManager user = (RXUserStreamManager) lookup(appId, confId, "rxuser");
                        if (!muted && user != null && p.getLength() > 12) {
                            user.receive(buf, 12, p.getLength() - 12);
                        }
                    }
                } catch (IOException closed) {
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return socket.getLocalPort();
    }

    protected void close() {
        if (socket != null) {
            socket.close();
        }
    }
}
