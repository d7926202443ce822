/*
 * Singleton WatcherNetwork that manages two server sets, app servers and speech servers, built
 * from host lists in the configuration. init must run before status polling: it builds both sets,
 * gives every server a shared command line, quiesces everything and waits, starts app servers and
 * then speech servers without waiting, and finally launches a daemon monitor thread. That monitor
 * polls getStatus, which combines the two sets' statuses into the smaller value. Server classes
 * are loaded by name once and cached in static fields for the base class's type lookups.
 */
package com.cisco.utils.nuance.asr;

import com.cisco.config.nuance.NuanceConfig;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.utils.nuance.NuanceServer;
import com.cisco.utils.nuance.WatcherNetwork;
import com.cisco.utils.nuance.WatcherNetworkConstants;
import com.cisco.utils.nuance.WatcherNetworkMonitor;
import com.cisco.wf.subsystems.nuance.SubsystemNuance;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

public class ASRWatcherNetwork extends WatcherNetwork implements WatcherNetworkConstants, LogLevels {
    
    /**
     * Created on the first getInstance call; the private constructor leaves getInstance as the
     * only way to obtain it.
     */
    private static ASRWatcherNetwork asrWatcherNetwork;

    static Class asrAppsServerClass;        // = "com.cisco.utils.nuance.asr.ASRAppsServer"
    static Class speechServerClass; // = "com.cisco.utils.nuance.asr.SpeechServer"
    
    private ASRWatcherNetwork() {
        ;
    }
    
    /**
     * Synchronized against concurrent init calls; a WFSubsystemException from rebuilding either
     * set ends init before any process starts or the monitor thread exists.
     */
    public synchronized void init(NuanceConfig nuanceConfig, Log log) throws WFSubsystemException {
        genericConfig = nuanceConfig;
        updateASRAppsServerSet(nuanceConfig.getLicMgrIPs());
        updateSpeechServerSet(nuanceConfig.getRecSvrIPs());
        watcherNetworkMonitor = new WatcherNetworkMonitor(this, log);
        // Init params for watcher control elements
        try {
            // Both server kinds get identical parameters, built from the app server set with
            // license manager addresses and restart-on-failure enabled.
            Iterator it = getASRAppsServers().iterator();
            while(it.hasNext()) ((ASRAppsServer)it.next()).setParams(getCommonProcCmdLine(getASRAppsServers(), true, true));
            it = getSpeechServers().iterator();
            while(it.hasNext()) ((SpeechServer)it.next()).setParams(getCommonProcCmdLine(getASRAppsServers(), true, true));
            // Quiesces every server and waits, so the starts below begin from stopped processes.
            super.quiesceAll(true);
            // These overloads start without waiting and discard start failures; later problems
            // show up only through the monitor's status polling.
            startASRAppsServers();
            startSpeechServers();

        } catch (NoSuchElementException e) {
            this.log.debug("NoSuchElementException",e);
        }
        Thread t = new Thread(watcherNetworkMonitor, "ASR Watcher Network Monitor Thread");
        // Daemon so the poller cannot keep the JVM alive; addThread registers it so
        // WatcherNetworkMonitor.destroy can join it.
        t.setDaemon(true);
        watcherNetworkMonitor.addThread(t);        
        t.start();
    }
    
    public void startASRAppsServers() {
        try {
            super.startSet(getASRAppsServers(), false);
        } catch (WFSubsystemException f) { }
    }

    public void startASRAppsServers(boolean bSync) throws WFSubsystemException {
        super.startSet(getASRAppsServers(), bSync);
    }
    
    public void startSpeechServers() {
        try {
            super.startSet(getSpeechServers(), false);
        } catch (WFSubsystemException e) { }
    }

    public void startSpeechServers(boolean bSync) throws WFSubsystemException {
        super.startSet(getSpeechServers(), bSync);
    }

    public void startAll(boolean bSync) throws WFSubsystemException {
        // App servers start before speech servers; an exception from the first set skips the
        // second.
        Set[] nuanceServers = { getASRAppsServers(), getSpeechServers() };
        for(int i = 0; i < nuanceServers.length; ++i) super.startSet(nuanceServers[i], bSync);
    }
    
    public void updateASRAppsServerSet(String[] hostNames) throws WFSubsystemException {
        super.updateNuanceServerSet(hostNames, (asrAppsServerClass == null) ? (asrAppsServerClass = classForName("com.cisco.utils.nuance.asr.ASRAppsServer")) : asrAppsServerClass);
    }

    public void updateSpeechServerSet(String[] hostNames) throws WFSubsystemException {
        super.updateNuanceServerSet(hostNames, (speechServerClass == null) ? (speechServerClass = classForName("com.cisco.utils.nuance.asr.SpeechServer")) : speechServerClass);
    }

    public Set getASRAppsServers() {
        return super.getServersOfType((asrAppsServerClass == null) ? (asrAppsServerClass = classForName("com.cisco.utils.nuance.asr.ASRAppsServer")) : asrAppsServerClass);
    }

    public Set getSpeechServers() {
        return super.getServersOfType((speechServerClass == null) ? (speechServerClass = classForName("com.cisco.utils.nuance.asr.SpeechServer")) : speechServerClass);
    }
    
    public int getStatus () {
        int asStatus = super.getStatus(getASRAppsServers());
        int ssStatus = super.getStatus(getSpeechServers());
        // Returns the smaller of the two set statuses, for example 3 for app servers and 1 for
        // speech servers gives 1.
        return (asStatus < ssStatus) ? asStatus : ssStatus;
    }
    
    /**
     * Builds a string of space-prefixed options. Example: with a nonempty server list L, both
     * flags true, extra debug off and no log count, the result is " rm.Addresses=L lm.Addresses=L
     * watcher.RestartOnFailure=TRUE watcher.MaxNumRestarts=100". A null or empty list leaves out
     * both address options.
     */
    protected String getCommonProcCmdLine(Set nuanceServers, boolean bIsLicMgr, boolean bRestart) {
        String cmd = "";
        String nunaceServerList = getNuanceServerList(nuanceServers);
        
        if (null != nunaceServerList && nunaceServerList.length() > 0) {
            cmd += " " + "rm.Addresses" + "=" + nunaceServerList;
            if (bIsLicMgr) cmd += " " + "lm.Addresses"  + "=" + nunaceServerList;
        }
        cmd += " " + ((bRestart) ? "watcher.RestartOnFailure=TRUE watcher.MaxNumRestarts=100" : "watcher.RestartOnFailure=FALSE");
        
        if (log.isEnabled(LogLevels.XDEBUG)) cmd += " " + "config.DebugLevel" + "=" + "6";

        // A count of zero or less leaves the log file number option out.
        int numLogs = SubsystemNuance.getNumNuanceProcessLogs();
        if (0 < numLogs){
            cmd += " " + "config.LogfileNum" + "=" + Integer.toString(numLogs);
        }

        return cmd;
    }

    public static ASRWatcherNetwork getInstance () {
        if (null == asrWatcherNetwork) {
            asrWatcherNetwork = new ASRWatcherNetwork();
        }

        return asrWatcherNetwork;
    }
    
    public NuanceServer getSpeechServer(String hostName)
    {
    	// Finds the server for this host name among servers of the speech server class only.
    	return getNuanceServerByType(hostName,(speechServerClass == null) ? (speechServerClass = classForName("com.cisco.utils.nuance.asr.SpeechServer")) : speechServerClass);
    }
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
