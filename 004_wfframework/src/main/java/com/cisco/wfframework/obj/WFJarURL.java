/*
 * Identifies a class location given by the URL of a jar file. Building one, or deserializing one,
 * runs WFClassLocation.load on it. loadClasses reads the jar with a WFJarLoader and caches the
 * result in a static table keyed by URL, which getJarInfo reads. A later load of the same URL
 * replaces the earlier entry.
 */
package com.cisco.wfframework.obj;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Hashtable;

/**
 * Represents a URL that points to a jar file.
 */
public class WFJarURL extends WFClassLocation{
    private static final long serialVersionUID = 8083528350675518592L;
    
    protected URL jarURL = null;

    protected WFJarURL(){
	}

    public WFJarURL(URL jarURL) throws Exception {
        this.jarURL = jarURL;
        initialize();
   }

    public URL getJarURL() {
        return jarURL;
    }

    protected void loadClasses() throws Exception {
	    WFJarLoader ldr = new WFJarLoader(jarURL);
	    // The static table is shared across all instances, and loading a jar again overwrites its
	    // entry.
	    jarInfos.put(jarURL, ldr.loadJar());
    }
    
    	private void initialize() throws Exception {
			WFClassLocation.load(this);
 		}

	/**
	 * Two instances are equal when their jar URLs are equal, using URL.equals.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj instanceof WFJarURL) {
			WFJarURL url = (WFJarURL)obj;
			return url.getJarURL().equals(jarURL);
		}
		return false;
	}

    // Loaded jar infos, keyed by jar URL
    protected transient static Hashtable jarInfos = new Hashtable();

    public static WFJarInfo getJarInfo(URL url) {
        WFJarInfo info = null;

        // A null URL gives null here, since Hashtable does not accept null keys, and so does a jar
        // that has not been loaded.
        if (url != null) {
	        info = (WFJarInfo)jarInfos.get(url);
        }

        return info;
    }

//
// Legacy serialization/deserialization support.
//
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		long objectVersion = in.readLong();
		if (objectVersion == getVersionID()) {
			readObjectCurrentVersion(in);
		}
		else {
			readObjectIncompatibleVersion(objectVersion, in);
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeLong(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private static final long CURRENT_VERSION = 1;

	private long getVersionID() { return CURRENT_VERSION; }

	private void readObjectCurrentVersion(ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		// After the URL is restored, the jar is loaded again, because the transient static table
		// is not serialized; any failure is rethrown as IOException.
		jarURL = (URL)stream.readObject();
        try {
            initialize();
        }
        catch(Exception e) {
            throw new IOException(e.toString());
        }
	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream)
		throws IOException {
		stream.writeObject(jarURL);
	
	}
	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
		throws IOException, ClassNotFoundException {
	}
//
// END: Legacy serialization/deserialization support.
//

}
