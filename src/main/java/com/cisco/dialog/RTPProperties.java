package com.cisco.dialog;

import java.net.InetAddress;

/**
 * The address, port, payload and packet size of one end of an RTP stream.
 */
public interface RTPProperties {
    InetAddress getAddress();

    int getPort();

    int getPayload();

    int getSize();

    int getBitRate();

    /** Properties of a stream received. */
    interface Input extends RTPProperties {
        boolean getEchoCancellation();
    }

    /** Properties of a stream sent. */
    interface Output extends RTPProperties {
        int getMaxFramesPerPacket();

        int getPrecedenceValue();

        boolean getSilenceSuppression();
    }

    /** Payload codes (0 is none) and their names. */
    final class Payload {
        public static final int G711_ULAW = 1;
        public static final int G711_ALAW = 2;
        public static final int G729 = 4;

        /**
         * CODES and NAMES are parallel arrays: entry i of one goes with entry i of the other, so
         * both must change together.
         */
        private static final int[] CODES = { G711_ULAW, G711_ALAW, G729 };
        private static final String[] NAMES = { "G711ULAW64K", "G711ALAW64K", "G729" };

        private Payload() {
        }

        /** Returns the code of the name (or number), or 0. */
        public static int fromString(String name) {
            if (name == null) {
                return 0;
            }
            for (int i = 0; i < NAMES.length; i++) {
                // The name is trimmed and matched without case, and the decimal code is accepted
                // too, so " 4 " and "g729" both give G729.
                if (NAMES[i].equalsIgnoreCase(name.trim()) || String.valueOf(CODES[i]).equals(name.trim())) {
                    return CODES[i];
                }
            }
            return 0;
        }

        /** The WAV audio format of a payload: G.729 is format tag 307, G.711 A-law 6, mu-law 7. */
        public static com.cisco.audio.AudioFormat toAudioFormat(int payload) {
            // Any payload other than G729 and G711_ALAW, including 0 or an unknown code, maps to
            // format 7.
            return new com.cisco.audio.AudioFormat(payload == G729 ? 307 : payload == G711_ALAW ? 6 : 7);
        }

        public static String toString(int payload) {
            for (int i = 0; i < CODES.length; i++) {
                if (CODES[i] == payload) {
                    return NAMES[i];
                }
            }
            // An unknown code prints as its number, so toString(3) gives "3".
            return String.valueOf(payload);
        }
    }
}
