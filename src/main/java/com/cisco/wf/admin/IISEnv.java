package com.cisco.wf.admin;

import com.cisco.util.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;

import unnamed.CiscoJtapiVersion;

/*
 * IISEnv - collection of methods to retrieve environment variables and such.
 */

public class IISEnv {

    // properties file for AppAdmin
    // java.prop file with key/value pairs
    private static final String APPADMIN_PROP_FILE = "appadmin.properties";

    // property key name for whether or not all this has been installed
    private static final String INSTALLED_KEY = "com.cisco.wf.admin.installed";

    /**
     * Tag by which we know which jni lib to load for ICE
     */
    private static final String ICE_JNIREGISTRY = "ICE_JNIRegistry";


    // saved value for these methods.
    private String propDir;
    private Properties appAdminProp = null;

    // convient comparator for strings that is not case dependent.
    static final Comparator stringNoCaseCmp =
            new Comparator() {
                public int compare(Object o1, Object o2) {
                    String s1 = (String) o1;
                    String s2 = (String) o2;
                    // Comparing upper-cased copies makes "a.jar" and "A.JAR" equal, so the TreeSet
                    // keeps only the first of such entries.
                    return s1.toUpperCase().compareTo(s2.toUpperCase());
                }
            };

    /**
     * get the Jtapi version
     */
    public String getJtapiVersion() {
        // dynamically load class to prevent possible failure by all apps
        // if version file is missing.
        CiscoJtapiVersion jv;
        try {
            // Loading by name means a missing version class yields "Unavailable" instead of a link
            // failure when this class loads.
            Class c = Class.forName("unnamed.CiscoJtapiVersion");
            jv = (CiscoJtapiVersion) c.newInstance();
        } catch (ClassNotFoundException e) {
            return "Unavailable";
        } catch (Exception e) {
            // Any other failure, such as instantiation or a failed cast, returns the exception
            // text as the version string.
            return e.toString();
        }

        return jv.toString();
    }

    public void test()
            throws Exception {
        System.out.println(AdminTrace.getLocation());

        // propDir must be set before any properties load or save, since getPropPath dereferences
        // it.
        setTracingPropDir("c:\\inetpub\\wwwroot\\AppAdmin");

        System.out.println("\ngetSystemRoot():");
        System.out.println(getSystemRoot());

        System.out.println("\ngetSystemClassPath():");
        System.out.println("set classpath=" + getSystemClassPath());

        System.out.println("\nlistSystemClassPath():");
        Iterator i = listSystemClassPath().iterator();
        while (i.hasNext()) {
            String filename = (String) i.next();
            File f = new File(filename);
            boolean b = f.exists();

            System.out.println((b ? "OK " : "?  ") + filename);
        }

        System.out.println(AdminTrace.getLocation());

        System.out.println("getInstalledFlag: " + getInstalledFlag());
        setInstalledFlag(true);
        System.out.println("getInstalledFlag: " + getInstalledFlag());

        System.out.println("\nJtapi Version: " + getJtapiVersion());
    }

    public LDAPConfig createLDAPConfig() {
        return new LDAPConfig();
    } //

    public TestLDAPConfig createTestLDAPConfig() {
        return new TestLDAPConfig();
    }

    /**
     * load the appadmin.properties file (if it exists).
     */
    public void loadAppAdminProp()
            throws IOException {
        // A fresh empty Properties replaces any earlier one, so a missing file leaves all keys
        // unset and the installed flag reads false.
        appAdminProp = new Properties();
        try {
            FileInputStream f = new FileInputStream(getPropPath());
            appAdminProp.load(f);
            // The stream is not closed if load throws.
            f.close();
        } catch (FileNotFoundException e) {
            // nothing to do, file does not exist
        }
    }

    /**
     * Set directory you wish to save 'appadmin.properties' file.
     */
    public void setTracingPropDir(String loc) {
        propDir = loc;
        AdminTrace.setLocation(loc);
    }

    public String getTracingPropDir() {
        return AdminTrace.getLocation();
    }

    /**
     * Save the 'appadmin.properties' file.
     */
    private void saveAppAdminProp(Properties prop)
            throws IOException {
        FileOutputStream f = new FileOutputStream(getPropPath());
        // Properties.save ignores I/O errors, unlike store; the header comment is written at the
        // top of the file.
        prop.save(f, "Application Administration");
        f.close();
    }


    /**
     * get the systemRoot system path
     */
    public String getSystemRoot() {
        return Environment.getenv("SystemRoot");
    }


    public static void main(String[] argv)
            throws Exception {

        IISEnv env = new IISEnv();

        env.test();
    }

    /**
     * get path name for our properties file
     */
    private String getPropPath() {
        System.getProperties();
        String seperator = System.getProperty("file.separator");

        // Avoids doubling the separator when the directory already ends with one, e.g. "c:\dir\"
        // gives "c:\dir\appadmin.properties".
        if (propDir.endsWith(seperator)) {
            return propDir + APPADMIN_PROP_FILE;
        } else {
            return propDir + seperator + APPADMIN_PROP_FILE;
        }
    }

    /**
     * Load the ICE JNI registry library from the given directory.
     */
    public void setProgramDir(String loc) {
        // The platform file name of the library is resolved inside the given directory.
        System.load(loc + File.separator + System.mapLibraryName(ICE_JNIREGISTRY));
    }

    /**
     * get the system class path for this application.
     */
    public String getSystemClassPath() {
        return Environment.getenv("classpath");
    }

    /**
     * returns a treeset with the sorted list of the broken down system class path.
     */
    public TreeSet listSystemClassPath() {
        String classpath = getSystemClassPath();
        // convert classpath into a sorted treeset
        StringTokenizer tk = new StringTokenizer(classpath, ";");
        TreeSet classList = new TreeSet(stringNoCaseCmp);
        while (tk.hasMoreTokens()) {
            classList.add(tk.nextToken());
        }
        return classList;
    }


    //--------------------------------------------------------------------------------------------------

    /**
     * returns true/false if applications were installed for this particular installation
     */
    public boolean getInstalledFlag()
            throws IOException {

        // try to load the properties if we have not already.
        if (appAdminProp == null) {
            loadAppAdminProp();
        }

        // A missing key defaults to "false"; any value other than a case-insensitive "true" also
        // reads as false.
        String value = appAdminProp.getProperty(INSTALLED_KEY, "false");

        return Boolean.valueOf(value).booleanValue();
    }

    /**
     * set the installed flag to true or false within the properties file
     */
    public void setInstalledFlag(boolean flag)
            throws IOException {
        String value = new Boolean(flag).toString();
        // load the properties first if we have not already.
        if (appAdminProp == null) {
            loadAppAdminProp();
        }
        appAdminProp.put(INSTALLED_KEY, value);
        saveAppAdminProp(appAdminProp);
    }


}
