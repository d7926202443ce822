package com.cisco.audio;

/**
 * The format of a WAV audio stream, as its "fmt " chunk gives it (format tag 7 is G.711 mu-law,
 * 307 is G.729), and the WAV header the media layer writes for a recording of that format.
 */
public class AudioFormat {
    private int formatTag;
    private int channels;
    private int samplesPerSec;
    private int avgBytesPerSec;
    private int blockAlign;
    private int bitsPerSample;

    /**
     * All fields stay zero until the setters fill them, as WavAudioInputStream does from a "fmt "
     * chunk.
     */
    public AudioFormat() {
    }

    /** A mono 8 kHz format of the given tag. */
    public AudioFormat(int formatTag) {
        this.formatTag = formatTag;
        this.channels = 1;
        this.samplesPerSec = 8000;
        // G.729 gives 1000 bytes/s in 10-byte blocks, so 100 blocks a second, 10 ms each;
        // bitsPerSample stays 0.
        if (formatTag == 307) {
            this.avgBytesPerSec = 1000;
            this.blockAlign = 10;
        } else {
            // Every other tag is taken as one byte per sample: 8000 samples/s x 1 byte = 8000
            // bytes/s.
            this.avgBytesPerSec = 8000;
            this.blockAlign = 1;
            this.bitsPerSample = 8;
        }
    }

    public int getFormatTag() {
        return formatTag;
    }

    public void setFormatTag(int formatTag) {
        this.formatTag = formatTag;
    }

    /** The name of a WAV format tag (1 PCM, 6 G.711 A-law, 7 G.711 mu-law, 307 G.729), else the number. */
    public static String formatTagToString(int formatTag) {
        switch (formatTag) {
        case 1: return "PCM";
        case 6: return "G.711 A-law";
        case 7: return "G.711 mu-law";
        case 307: return "G.729";
        default: return String.valueOf(formatTag);
        }
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setSamplesPerSec(int samplesPerSec) {
        this.samplesPerSec = samplesPerSec;
    }

    public void setAvgBytesPerSec(int avgBytesPerSec) {
        this.avgBytesPerSec = avgBytesPerSec;
    }

    public void setBlockAlign(int blockAlign) {
        this.blockAlign = blockAlign;
    }

    public void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    /**
     * The WAV header of an empty recording of the given format tag: RIFF, an 18-byte "fmt " chunk
     * (22 bytes with 4 extra bytes for G.729), a "fact" chunk and the "data" chunk header; the
     * sizes are zero until the writer updates them (58 bytes in all, 62 for G.729).
     */
    public static byte[] getHeader(int formatTag) {
        AudioFormat f = new AudioFormat(formatTag);
        // The 4 bytes G.729 adds to the "fmt " chunk; they are left zero.
        int extra = (formatTag == 307) ? 4 : 0;
        // 12 (RIFF, size, WAVE) + 8 (fmt header) + 18 + extra + 12 (fact) + 8 (data header) = 58 +
        // extra. WAV is little-endian.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(58 + extra).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(0).put("WAVE".getBytes());
        // 16 bytes of fields plus the 2-byte extra size give the 18 + extra declared.
        b.put("fmt ".getBytes()).putInt(18 + extra).putShort((short) f.formatTag).putShort((short) f.channels)
                .putInt(f.samplesPerSec).putInt(f.avgBytesPerSec).putShort((short) f.blockAlign)
                .putShort((short) f.bitsPerSample).putShort((short) extra);
        // Skips the extra bytes, which stay zero because allocate zero-fills the buffer.
        b.position(b.position() + extra);
        b.put("fact".getBytes()).putInt(4).putInt(0);
        b.put("data".getBytes()).putInt(0);
        return b.array();
    }

    /**
     * avgBytesPerSec and blockAlign are not compared, so formats differing only in those are
     * equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof AudioFormat)) {
            return false;
        }
        AudioFormat f = (AudioFormat) o;
        return formatTag == f.formatTag && channels == f.channels && samplesPerSec == f.samplesPerSec
                && bitsPerSample == f.bitsPerSample;
    }

    public int hashCode() {
        // Uses only fields that equals compares, so equal formats hash alike.
        return formatTag * 31 + samplesPerSec;
    }

    public String toString() {
        return "AudioFormat[tag=" + formatTag + ",channels=" + channels + ",samplesPerSec=" + samplesPerSec
                + ",bitsPerSample=" + bitsPerSample + "]";
    }
}
