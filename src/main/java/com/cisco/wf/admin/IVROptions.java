package com.cisco.wf.admin;

import com.cisco.License.License;
import com.cisco.util.RegistryProperties;

/*
 * IVROptions - Used to determine if ICD IVROption is installed and another methods.
 */


public class IVROptions {
    private static final String KEYPATH     = "HKEY_LOCAL_MACHINE\\Software\\Cisco Systems\\CRA\\CurrentVersion";
    private static final String REGKEY      = "InstallPath";
    private static final String DEFAULTPATH = "c:\\program files\\wfavvid";

    private License license;

    public IVROptions() {
        license = new License();
    }

    public boolean isIVRInstalled() {
        // Installation is judged by whether an "IVR" license checkout succeeds.
        return license.checkout("IVR");
    }

    public static String getInstallPath() {
        RegistryProperties reg =
            new RegistryProperties(KEYPATH);

        String installPath = reg.getProperty(REGKEY);

        // A missing registry value falls back to the install root setting (the system property
        // of the same name the engine reads), then to the default install directory.
        if(installPath == null) {
            installPath = System.getProperty(REGKEY, DEFAULTPATH);
        }

        return installPath;
    }
}
