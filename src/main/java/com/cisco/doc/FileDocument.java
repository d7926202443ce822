package com.cisco.doc;

import java.io.File;

/**
 * A document kept in a file.
 */
public interface FileDocument extends Document {
    /**
     * The file that holds the document's bytes.
     */
    File getFile();
}
