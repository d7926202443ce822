package com.cisco.script;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * A script kept in a file; the scripts it names are looked up beside it.
 */
public class FileScript extends Script {

    private static final long serialVersionUID = 1L;

    protected final File file;

    public FileScript(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getDisplayName() {
        return file.getPath();
    }

    public byte[] getBytes() throws ScriptException {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new ScriptException("unable to read script " + file + ": " + e, e);
        }
    }

    protected OutputStream getOutputStream() throws IOException {
        // Creates or truncates the file; the whole workflow is written over it.
        return new FileOutputStream(file);
    }

    /**
     * Absolute names are used as given; relative ones resolve against this file's folder, not the
     * working folder. E.g. "sub.aef" named by "/s/main.aef" is "/s/sub.aef".
     */
    public Script get(String name) throws ScriptException {
        File f = new File(name);
        return new FileScript(f.isAbsolute() ? f : new File(file.getAbsoluteFile().getParentFile(), name));
    }
}
