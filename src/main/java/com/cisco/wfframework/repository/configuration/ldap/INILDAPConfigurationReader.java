package com.cisco.wfframework.repository.configuration.ldap;

import com.cisco.util.Environment;

import java.io.File;

/**
 * Finds the directory ini file: system32\ccn\ccndir.ini under the SystemRoot directory.
 */
public class INILDAPConfigurationReader {

    public static String getFilename() throws INILDAPConfigurationException {
        String root = Environment.getenv("SystemRoot");
        // Without SystemRoot no path can be built, so this fails before any file check.
        if (root == null)
            throw new INILDAPConfigurationException("SystemRoot is not set: no ccndir.ini");
        String f = root + File.separator + "system32" + File.separator + "ccn" + File.separator + "ccndir.ini";
        // isFile is false both for a missing file and for a directory of that name.
        if (!new File(f).isFile())
            throw new INILDAPConfigurationException(f + " not found");
        return f;
    }
}
