/*
 * Models one host running a license manager process and a resource manager process, both added to
 * the NuanceServer base at construction. Parameter, start and quiesce requests are forwarded to
 * the base class, which holds the process list. getLicMgr and getResMgr find those processes by
 * class, each class loaded by name on first use and cached in a static field. The no-argument
 * constructor targets the loopback address.
 */
package com.cisco.utils.nuance.asr;

import com.cisco.utils.nuance.LicMgrProcess;
import com.cisco.utils.nuance.NuanceServer;
import com.cisco.utils.nuance.ResMgrProcess;
import com.cisco.wfapi.subsystem.WFSubsystemException;

public class ASRAppsServer extends NuanceServer {
    static Class licMgrProcessClass;
    static Class resMgrProcessClass;
    
    public ASRAppsServer() throws WFSubsystemException {
        this("127.0.0.1");
    }

    public ASRAppsServer(String inetAddress) throws WFSubsystemException {
        super(inetAddress, "ASRAppsServer");
        super.addNuanceProcess(new LicMgrProcess(this));
        super.addNuanceProcess(new ResMgrProcess(this));
    }
    
    /**
     * Both processes receive the same shared parameter string.
     */
    public void setParams(String cmnCmdLineParams) {
        getLicMgr().setParams(cmnCmdLineParams);
        getResMgr().setParams(cmnCmdLineParams);    
    }

    /**
     * Starts without waiting; a WFSubsystemException is discarded, so callers that need to see
     * failures must use the boolean overload.
     */
    public void startNuanceProcesses() {
        try {
            startNuanceProcesses(false);
        } catch (WFSubsystemException f) {}
    }

    public void startNuanceProcesses(boolean bSync) throws WFSubsystemException {
        log.debug("Starting ASRAppsServer on '" + super.getIPAddress() + "'.");
        super.startNuanceProcesses(bSync);
    }
    
    public void quiesceNuanceProcesses() {
        quiesceNuanceProcesses(false);
    }

    public void quiesceNuanceProcesses(boolean bSync) {
        log.debug("Quescing ASRAppsServer on '" + super.getIPAddress() + "'.");
        super.quiesceNuanceProcesses(bSync);
    }

    public boolean isAlive() {
        boolean bIsAlive = super.isAlive();
        String status = (bIsAlive) ? "All processes on " : "Not all processes on ";
        status += "AppServer '" + getIPAddress() + "'" + " are running";
        // Compares with the inherited bIsAlive field so the status line is logged only when
        // liveness changes, not on every call.
        if (bIsAlive != this.bIsAlive) log.debug(status);
        this.bIsAlive = bIsAlive;
        return bIsAlive;
    }

    public LicMgrProcess getLicMgr() {
        // The ternary loads the class once and reuses the cached object; classForName turns a
        // missing class into NoClassDefFoundError.
        return (LicMgrProcess) super.getNuanceProcessOfType((licMgrProcessClass == null) ? (licMgrProcessClass = classForName("com.cisco.utils.nuance.LicMgrProcess")): licMgrProcessClass);
    }

    public ResMgrProcess getResMgr() {
        return (ResMgrProcess) super.getNuanceProcessOfType((resMgrProcessClass == null) ? (resMgrProcessClass = classForName("com.cisco.utils.nuance.ResMgrProcess")) : resMgrProcessClass);
    }
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked error so lookups can be written
     * inline inside expressions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
