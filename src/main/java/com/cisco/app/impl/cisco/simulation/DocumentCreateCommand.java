/*
 * Builds a Document from the command's arguments when run and stores it in the command context
 * under the variable named by the command's "var" key. The constructor fixes that variable name
 * and a numeric kind. At run time the kind selects one of three sources: a file-backed document,
 * an anonymous DocumentImpl reading from a supplied stream or a file, or a URL-backed document.
 * Every argument is resolved through get and getString against the context when run executes, not
 * when the command is built.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.doc.Document;
import com.cisco.doc.util.FileDocumentImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.activation.MimetypesFileTypeMap;

class DocumentCreateCommand extends Command {
    private final String name;
    /**
     * Kind of document to build: 0 is file-backed, 1 reads from a stream or file, 2 is URL-backed,
     * and any other value makes run store nothing.
     */
    private final int type;

    public DocumentCreateCommand(final Command cmd,
                                 final int type)
        throws CommandException {
        // Resolved from the source command at construction; run uses it as the context key for the
        // result.
        name = cmd.getVariableName("var");
        this.type = type;
    }

    public void run(final CommandInterpretor ci,
                    final CommandContext cxt) throws Exception {
        Document target;
        switch (type) {
        case 0:
            // document backed by a file object
            target = new FileDocumentImpl(
                (File)get("file", cxt),
                getString("mime", cxt)
            );
            break;
        case 1:
            // document read from an input stream or a file
            if (containsKey("in")) {
                final InputStream in = (InputStream)get("in", cxt);
                // Every getInputStream call returns the same stream object, so reads share its
                // position, and the inherited getReader wraps that same stream.
                target = new DocumentImpl(getString("mime", cxt)) {
                    public InputStream getInputStream()
                        throws IOException {
                        return in;
                    }
                };
            }
            else {
                final File file = (File)get("file", cxt);
                String mime = getString("mime", cxt);
                // With no "mime" argument, MimetypesFileTypeMap derives the type from the file
                // name's extension and falls back to its default type for unknown extensions.
                if (mime == null) {
                    mime = (new MimetypesFileTypeMap())
                        .getContentType(file.getName());
                }
                target = new DocumentImpl(mime) {
                    public InputStream getInputStream()
                        throws IOException {
                        // Unlike the stream case, each call opens a new stream on the file, so the
                        // document can be read repeatedly; each stream belongs to the caller, who
                        // must close it.
                        return new FileInputStream(file);
                    }
                    public Reader getReader() throws IOException {
                        // Overrides the inherited reader so that the file is read directly with
                        // FileReader in the platform default charset.
                        return new FileReader(file);
                    }
                };
            }
            break;
        case 2:
            // document backed by a URL
            target = new URLDocumentImpl(
                (URL)get("url", cxt),
                getString("mime", cxt)
            );
            break;
        default:
            // Unknown kinds return before the put, which leaves the context unchanged.
            return;
        }

        cxt.put(name, target);
    }
}
