package com.cisco.wfframework.obj;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * Reads a jar, from a file or a URL, into a {@link WFJarInfo}.
 */
public class WFJarLoader {
    private final String fileName;
    private final URL url;

    public WFJarLoader(String fileName) {
        this.fileName = fileName;
        this.url = null;
    }

    public WFJarLoader(URL url) {
        this.fileName = null;
        this.url = url;
    }

    public WFJarInfo loadJar() throws Exception {
        WFJarInfo info = new WFJarInfo();
        // A URL takes precedence; the constructors set exactly one of url and fileName.
        InputStream in = (url != null) ? url.openStream() : new FileInputStream(fileName);
        try {
            JarInputStream jin = new JarInputStream(in);
            byte[] buf = new byte[4096];
            for (JarEntry e; (e = jin.getNextJarEntry()) != null; ) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // read returns -1 at the end of each entry, so an entry with no data is stored as
                // an empty array.
                for (int n; (n = jin.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                // When an entry name repeats, the later contents replace the earlier ones.
                info.entries.put(e.getName(), bytes.toByteArray());
            }
        } finally {
            in.close();
        }
        return info;
    }
}
