/*
 * Base for documents that keep a fixed content type and get their content from a subclass's
 * getInputStream; the default reader decodes that stream in the platform default charset.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.doc.Document;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

abstract class DocumentImpl implements Document {
    private final String mime;

    public DocumentImpl(final String mime) {
        this.mime = mime;
    }

    public Reader getReader() throws IOException {
        return new InputStreamReader(getInputStream());
    }

    public String getContentType() {
        return mime;
    }

    public abstract InputStream getInputStream() throws IOException;
}
