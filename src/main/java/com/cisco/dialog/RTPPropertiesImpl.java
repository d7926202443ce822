package com.cisco.dialog;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * RTP properties of a local stream end: this host, a port and a payload.
 */
public abstract class RTPPropertiesImpl implements RTPProperties {
    private final InetAddress address;
    private final int port;
    private final int payload;
    private final int size;
    private final int bitRate;

    /**
     * Package-private, so instances come only through the Input and Output subclasses.
     */
    RTPPropertiesImpl(InetAddress address, int port, int payload, int size, int bitRate) {
        this.address = address;
        this.port = port;
        this.payload = payload;
        this.size = size;
        this.bitRate = bitRate;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public int getPayload() {
        return payload;
    }

    public int getSize() {
        return size;
    }

    public int getBitRate() {
        return bitRate;
    }

    public String toString() {
        // Only address, port, payload and size are shown; bit rate and the subclass fields are
        // left out.
        return "RTP[" + address + ":" + port + ",payload=" + Payload.toString(payload) + ",size=" + size + "]";
    }

    public static class Input extends RTPPropertiesImpl implements RTPProperties.Input {
        private final boolean echoCancellation;

        /** A local input of the payload, port not chosen yet. */
        public Input(int payload) throws UnknownHostException {
            // Size and bit rate start at 0 and echo cancellation is off. The local address is
            // looked up once here, and that lookup can throw UnknownHostException.
            super(InetAddress.getLocalHost(), 0, payload, 0, 0);
            this.echoCancellation = false;
        }

        /** The given input with another payload. */
        public Input(int payload, RTPProperties.Input p) {
            // Every property of p except the payload is copied, and p must not be null.
            super(p.getAddress(), p.getPort(), payload, p.getSize(), p.getBitRate());
            this.echoCancellation = p.getEchoCancellation();
        }

        public boolean getEchoCancellation() {
            return echoCancellation;
        }
    }

    public static class Output extends RTPPropertiesImpl implements RTPProperties.Output {
        private final int maxFrames;
        private final int precedence;
        private final boolean silenceSuppression;

        /** The given output with another payload. */
        public Output(int payload, RTPProperties.Output p) {
            // Frames per packet, precedence and silence suppression are taken from p unchanged;
            // only the payload differs.
            super(p.getAddress(), p.getPort(), payload, p.getSize(), p.getBitRate());
            this.maxFrames = p.getMaxFramesPerPacket();
            this.precedence = p.getPrecedenceValue();
            this.silenceSuppression = p.getSilenceSuppression();
        }

        public int getMaxFramesPerPacket() {
            return maxFrames;
        }

        public int getPrecedenceValue() {
            return precedence;
        }

        public boolean getSilenceSuppression() {
            return silenceSuppression;
        }
    }
}
