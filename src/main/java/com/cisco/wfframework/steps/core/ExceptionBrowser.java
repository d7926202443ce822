package com.cisco.wfframework.steps.core;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.ArrayEnumeration;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFNonDisplayableException;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * <code>ExceptionBrowser</code> is a singleton class that obtains
 * a list of exceptions from the classpaths.
 */
public class ExceptionBrowser implements LogLevels {
    /**
     * logger.
     */
    private static Log log = Log.getLog("STEPS_GENERAL");

    /**
     * single instance of the class.
     */
    private static ExceptionBrowser instance = new ExceptionBrowser();

    /**
     * system property name for retrieving the java class path from universe.
     */
    protected static final String JAVACLASSPATH = "java.class.path";
    /**
     * file extension for 'JAR' files that contain exception classes.
     */
	  protected static final String JAREXTENSION = ".jar";
    /**
     * list of files to be excluded during search for exceptions which contains a
     * pattern. Case-sensitive.
     */
    protected static final String EXCLUDEJARFILE = "jgl";
    /**
     * exception classname extension pattern used to identify valid exception.
     */
    protected static final String EXCEPTIONCLASS = "Exception";
    /**
     * exception classes searched from registered jar files, inclusive of the
     * classpath entry itself and those entries retrieved from jar manifest.
     */
    protected Object[] classList = new Object[0];
    /**
     * Mainfest URL obtained from universe.
     */
    protected HashMap<String, JarURLConnection> jars = new HashMap<>();
    /**
     * list of directories.
     */
    protected HashSet<URI> dirs = new HashSet<>();


    /**
     * Default constructor.
     * (Browses class path automatically.)
     */
    private ExceptionBrowser() {
        // Runs while the static instance field is initialised, so the whole classpath scan happens
        // once, on first use of the class.
        browseClassPath();
    }

    /**
     * Returns an instance of <code>ExceptionBrowser</code>.
     *
     * @return instance of <code>ExceptionBrowser</code>
     */
    public static ExceptionBrowser instance() {
        return instance;
    }

    /**
     * Browses the proper classpaths for classes with 'Exception' string in the name.
     */
    public void browseClassPath() {
        // A set, so a class reachable both from a jar and from a directory, or from two jars, is
        // listed once.
        HashSet classList = new HashSet();
        ClassLoader currentClassLoader = this.getClass().getClassLoader();
        // Only a URLClassLoader exposes its URLs; with any other loader the scan is skipped and
        // the list stays empty.
        boolean isInstanceOfURLClassLoader = currentClassLoader instanceof URLClassLoader;
        // Since Java 9 the application class loader is no URLClassLoader: take its URLs from the class path.
        if (!isInstanceOfURLClassLoader) {
            String[] cp = System.getProperty(JAVACLASSPATH).split(File.pathSeparator);
            URL[] cpURLs = new URL[cp.length];
            try {
                for (int i = 0; i < cp.length; i++) cpURLs[i] = new File(cp[i]).toURI().toURL();
                currentClassLoader = new URLClassLoader(cpURLs, null);
                isInstanceOfURLClassLoader = true;
            } catch (IOException e) {
                log.debug(XDEBUG2, "*** ExceptionBrowser(): bad class path entry", e);
            }
        }
        log.debug(XDEBUG2, "*** " + "ExceptionBrowser(): CurrentClassLoader: " + currentClassLoader);
        log.debug(XDEBUG2, "*** " + "ExceptionBrowser(): isInstanceOfURLClassLoader: " + isInstanceOfURLClassLoader);
        log.debug(XDEBUG2, "*** " + "ExceptionBrowser(): ContextClassLoader: " + Thread.currentThread().getContextClassLoader());
        // Do this if instanceof URLClassLoader
        if (isInstanceOfURLClassLoader) {
            // Also rebuilds the jars and dirs fields, so the directory loop below sees only this
            // scan's directories, including those added from manifests.
            Map urls = getClasspath((URLClassLoader) currentClassLoader);
            enumerateJars(urls, classList);
            Iterator it = dirs.iterator();
            // Goes through each dir and does the same search for .class files
            while (it.hasNext()) {
                URI myURI = (URI) it.next();
                File myFile = new File(myURI);
                String[] allFileNames = myFile.list();
                // list() returns null when the URI is not a readable directory, so such entries
                // are skipped.
                if (allFileNames != null) {
                    for (int i = 0; i < allFileNames.length; i++) {
                        File subf = new File(myFile, allFileNames[i]);
                        // Each top-level child starts with an empty package prefix, so the
                        // classpath root itself is not part of the class name.
                        enumerateDirectory(subf, "", classList);
                    }
                }
            }
        }
        Object[] list = classList.toArray();
        // Natural String order, so the exposed list is alphabetical by fully qualified class name.
        Arrays.sort(list);
        
        this.classList = list;
    }

    /**
     * Reads the URL locations from URLCLassLOader.
     *
     * @param cl <code>URLClassLoader</code> to be searched to build the jar connection list.
     * @return map of jars to be searched.
     */
    private Map getClasspath(URLClassLoader cl) {
        // Fresh collections on every call, so a rescan does not keep entries from an earlier one.
        jars = new HashMap<>();
        dirs = new HashSet<>();
        URL[] urls = cl.getURLs();

        // Do the following for each URL
        // Go over all the URL entries for the classpath
        for (int i = 0; i < urls.length; i++) {
            String myURL = urls[i].toString();
            log.debug(XDEBUG5, "*** " + "ExceptionBrowser(): url: " + urls[i]);
            // Classpath URLs ending neither in ".jar" nor "/" are ignored.
            if (myURL.endsWith(JAREXTENSION)) {
                setJarClasspath(urls[i]); // if JAR; parse...
            } else if (myURL.endsWith("/")) {
                log.debug(XDEBUG5, "*** " + "ExceptionBrowser(): adding directory path: "
                        + urls[i]); // if directory; add to dir list
                try {
                    dirs.add(urls[i].toURI());
                } catch (URISyntaxException e) {
                    log.debug(XDEBUG5, "*** "
                            + "ExceptionBrowser(): Could not add directory = " + myURL, e);
                }
            }
        }
        return (jars);
    }

    /**
     * For a given URL, obtains the URL connection objects for each base URL,
     * also reading any Manifest mentioned for the Jar file. Builds a full list
     * of JARs to search for.
     *
     * @param jarURL the jar url is provided by the system when
     *           retrieving the Java Class Path.
     */
    private void setJarClasspath(URL jarURL) {
        // A key such as "jar:file:/lib/a.jar!/" both names the jar and guards against visiting it
        // twice.
        String ref = "jar:" + jarURL.toString() + "!/";
        // Manifest Class-Path entries can point back to a jar already seen; this check stops the
        // recursion from looping.
        if (!jars.containsKey(ref)) {
            try {
                URL url = new URL(ref);
                JarURLConnection con = (JarURLConnection) url.openConnection();
                // Stored before the manifest is read, so a cycle through this jar's manifest stops
                // at the check above.
                jars.put(ref, con);
                Attributes attr = null;
                if (con.getManifest() != null) {
                    attr = con.getManifest().getMainAttributes();
                }
                String classpath = (attr == null) ? null : attr.getValue(Attributes.Name.CLASS_PATH);
                log.debug(XDEBUG5, "*** " + "ExceptionBrowser(): Classpath in manifest: " + classpath);
                if (classpath != null) {
                    StringTokenizer st = new StringTokenizer(classpath);
                    while (st.hasMoreTokens()) {
                        String tok = st.nextToken();
                        // Manifest entries are resolved relative to the jar that names them, e.g.
                        // "lib/b.jar" beside "file:/app/a.jar" becomes "file:/app/lib/b.jar".
                        URL maniURL = new URL(jarURL, tok);
                        log.debug(XDEBUG5, "*** " + "ExceptionBrowser(): URL from manifest: "
                                + maniURL.toString());
                        // If the next token in the manifest is still a Jar file, continue parsing the list...
                        if (tok.endsWith(JAREXTENSION)) {
                            // Recurses for jars named in a manifest, so nested Class-Path chains
                            // are followed to any depth.
                            setJarClasspath(maniURL);
                        } else {
                            log.debug(XDEBUG5, "*** " + "ExceptionBrowser(): adding directory path: "
                                    + maniURL); // if directory; add to dir list
                            dirs.add(maniURL.toURI());
                        }
                    }
                }
            } catch (IOException io) {
                // A jar that cannot be opened is only logged; the scan goes on with the remaining
                // URLs.
                if (log.isEnabled(XDEBUG)) {
                    log.debug(
                            "*** " + "ExceptionBrowser(): Exception occurred while reading " + ref, io);
                }
            } catch (URISyntaxException e) {
                log.debug(
                        "*** " + "ExceptionBrowser(): Exception occurred while reading " + ref, e);
            }
        }
    }

    /**
     * Searches the list of jars and adds them the list of
     * classes filtered by classname or of type Exception.
     *
     * @param urls list of jars to be searched.
     * @param classList list of classes filtered by classname/type.
     */
    private void enumerateJars(Map urls, HashSet classList) {
        JarURLConnection con = null;
        JarFile myFile = null;
        Iterator it = urls.values().iterator();

        // Go over all the URL connections for the JARs
        while (it.hasNext()) {
            con = (JarURLConnection) it.next();

            try {
                myFile = con.getJarFile();
            } catch (IOException ioExcpt) {
                log.debug(DEBUG,
                        "*** " + "ExceptionBrowser(): Exception occurred while reading jar file: "
                        + con.toString(), ioExcpt);
                // Skips this jar only; other jars are still scanned.
                continue;
            }
            log.debug(XDEBUG5, "*** " + "ExceptionBrowser(): url: " + myFile.getName());

            // Enumerate through each jar entry and check for exception classes.
            try {
                for (Enumeration e = myFile.entries(); e.hasMoreElements();) {
                    ZipEntry entry = (ZipEntry) e.nextElement();
                    String name = null;
                    try {
                        name = entry.getName();
                        // A cheap name filter first: only ".class" entries whose path contains
                        // "Exception" are loaded, which keeps Class.forName calls down.
                        if ((name.endsWith(".class")) &&
                                (name.indexOf(EXCEPTIONCLASS) != -1)) {
                            // Drops the 6-character ".class" suffix and turns path separators into
                            // dots, e.g. "a/b/FooException.class" becomes "a.b.FooException".
                            String key = name.substring(0, name.length() - 6);
                            key = key.replace('/', '.');
                            log.debug(XDEBUG5, "*** Exception class found: " + key);
                            // Loads and initialises the class through this class's loader; any
                            // failure, including linkage errors, is caught per entry below.
                            Class myClass = Class.forName(key);
                            // Keeps only WFExecutionException subtypes that are not
                            // WFNonDisplayableException subtypes.
                            if (WFExecutionException.class.isAssignableFrom(myClass) &&
                                    (!WFNonDisplayableException.class.isAssignableFrom(myClass))) {
                                log.debug(XDEBUG5, "*** "
                                        + "ExceptionBrowser(): Exception " + key + " is found");
                                if (!classList.contains(key)) {
                                    classList.add(key);
                                }     
                            }
                        }
                    } catch (Throwable excpt) {
                        log.debug(XDEBUG5, "*** " +
                                "ExceptionBrowser(): Exception on classname = " + name, excpt);
                    }
                }
            } catch (Exception excpt) {
                log.debug(XDEBUG5, "*** " +
                        "ExceptionBrowser(): Exception ", excpt);
            }
        }
    }

    // Recursively searches a directory for exception classes.
    private void enumerateDirectory(File f, String packageName, HashSet classList) {
        log.debug(XDEBUG5, "*** " + "ExceptionBrowser(): " +
                "enumerateDirectory: path = " + f.getAbsolutePath() + ", package name = " + packageName);
        if (f.isFile()) {
            // The name is built from the package prefix, e.g. "com.x." + "FooException.class".
            String name = packageName + f.getName();

            if (name.endsWith(".class") && (name.indexOf(EXCEPTIONCLASS) != -1)) {
                log.debug(XDEBUG5, "*** " +
                        "ExceptionBrowser(): Exception class found: " + name);
                try {
                    String key = name.substring(0, name.length() - 6);
                    Class myClass = Class.forName(key);
                    if (WFExecutionException.class.isAssignableFrom(myClass) &&
                            (!WFNonDisplayableException.class.isAssignableFrom(myClass))) {
                        log.debug(XDEBUG5, "*** " + "ExceptionBrowser(): Exception " + key +
                                " is found");
                        classList.add(key);
                    }

                } catch (Throwable excpt) {
                    log.debug(XDEBUG5, "*** " +
                            "ExceptionBrowser(): Exception on classname = " + name, excpt);

                }
            } else {
                log.debug(XDEBUG5, "*** " +
                        "ExceptionBrowser(): enumerateDirectory: ignoring file = " + f.getName());
            }
        } else if (f.isDirectory()) {
            log.debug(XDEBUG5, "*** " +
                    "ExceptionBrowser(): " + f.getAbsolutePath() + " is a directory.");
            // Each directory level adds its own name plus a dot to the package prefix passed down.
            packageName += f.getName() + ".";
            String[] allFileNames = f.list();
            // list() can return null for an unreadable directory.
            for (int i = 0; allFileNames != null && i < allFileNames.length; i++) {
                File subf = new File(f, allFileNames[i]);
                enumerateDirectory(subf, packageName, classList);
            }
        }
    }

    /**
     * Retrieves the list of exceptions that has been browsed.
     *
     * @return list of exceptions browsed.
     */
    public synchronized Enumeration getExceptionList() {
        // Wraps the array built by the last scan; synchronized, while browseClassPath is not.
        return (new ArrayEnumeration(classList));
    }

    /**
     * Static main for testing only.
     */
    public static void main(String[] args) {
        System.out.println("*** Retrieving exception browser...");
        ExceptionBrowser test = ExceptionBrowser.instance();
        System.out.println("*** Gettting exception class list...");
        java.util.Enumeration e = test.getExceptionList();
        while (e.hasMoreElements()) {
            System.out.println("*** class: " + e.nextElement());
        }
        System.out.println("*** end...");
        // Exits the JVM explicitly after printing.
        System.exit(0);
    }

} // ExceptionBrowser
