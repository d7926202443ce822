package com.cisco.doc.util;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A document whose bytes are held in memory, so it can be read any number of times and its size
 * is known.
 */
public class CachedDocument extends AbstractDocument {
    private final byte[] buffer;
    private final String contentType;
    private final String name;

    public CachedDocument(byte[] buffer, String contentType, String name) {
        // The array is kept, not copied, and getBuffer returns that same array, so a change to it
        // shows in every later read.
        this.buffer = buffer;
        this.contentType = contentType;
        this.name = name;
    }

    /** Reads the whole document, leaving out its first <code>skip</code> bytes. */
    public CachedDocument(Document doc, int skip) throws IOException {
        InputStream in = doc.getInputStream();
        try {
            // skip may skip fewer bytes than asked, so it loops. A result of 0 or less stops it,
            // and then fewer than skip bytes are left out.
            for (long n = skip; n > 0; ) {
                long s = in.skip(n);
                if (s <= 0) {
                    break;
                }
                n -= s;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 only at end of stream; a 0-byte read writes nothing.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            this.buffer = out.toByteArray();
        } finally {
            // The source stream is closed even when reading fails.
            in.close();
        }
        this.contentType = doc.getContentType();
        // A document read from another one gets no name.
        this.name = null;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int size() {
        return buffer.length;
    }

    public String getName() {
        return name;
    }

    public InputStream getInputStream() {
        // Each call gives a fresh stream over the same bytes, so the document can be read again.
        return new ByteArrayInputStream(buffer);
    }

    public String getContentType() {
        return contentType;
    }
}
