package com.cisco.doc;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Base of documents: the characters are the bytes of {@link #getInputStream} read with the
 * platform charset.
 */
public abstract class AbstractDocument implements Document {
    public Reader getReader() throws IOException {
        // No charset is given, so the bytes are decoded with the platform default. Each call opens
        // a new stream through getInputStream.
        return new InputStreamReader(getInputStream());
    }
}
