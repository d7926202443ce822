package com.cisco.doc;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * A document (audio, text, ...) read as a byte stream or as characters.
 */
public interface Document {
    InputStream getInputStream() throws IOException;

    /**
     * Both views read the same content; whether it can be read more than once depends on the
     * class.
     */
    Reader getReader() throws IOException;

    String getContentType();
}
