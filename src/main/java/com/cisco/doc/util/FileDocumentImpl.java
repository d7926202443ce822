package com.cisco.doc.util;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.FileDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.activation.MimetypesFileTypeMap;

/**
 * A document kept in a file; each call opens a new stream on the file.
 */
public class FileDocumentImpl extends AbstractDocument implements FileDocument {
    private final File file;
    private final String contentType;

    /** The content type is guessed from the file name when mime is null. */
    public FileDocumentImpl(File file, String mime) {
        this.file = file;
        // MimetypesFileTypeMap goes by the file name extension, and an unknown one gives
        // application/octet-stream.
        this.contentType = (mime != null) ? mime : new MimetypesFileTypeMap().getContentType(file.getName());
    }

    public FileDocumentImpl(String filename) {
        this(new File(filename), null);
    }

    public File getFile() {
        return file;
    }

    public InputStream getInputStream() throws IOException {
        // Each call opens a new stream, and the caller must close it.
        return new FileInputStream(file);
    }

    public Reader getReader() throws IOException {
        // FileReader also decodes with the platform charset, as the inherited reader would.
        return new FileReader(file);
    }

    public String getContentType() {
        return contentType;
    }

    public String toString() {
        return "FileDocument[" + file + "," + contentType + "]";
    }
}
