package com.cisco.doc.util;

import com.cisco.doc.AbstractDocument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;

/**
 * A document over an open stream or reader; it can be read once.
 */
public class StreamDocument extends AbstractDocument {
    private final InputStream in;
    private final Reader reader;

    public StreamDocument(InputStream in) {
        this.in = in;
        this.reader = null;
    }

    public StreamDocument(Reader reader) {
        this.in = null;
        this.reader = reader;
    }

    /** A reader-backed document gives its characters encoded with the platform charset. */
    public InputStream getInputStream() throws IOException {
        if (in != null) {
            // The same stream is returned every time, so a second read gets only what is left.
            return in;
        }
        StringWriter w = new StringWriter();
        char[] buf = new char[4096];
        // The whole reader is drained into memory before any byte is returned, which leaves the
        // reader at its end.
        for (int n; (n = reader.read(buf)) != -1; ) {
            w.write(buf, 0, n);
        }
        return new ByteArrayInputStream(w.toString().getBytes());
    }

    public Reader getReader() throws IOException {
        return (reader != null) ? reader : super.getReader();
    }

    public String getContentType() {
        // The type depends only on which constructor was used.
        return (reader != null) ? "text/plain" : "application/octet-stream";
    }
}
