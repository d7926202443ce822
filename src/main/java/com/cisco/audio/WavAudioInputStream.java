package com.cisco.audio;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream of WAV audio: {@link #readHeader()} reads the RIFF header up to the start of the
 * "data" chunk and gives the format of its "fmt " chunk; what is read after it is the audio.
 */
public class WavAudioInputStream extends FilterInputStream {

    private AudioFormat format;

    public WavAudioInputStream(InputStream in) {
        super(in);
    }

    /**
     * Reads the header: "RIFF", its size, "WAVE", then the chunks up to "data" ("fmt " holding the
     * format; "fact" and others skipped).
     *
     * @throws IOException if the stream is not WAV audio or has no "fmt " chunk before "data"
     */
    public void readHeader() throws IOException {
        // DataInputStream reads big-endian, so each WAV number below is byte-reversed.
        DataInputStream d = new DataInputStream(in);
        if (!"RIFF".equals(tag(d))) {
            throw new IOException("not a RIFF file");
        }
        // The RIFF size is read and ignored.
        d.readInt();
        if (!"WAVE".equals(tag(d))) {
            throw new IOException("not a WAVE file");
        }
        AudioFormat f = null;
        // Stops at the "data" tag; the stream then sits at that chunk's size field.
        for (String chunk; !"data".equals(chunk = tag(d)); ) {
            // The chunk size counts the body only, not the tag or this size field.
            int size = Integer.reverseBytes(d.readInt());
            if (chunk.equals("fmt ")) {
                f = new AudioFormat();
                // Masking with 0xffff reads the 16-bit fields as unsigned, so 307 and other large
                // tags are not made negative.
                f.setFormatTag(Short.reverseBytes(d.readShort()) & 0xffff);
                f.setChannels(Short.reverseBytes(d.readShort()) & 0xffff);
                f.setSamplesPerSec(Integer.reverseBytes(d.readInt()));
                f.setAvgBytesPerSec(Integer.reverseBytes(d.readInt()));
                f.setBlockAlign(Short.reverseBytes(d.readShort()) & 0xffff);
                f.setBitsPerSample(Short.reverseBytes(d.readShort()) & 0xffff);
                // The 16 bytes just read are taken off, so only the rest of the chunk, such as the
                // extra-size field, is skipped.
                size -= 16;
            }
            // chunks are padded to an even size
            d.readFully(new byte[size + (size & 1)]);
        }
        // After this the stream is at the first audio byte.
        d.readInt(); // size of the data
        if (f == null) {
            throw new IOException("no fmt chunk before the data");
        }
        format = f;
    }

    /**
     * @return the format of the audio, the header being read first if it was not
     */
    public AudioFormat getAudioFormat() throws IOException {
        // Reads the header on first use, so this must be called before any audio is read from the
        // stream.
        if (format == null) {
            readHeader();
        }
        return format;
    }

    private static String tag(DataInputStream d) throws IOException {
        byte[] b = new byte[4];
        d.readFully(b);
        return new String(b, "US-ASCII");
    }
}
