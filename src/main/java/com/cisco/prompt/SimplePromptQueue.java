package com.cisco.prompt;

import com.cisco.doc.Document;
import com.cisco.doc.FileDocument;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A prompt queue that keeps the prompts in a list; allFiles tells whether they all play from
 * files.
 */
public class SimplePromptQueue implements PromptQueue {
    /**
     * The Prompt objects in play order, guarded by this object's lock.
     */
    protected final List list = new ArrayList();
    /**
     * Starts true for an empty queue. append only ever clears it, and clear() sets it back.
     */
    protected boolean allFiles = true;
    /** RTP payload type the prompts are played with. */
    protected int payload;
    /**
     * Read and written only through the synchronized accessors.
     */
    private boolean continueOnPromptErrors;

    /** Whether a failing prompt is skipped (true) or stops the queue (false, the default). */
    public synchronized void setContinueOnPromptErrors(boolean cont) {
        continueOnPromptErrors = cont;
    }

    public synchronized boolean continueOnPromptErrors() {
        return continueOnPromptErrors;
    }

    /** Skips the failing prompt (logging it) when continuing on errors, else throws the error. */
    protected void handlePromptError(PromptException ex) throws PromptException {
        // Read through the synchronized accessor, so a change made by another thread is seen.
        if (!continueOnPromptErrors()) {
            throw ex;
        }
        // The exception ends here after logging, so the caller goes on to the next prompt.
        logPromptError(ex);
    }

    /** Logs a prompt error that is skipped; nothing by default. */
    protected void logPromptError(PromptException ex) {
    }

    /**
     * The audio stream of a stream prompt (input stream, URL other than file:, document other than
     * a file document); null for other prompts.
     */
    protected InputStream toStream(Prompt prompt) throws PromptException {
        try {
            // For URL and document prompts the stream is opened here, and whoever receives it is
            // responsible for closing it.
            if (prompt instanceof InputStreamPrompt) {
                return ((InputStreamPrompt) prompt).getInputStream();
            }
            if (prompt instanceof URLPrompt) {
                URL url = ((URLPrompt) prompt).getURL();
                // A file: URL (in any case) returns null here because toFile serves it as a file.
                // Every other scheme is opened.
                return url.getProtocol().equalsIgnoreCase("file") ? null : url.openStream();
            }
            if (prompt instanceof DocumentPrompt) {
                Document doc = ((DocumentPrompt) prompt).getDocument();
                // A file document is likewise left to toFile.
                return (doc instanceof FileDocument) ? null : doc.getInputStream();
            }
        } catch (IOException ex) {
            // Any failure to open becomes a PromptException that names the prompt and carries the
            // I/O error as its cause.
            throw new PromptException("unable to open " + prompt, ex);
        }
        return null;
    }

    /** The file of a file prompt, file: URL prompt or file document prompt; null for others. */
    protected File toFile(Prompt prompt) {
        if (prompt instanceof FilePrompt) {
            return ((FilePrompt) prompt).getFile();
        }
        if (prompt instanceof URLPrompt) {
            URL url = ((URLPrompt) prompt).getURL();
            // Mirrors toStream. Only a file: URL maps to a file, built from the URL path.
            return url.getProtocol().equalsIgnoreCase("file") ? new File(url.getPath()) : null;
        }
        if (prompt instanceof DocumentPrompt) {
            Document doc = ((DocumentPrompt) prompt).getDocument();
            return (doc instanceof FileDocument) ? ((FileDocument) doc).getFile() : null;
        }
        return null;
    }

    /**
     * This implementation never fails. The throws clause comes from the interface.
     */
    public synchronized PromptQueue append(Prompt prompt) throws PromptException {
        list.add(prompt);
        // Only these four types keep allFiles true. A FilePrompt counts, but a file: URL or file
        // document prompt clears it even though toFile would give it a file.
        if (!(prompt instanceof SystemPrompt || prompt instanceof UserPrompt
              || prompt instanceof FilePrompt || prompt instanceof SilencePrompt)) {
            allFiles = false;
        }
        return this;
    }

    public synchronized void clear() {
        list.clear();
        // An empty queue counts as all files again.
        allFiles = true;
    }

    public synchronized int size() {
        return list.size();
    }

    public synchronized Iterator iterator() {
        // Iterates over a copy, so a caller can walk it while other threads append or clear.
        return new ArrayList(list).iterator();
    }

    /** Appends the queued prompts to another queue. */
    public synchronized void appendTo(PromptQueue queue) throws PromptException {
        // Holds this queue's lock for the whole copy, so the prompts go over as one consistent
        // snapshot.
        for (int i = 0; i < list.size(); i++) {
            queue.append((Prompt)list.get(i));
        }
    }

    public synchronized String toString() {
        // Also taken under the lock, so the list is not read while it changes.
        return list.toString();
    }
}
