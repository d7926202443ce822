/*
 * Represents a compilation-server process on a given server. Its command line combines a package,
 * shared parameters, a config name, a port and a log file root under the process's working
 * directory. Start and quiesce delegate to NuanceProcess with a fixed second argument of 20.
 */
package com.cisco.utils.nuance.asr;

import com.cisco.utils.nuance.NuanceProcess;
import com.cisco.utils.nuance.NuanceServer;
import com.cisco.utils.nuance.WatcherNetworkConstants;
import com.cisco.wfapi.subsystem.WFSubsystemException;

public class CmpSvrProcess extends NuanceProcess implements WatcherNetworkConstants {
    private String sPackage;

    public CmpSvrProcess(NuanceServer nuanceServer) {
        super(nuanceServer, "compilation-server");
    }

    public void setParams(String cmnCmdLineParams, String sPackage, String compiledPackage, int port) {
        // Null becomes the empty string, so neither the "-package" option nor getPackage carries
        // null. Example: package "g", config "p", port 9000 gives "-package g <shared>
        // -config_name p comp.Port=9000 config.LogfileRoot=<workingDir>\cmpSvr".
        this.sPackage = (null == sPackage) ? "" : sPackage;
        super.setParams(
            "-package" + " " + this.sPackage + " " +
            cmnCmdLineParams + " " +
            "-config_name" + " " + compiledPackage + " " +
            "comp.Port" + "=" + port + " " +
            "config.LogfileRoot" + "=" + workingDir + "\\cmpSvr"
        );
    }

    public String getPackage() {
        return sPackage;
    }

    public void start(boolean bSync) throws WFSubsystemException {
        super.start(bSync, 20);
    }

    public void quiesce(boolean bSync) throws WFSubsystemException {
        super.quiesce(bSync, 20);
    }
}
