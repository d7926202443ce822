package com.cisco.wf.media.driver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Stand-in for the native media driver (see DriverStreamManager): the network side of a
 * conference's tx stream, sending RTP packets over UDP to the destination.
 */
public class TXDriverStreamManager extends DriverStreamManager {
    private DatagramSocket socket;
    private InetAddress destination;
    private int destPort;
    private int payloadType;
    private String destIp;
    private int bufferSize;
    private double lowWaterMark;
    private short sequence = 0;
    private int timestamp = 0;

    public TXDriverStreamManager(int appId, int confId, int partyId) throws DriverException {
        super(appId, confId, partyId, "tx");
    }

    /**
     * (Re)opens the stream of this conference to destIp:destPort; payload is the RTP property
     * payload (1 G.711 mu-law, 2 A-law, 4 G.729).
     */
    public void reCreateDriverStream(int appId, int confId, int partyId, int packetSize, String destIp,
            int destPort, int bufferSize, double lowWaterMark, int numBuffers, int payload) throws DriverException {
        close();
        try {
            socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            destination = InetAddress.getByName(destIp);
        } catch (IOException e) {
            throw new DriverException("cannot open the tx stream to " + destIp + ":" + destPort, e);
        }
        this.destIp = destIp;
        this.destPort = destPort;
        this.bufferSize = bufferSize;
        this.lowWaterMark = lowWaterMark;
        this.payloadType = (payload == 2) ? 8 : (payload == 4) ? 18 : 0;
    }

    /** The destination address of the stream, null before it is opened. */
    public String getDestIpAddr() {
        return destIp;
    }

    public int getDestPort() {
        return destPort;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public double getLowWaterMark() {
        return lowWaterMark;
    }

    /** Sends one RTP packet holding the given audio bytes (nothing while muted). */
    synchronized void send(byte[] audio, int length) throws DriverException {
        if (socket == null || muted) {
            return;
        }
        byte[] p = new byte[12 + length];
        p[0] = (byte) 0x80;
        p[1] = (byte) payloadType;
        p[2] = (byte) (sequence >> 8);
        p[3] = (byte) sequence;
        for (int i = 0; i < 4; i++) {
            p[4 + i] = (byte) (timestamp >> (24 - 8 * i));
            p[8 + i] = (byte) (confId >> (24 - 8 * i));
        }
        System.arraycopy(audio, 0, p, 12, length);
        sequence++;
        timestamp += length;
        try {
            socket.send(new DatagramPacket(p, p.length, destination, destPort));
        } catch (IOException e) {
            throw new DriverException("cannot send RTP packet", e);
        }
    }

    protected void close() {
        if (socket != null) {
            socket.close();
        }
    }
}
