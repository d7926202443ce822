package com.cisco.appadmin.util;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Process and program file information of this machine.
 */
public class ProcCtlJNI {

    /**
     * Returns the version of a program file: the Implementation-Version of the jar at the path.
     *
     * @throws IOException if the file cannot be read or carries no version
     */
    public String getFileVersion(String path) throws IOException {
        // Backslashes are turned into the platform separator, so a Windows-style path also opens
        // elsewhere. The jar is closed on every path out.
        try (JarFile jar = new JarFile(path.replace('\\', File.separatorChar))) {
            Manifest m = jar.getManifest();
            String v = (m == null) ? null : m.getMainAttributes().getValue("Implementation-Version");
            if (v == null) throw new IOException("no version in " + path);
            return v;
        }
    }
}
