/*
 * Reads the installation type once, in the constructor, from a fixed registry key. If the value is
 * absent, DEFAULTTYPE is used instead. getInstallType then returns that cached string without
 * reading the registry again.
 */
package com.cisco.wf.admin;

import com.cisco.util.RegistryProperties;

/*
 * InstallType - reads the installation type from the registry.
 */


public class InstallType {

    private static final String KEYPATH      = "HKEY_LOCAL_MACHINE\\Software\\Cisco Systems\\CRA\\CurrentVersion";
    private static final String REGKEY       = "InstallType";  // value is in the Registry
    private static final String DEFAULTTYPE  = "Cisco CRA Administrator";

    /**
     * Filled once by the constructor and never changed, so registry changes made later are not
     * seen.
     */
    private String propInstallType = null;

    public InstallType() {
        propInstallType = setInstallType();
    }

    public String getInstallType() {
        return(propInstallType);
    }

    /**
     * Only reads the registry; the name says set, but the caller stores the result.
     */
    private static String setInstallType() {
       RegistryProperties reg = new RegistryProperties(KEYPATH);

       String installType = reg.getProperty(REGKEY);

       if (installType == null) {
           installType = DEFAULTTYPE;
       }

       return installType;
    }

}
