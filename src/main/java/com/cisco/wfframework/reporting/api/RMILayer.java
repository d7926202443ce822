/*
 * Connects a Swing UI to five remote report services over Java RMI, caching one stub per service
 * and handling failed calls. The constructor builds one registry URL per service. Each private
 * getter records on the calling thread which service it wants and calls the synchronized bind()
 * when its cached stub is null or flagged unbound; bind() looks the stub up with Naming.lookup,
 * making up to numRetries attempts. Public methods call one getter and then one remote method. On
 * failure most of them pass the exception to handleException(), which drops or flags the stub for
 * that thread's service and then either returns false for a ConnectException or throws a
 * CommException. The IAQ statistic methods instead just flag the IAQ stub unbound and return null,
 * while clearCall and the connection-state methods also show modal dialogs.
 */
package com.cisco.wfframework.reporting.api;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.ui.reporting.datacollector.Settings;
import com.cisco.wf.reporting.IAQRemoteReport;
import com.cisco.wf.reporting.OverallIAQStatsClient;
import com.cisco.wf.reporting.OverallIVRStatsClient;
import com.cisco.wf.reporting.remote.IVRRemoteReport;
import com.cisco.wf.subsystems.corereporting.CoreRemoteReport;
import com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS;
import com.cisco.wfframework.obj.WFExecutionOverallStats;
import com.cisco.wfframework.remote.engine.RemoteReport;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;

import java.net.URL;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Serves as the gateway to interact with the Remote Objects. This class
 * operates as the communications engine for the whole of the UI. All
 * other classes, wishing to access remote machine data, have to
 * do it through instances of RMILayer.
 *
 */

public class RMILayer implements CommInterface {

    /**
     * Workflow engine stub from the registry; bind() asks it for the report interface, and only
     * rReport is used after that.
     */
    private RemoteWorkflowEngine rEngine = null;
    /**
     * Each cached stub has a bound flag beside it, and a getter calls bind() when the stub is null
     * or its flag is false. On a RemoteException only the flag is cleared and the stub object is
     * kept; on a ConnectException both are dropped.
     */
    private RemoteReport rReport = null;
    private IAQRemoteReport rIAQReport = null;
    private CoreRemoteReport cRReport = null;
    private boolean rCoreReportBound = false;
    private boolean rReportBound = false;
    private boolean debugEnabled = false;
    /**
     * Registry URLs for the five services, completed by the constructor and never changed
     * afterwards.
     */
    private String strServiceURL = "";
    private String strIAQURL = "";
    private String strCoreReportURL = "";
    /**
     * Number of lookup attempts bind() makes per call; a value of zero or less means bind() makes
     * no attempt and returns false.
     */
    private int numRetries = 1;
    private int retryInterval = 1;
    /**
     * Host exactly as passed to the constructor, which may be null.
     */
    private String hostIP = "";
    private boolean rIAQBound = false;
    /**
     * Each service constant is a distinct single bit (1, 2, 4, 8, 16), and a getter stores exactly
     * one of them, so every `(bindType & X) == X` test matches one service only.
     */
    private static final int ENGINE_REPORT = 1, IAQ_REPORT = 2,
            CORE_REPORT = 4;
    /**
     * Records the stub chosen by the calling thread's most recent getter call. bind() and
     * handleException() read it to decide which stub to look up or drop.
     */
    private final ThreadLocal<Integer> bindType = ThreadLocal.withInitial(() -> ENGINE_REPORT);
    private RemoteSubsystemEDBS rDBReport = null;
    private String strDbURL = "";
    private static final int DB_REPORT = 8;
    private boolean rDbReportBound = false;
    /**
     * Shared by displayDisconnectedMsg() and displayReconnectedMsg(), so the two dialogs alternate
     * instead of repeating on every failed or successful poll.
     */
    private boolean connectionLost = false; // used for disconnect message
    private IVRRemoteReport rIvrObReport = null;
    private String strIvrObReportURL = "";
    private boolean rIvrObReportBound = false;
    private static final int IVR_OB_REPORT = 16;

    /**
     * Constructor
     *
     * @param host
     *            the host of the RMI registry.
     * @param port
     *            the port that the RMI registry listens to.
     * @param numRetries
     *            the number of times RMILayer will try to connect to the AppServer.
     * @param debugEnabled
     *            whether debug output is printed.
     */
    public RMILayer(String host, int port, int numRetries, boolean debugEnabled) throws CommException {
        if (debugEnabled) {
            System.out.println("****RMILayer.RMILayer: host = " + host + ", port = " + port + ", numRetries = "
                    + numRetries);
        }
        this.numRetries = numRetries;
        this.debugEnabled = debugEnabled;
        this.hostIP = host;
        strServiceURL = "rmi://";
        strIAQURL = "rmi://";
        strCoreReportURL = "rmi://";
        strDbURL = "rmi://";
        strIvrObReportURL = "rmi://";
        // A null host or a port of -1 leaves that part out of the URL, and java.rmi.Naming then
        // falls back to the local host or the default registry port.
        if (host != null) {
            strServiceURL += host;
            strIAQURL += host;
            strIvrObReportURL += host;
            strCoreReportURL += host;
            strDbURL += host;
        }
        if (port != -1) {
            strServiceURL += ":" + port;
            strIAQURL += ":" + port;
            strIvrObReportURL += ":" + port;
            strCoreReportURL += ":" + port;
            strDbURL += ":" + port;
        }
        strServiceURL += "/com.cisco.wfframework.remote.engine.RemoteWorkflowEngine";
        strIAQURL += "/com.cisco.wf.reporting.IAQRemoteReport";
        strIvrObReportURL += "/com.cisco.wf.reporting.remote.IVRRemoteReport";
        strCoreReportURL += "/com.cisco.wf.subsystems.corereporting.CoreRemoteReport";
        strDbURL += "/com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS";
    }

    @Override
    public void setNumRetries(int numRetries) {
        // Takes effect on the next bind(); stubs that are already bound are not affected.
        this.numRetries = numRetries;
    }

    @Override
    public void setDebug(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean getDebug() {
        return debugEnabled;
    }

    public void setRetryInterval(int seconds) {
        this.retryInterval = seconds;
    }

    /**
     * The getter records its stub for the calling thread before calling bind(), because bind()
     * chooses which URL to look up from that alone.
     */
    private RemoteReport getRemoteReport() throws CommException {
        // The choice is stored even when the cached stub is returned without binding, because
        // handleException() also reads it to decide which stub to drop after this call fails.
        bindType.set(ENGINE_REPORT);
        // The result of bind() is ignored and the field is returned. That field can still be null,
        // or can be the old stub whose flag a RemoteException cleared, when the lookup did not
        // succeed.
        if (rReport == null || !rReportBound) {
            bind();
        }
        return rReport;
    }

    private IAQRemoteReport getIAQRemoteReport() throws CommException {
        // Same pattern as getRemoteReport(), for the IAQ stub.
        bindType.set(IAQ_REPORT);
        if (rIAQReport == null || !rIAQBound) {
            bind();
        }
        return rIAQReport;
    }

    private CoreRemoteReport getCoreRemoteReport() throws CommException {
        // Same pattern, for the core report stub.
        bindType.set(CORE_REPORT);
        if (cRReport == null || !rCoreReportBound) {
            bind();
        }
        return cRReport;
    }

    private RemoteSubsystemEDBS getRemoteSubsystemEDBS() throws CommException {
        // Same pattern, for the database subsystem stub.
        bindType.set(DB_REPORT);
        if (rDBReport == null || !rDbReportBound) {
            bind();
        }
        return rDBReport;
    }

    private IVRRemoteReport getIvrObRemoteReport() throws CommException {
        // Same pattern, for the outbound IVR report stub.
        bindType.set(IVR_OB_REPORT);
        if (rIvrObReport == null || !rIvrObReportBound) {
            bind();
        }
        return rIvrObReport;
    }

    @Override
    public WFExecutionOverallStats getWFExecutionOverallStats() throws CommException {
        try {
            // The engine report interface returns the statistics gathered since the server came
            // up.
            return getRemoteReport().getDetailSinceServerUpStatistics();
        } catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
            // handleException() returns false only for a ConnectException, so that case yields
            // null. Any other failure leaves this method as a CommException.
            if (handleException(e)) {
                return getWFExecutionOverallStats();
            } else {
                return null;
            }
        }
    }

    @Override
    public Hashtable getSessionActivity() throws CommException {
        try {
            // Unlike getWFExecutionOverallStats(), no stack trace is printed here before the
            // exception is handled.
            return getRemoteReport().getSessionActivity();
        } catch (Exception e) {
            if (handleException(e)) {
                return getSessionActivity();
            } else {
                return null;
            }
        }
    }

    @Override
    public Hashtable getIVRSessionActivityByAppTaskId(String appTaskId) throws CommException {
        try {
            return getRemoteReport().getIVRSessionActivityByAppTaskId(appTaskId);
        } catch (Exception e) {
            if (handleException(e)) {
                return getIVRSessionActivityByAppTaskId(appTaskId);
            } else {
                return null;
            }
        }
    }

    @Override
    public int getMaxConcurrentTasks() throws CommException {
        try {
            return getRemoteReport().getMaxConcurrentTasks();
        } catch (Exception e) {
            if (handleException(e)) {
                return getMaxConcurrentTasks();
            } else {
                // -1 marks that the count could not be fetched after a ConnectException; every
                // other failure throws.
                return -1;
            }
        }
    }

    /**
     * Every failure, including a failed bind, returns null here without going through
     * handleException(). The cached IAQ stub is marked as unbound, so the next call looks it up again.
     */
    @Override
    public OverallIAQStatsClient getOverallIAQStats() throws CommException {
        try {
            return getIAQRemoteReport().getOverallIAQStats();
        } catch (Exception e) {
            // Only the flag is cleared and the stub object stays. If the next bind() then fails
            // with debug off, the getter hands back this same old stub.
            rIAQBound = false;
            return null;
        }
    }

    @Override
    public Hashtable getOverallWaitingContactsInfoStats() throws CommException {
        try {
            return getIAQRemoteReport().getOverallWaitingContactsInfoStats();
        } catch (Exception e) {
            rIAQBound = false;
            // Only this method and getCSQWaitingContactsInfoStats() print the trace; the other IAQ
            // statistic methods drop the exception silently.
            if (debugEnabled) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public Hashtable getEsdIAQStats() throws CommException {
        try {
            return getIAQRemoteReport().getEsdIAQStats();
        } catch (Exception e) {
            rIAQBound = false;
            return null;
        }
    }

    @Override
    public Hashtable getCSQWaitingContactsInfoStats(String esdName) throws CommException {
        try {
            return getIAQRemoteReport().getCSQWaitingContactsInfoStats(esdName);
        } catch (Exception e) {
            rIAQBound = false;
            if (debugEnabled) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void clearCall(String adminName, String implID, boolean clearConf, String contactType)
            throws CommException {
        
        // Single-button choice reused by every informational dialog in this method.
        Object[] options2 = { "OK" };
        // Stays -1 when contactType matches neither known value; no check below matches -1, so the
        // method then returns without a remote call or any dialog.
        int retValue = -1;
        try {
            // A null contactType throws here. The outer catch then shows the failure dialog and
            // handleException() turns the NullPointerException into a CommException.
            if (contactType.equals("WAITING_CONTACT")) {
                // The first attempt passes clearConf as given; only the confirmed retry below
                // forces it to true.
                retValue = getIAQRemoteReport().clearCall(adminName, implID, clearConf);
            } else if (contactType.equals("APPFW_CONTACT")) {
                retValue = getCoreRemoteReport().clearCall(adminName, implID, clearConf);
            }
            // 4: this node is not the master
            if (retValue == 4) {
                System.out.println("ClearCall() - " + implID + " ignored for non-master");
                return;
            }
            // 1: the contact is still active
            if (retValue == 1) {
                Object[] message = { "The contact is still Active in the system, Are you sure you want to remove this contact from the system ? Please note that the barged in or intercepted calls by the supervisor will not be terminated, only the agent calls will be terminated." };
                String[] options = { "Yes", "No" };
                // With custom options the dialog returns the index of the chosen button (0 for
                // "Yes", 1 for "No") or -1 when it is closed; "No" is the preselected default.
                int ret = JOptionPane.showOptionDialog(null, message, "Clear Contact", JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                //if user clicks/presses escape
                if (ret == -1) {
                    return;
                }
                // A "Yes" repeats the clear against the same service with clearConf set to true,
                // and the new retValue then goes through the result checks below.
                if (options[ret].equals("Yes")) {
                    try {
                        if (contactType.equals("WAITING_CONTACT")) {
                            retValue = getIAQRemoteReport().clearCall(adminName, implID, true);
                        } else if (contactType.equals("APPFW_CONTACT")) {
                            retValue = getCoreRemoteReport().clearCall(adminName, implID, true);
                        }
                        if (retValue == 4) {
                            System.out.println("ClearCall() - " + implID + " ignored for non-master");
                            return;
                        }
                    } catch (Exception c) {
                        // A failure on the confirmed retry is reported and handled as a failure
                        // of the first call is, below.
                        if (MultipleServerDataHandler.debug) {
                            System.out.println(MultipleServerDataHandler.getStackTrace(c));
                        }
                        throw c;
                    }
                } else if (options[ret].equals("No")) {
                    // retValue is set to -1 before returning, so no later check can match it.
                    retValue = -1;
                    JOptionPane.showOptionDialog(null, "Contact: " + implID + " was not cleared", "Clear Contact",
                            JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options2, options2[0]);
                    return;
                }
            }
            // Reached with the result of the first call, or of the confirmed retry. If the retry
            // returns 1 again, none of the following checks match and the method ends without a
            // message.
            if (retValue == 2) {
                JOptionPane.showOptionDialog(
                        null,
                        "Contact: "
                                + implID
                                + " cannot be cleared or is already being cleared by another Administrator\nPlease Try again later...",
                        "Clear Contact", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options2,
                        options2[0]);

                return;
            }
            // 3 means the server could not clear the contact; the same text is shown when the call
            // throws.
            if (retValue == 3) {
                JOptionPane.showOptionDialog(null, "Unable to clear the Contact: " + implID
                        + "\nPlease Try again later...", "Clear Contact", JOptionPane.DEFAULT_OPTION,
                        JOptionPane.INFORMATION_MESSAGE, null, options2, options2[0]);
                return;
            }
            // 0 means the clear request was accepted; this success message uses the warning icon.
            if (retValue == 0) {
                JOptionPane.showOptionDialog(null, "Clear request has been sucessfully issued for Contact: " + implID
                        + " !", "Clear Contact", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options2,
                        options2[0]);
                return;
            }
        } catch (Exception e) {
            // Output here depends on the static MultipleServerDataHandler.debug, not on this
            // instance's debugEnabled.
            if (MultipleServerDataHandler.debug) {
                System.out.println(MultipleServerDataHandler.getStackTrace(e));
            }
            // The user is told the contact was not cleared, and the stub is dropped as the other
            // calls drop it, so the next request looks it up again.
            JOptionPane.showOptionDialog(null, "Unable to clear the Contact: " + implID
                    + "\nPlease Try again later...", "Clear Contact", JOptionPane.DEFAULT_OPTION,
                    JOptionPane.INFORMATION_MESSAGE, null, options2, options2[0]);
            // For a ConnectException this returns false and clearCall() ends quietly. Every other
            // exception is rethrown as a CommException after the dialog has already been shown.
            handleException(e);
        }
    }

    @Override
    public Hashtable getResourceIAQStats(String esdName) throws CommException {
        try {
            return getIAQRemoteReport().getResourceIAQStats(esdName);
        } catch (Exception e) {
            rIAQBound = false;
            return null;
        }
    }

    @Override
    public Hashtable getAllResourceIAQStats() throws CommException {
        try {
            return getIAQRemoteReport().getAllResourceIAQStats();
        } catch (Exception e) {
            rIAQBound = false;
            return null;
        }
    }

    @Override
    public Hashtable getIAQStats(Vector request) throws CommException {
        // Stays null for any data source other than the one matched below, and after any failure.
        Hashtable stats = null;
        try {
            // The first element names the data source. An empty vector, a null request or a
            // non-String element throws here, and the catch clears the IAQ flag and returns null.
            String dataSource = (String) request.get(0);
            // Only this data source triggers a remote call, which returns the statistics of every
            // campaign.
            if ("Preview Outbound Campaign Cisco Unified Contact Center Express Stats".equals(dataSource)) {
                stats = getIAQRemoteReport().getAllCampaignIAQStats();
            }
        } catch (Exception e) {
            // The IAQ flag is cleared for any exception, including ones raised before the remote
            // call.
            rIAQBound = false;
        }
        return stats;
    }

    @Override
    public void resetStat() {
        // Each reset has its own try, so a failure in one service does not stop the later resets.
        // Failures are only printed and never pass through handleException(), so no stub flag
        // changes here.
        try {
            getRemoteReport().resetWFStats();
        } catch (Exception e) {
            if (debugEnabled) {
                System.out.println(e.getMessage());
            }
        }
        // The IAQ reset is attempted only when the settings report IAQ as installed; the other
        // four resets always run.
        if (Settings.getIaqInstalled()) {
            try {
                getIAQRemoteReport().resetIAQStats();
            } catch (Exception e) {
                if (debugEnabled) {
                    System.out.println(e.getMessage());
                }
            }
        }
        try {
            getCoreRemoteReport().resetCoreStats();
        } catch (Exception e) {
            if (debugEnabled) {
                System.out.println(e.getMessage());
            }
        }
        try {
            getRemoteSubsystemEDBS().resetDBStats();
        } catch (Exception e) {
            if (debugEnabled) {
                System.out.println(e.getMessage());
            }
        }

        try {
            getIvrObRemoteReport().resetIVRStats();
        } catch (Exception e) {
            if (debugEnabled) {
                System.out.println(e.getMessage());
            }
        }
    }

    private boolean handleException(Exception ex) throws CommException {
        // Takes the value stored by the getter whose call just failed, as long as no other getter
        // has run on this thread since then.
        int bindType = this.bindType.get();
        if (debugEnabled) {
            System.out.println("\n===RMILayer.handleException(), exception at: " + new Date());
            ex.printStackTrace();
        }
        // ConnectException is a subclass of RemoteException, so it must be tested first or it
        // would take the throwing branch below.
        if (ex instanceof ConnectException) {
            if (debugEnabled)
                System.out.println("RMILayer.handleException(), exception "
                        + " is a java.rmi.ConnectException");

            // Both the stub and its flag are cleared, so the next getter call performs a full
            // lookup again.
            if ((bindType & ENGINE_REPORT) == ENGINE_REPORT) {
                rReportBound = false;
                rReport = null;
            } else if ((bindType & IAQ_REPORT) == IAQ_REPORT) {
                rIAQBound = false;
                rIAQReport = null;
            } else if ((bindType & CORE_REPORT) == CORE_REPORT) {
                rCoreReportBound = false;
                cRReport = null;
            } else if ((bindType & IVR_OB_REPORT) == IVR_OB_REPORT) {
                rIvrObReportBound = false;
                rIvrObReport = null;
            } else if ((bindType & DB_REPORT) == DB_REPORT) {
                rDbReportBound = false;
                rDBReport = null;
            }

            // Returning false, instead of throwing, lets each caller choose its own fallback value
            // or message.
            return false;

        } else if (ex instanceof RemoteException) {
            if ((bindType & ENGINE_REPORT) == ENGINE_REPORT) {
                rReportBound = false;
            } else if ((bindType & IAQ_REPORT) == IAQ_REPORT) {
                rIAQBound = false;
            } else if ((bindType & IVR_OB_REPORT) == IVR_OB_REPORT) {
                rIvrObReportBound = false;
            } else if ((bindType & CORE_REPORT) == CORE_REPORT) {
                rCoreReportBound = false;
            } else if ((bindType & DB_REPORT) == DB_REPORT) {
                rDbReportBound = false;
            }
            // The original exception is kept as the cause.
            throw new CommException("Server could not be contacted", ex);
        } else if (ex instanceof NotBoundException) {
            if ((bindType & ENGINE_REPORT) == ENGINE_REPORT) {
                rReportBound = false;
            } else if ((bindType & IAQ_REPORT) == IAQ_REPORT) {
                rIAQBound = false;
            } else if ((bindType & IVR_OB_REPORT) == IVR_OB_REPORT) {
                rIvrObReportBound = false;
            } else if ((bindType & CORE_REPORT) == CORE_REPORT) {
                rCoreReportBound = false;
            } else if ((bindType & DB_REPORT) == DB_REPORT) {
                rDbReportBound = false;
            }
            throw new CommException("Name " + strServiceURL + "is not currently bound", ex);
        } else if (ex instanceof CommException) {
            // A CommException thrown by bind() (in debug mode only) passes through unchanged.
            throw (CommException) ex;
        } else {
            // Any other exception is wrapped, including the NullPointerException raised when a
            // getter returned a null stub.
            throw new CommException("Unexpected Exception ", ex);
        }
    }

    /**
     * Synchronized so that concurrent getters cannot interleave their lookups and flag updates.
     * The stub to bind is taken from the calling thread's own choice, so a concurrent getter
     * cannot change it before this runs.
     */
    private synchronized boolean bind() throws CommException {
        // bind() is only called from the getters, which set this value just before calling it.
        int bindType = this.bindType.get();
        Exception ex = null;
        String serviceURL = null;
        if (debugEnabled) {
            System.out.println("*************RMILayer.bind(): numRetries = " + numRetries + ", starts at = "
                    + new Date());
        }
        // Every attempt tries only the service chosen by bindType, and the first success returns
        // immediately.
        for (int i = 0; i < numRetries; i++) {
            try {
                // EngineReports
                if (((bindType & ENGINE_REPORT) == ENGINE_REPORT) && (!rReportBound || rReport == null)) {
                    if (debugEnabled) {
                        System.out.println("Engine Remote Report URL = " + strServiceURL);
                    }
                    // The engine needs two remote steps: first a registry lookup, then a call to
                    // fetch its report interface.
                    rEngine = (RemoteWorkflowEngine) Naming.lookup(strServiceURL);
                    if (debugEnabled) {
                        System.out.println("\n=== RMILayer.bind(): ends at = " + new Date());
                    }
                    rReport = rEngine.getRemoteReportInterface();
                    // The flag is set only after both steps succeed, so a failure in
                    // getRemoteReportInterface() leaves the engine report unbound.
                    rReportBound = true;
                    if (debugEnabled) {
                        System.out.println("Connected to Engine Reports");
                    }
                } // IAQReports
                else if (((bindType & IAQ_REPORT) == IAQ_REPORT) && (!rIAQBound || rIAQReport == null)) {
                    if (debugEnabled) {
                        System.out.println("\nIAQ Remote Report URL = " + strIAQURL);
                    }
                    // The other four services are bound in the registry under their own names and
                    // are cast straight to their interfaces.
                    rIAQReport = (IAQRemoteReport) Naming.lookup(strIAQURL);
                    if (debugEnabled) {
                        System.out.println("\n=== RMILayer.bind(): ends at = " + new Date());
                    }
                    rIAQBound = true;
                    if (debugEnabled) {
                        System.out.println("Connected to IAQ Reports");
                    }
                } // IVR OB Reports
                else if (((bindType & IVR_OB_REPORT) == IVR_OB_REPORT) && (!rIvrObReportBound || rIvrObReport == null)) {
                    if (debugEnabled) {
                        System.out.println("\nIVR OB Remote Report URL = " + strIvrObReportURL);
                    }
                    rIvrObReport = (IVRRemoteReport) Naming.lookup(strIvrObReportURL);
                    if (debugEnabled) {
                        System.out.println("\n=== RMILayer.bind(): ends at = " + new Date());
                    }
                    rIvrObReportBound = true;
                    if (debugEnabled) {
                        System.out.println("Connected to IVR OB Reports");
                    }
                } // Core Reports
                else if (((bindType & CORE_REPORT) == CORE_REPORT) && (!rCoreReportBound || cRReport == null)) {
                    if (debugEnabled) {
                        System.out.println("\nCORE Remote Report URL = " + strCoreReportURL);
                    }
                    cRReport = (CoreRemoteReport) Naming.lookup(strCoreReportURL);
                    if (debugEnabled) {
                        System.out.println("\n=== RMILayer.bind(): ends at = " + new Date());
                    }
                    rCoreReportBound = true;
                    if (debugEnabled) {
                        System.out.println("Connected to Core Reports");
                    }
                } // DB Reports
                else if (((bindType & DB_REPORT) == DB_REPORT) && (!rDbReportBound || rDBReport == null)) {
                    if (debugEnabled) {
                        System.out.println("\nDB Remote Report URL = " + strDbURL);
                    }
                    rDBReport = (RemoteSubsystemEDBS) Naming.lookup(strDbURL);
                    if (debugEnabled) {
                        System.out.println("\n=== RMILayer.bind(): ends at = " + new Date());
                    }
                    rDbReportBound = true;
                    if (debugEnabled) {
                        System.out.println("Connected to DB Reports");
                    }
                } else {
                    // Reached when the chosen stub is already bound; the caller's getter then
                    // returns it as it is.
                    return false;
                }
                ex = null;
                return true;
            } catch (Exception e) {
                // Only the last failure is kept, for the message built after the loop.
                ex = e;
                if (debugEnabled) {
                    System.out.println("\n=== RMILayer.bind(): exception at = " + new Date());
                    e.printStackTrace();
                }
                // remember which URL failed for the exception reported after the last retry
                if (((bindType & ENGINE_REPORT) == ENGINE_REPORT) && (!rReportBound || rReport == null)) {
                    rReportBound = false;
                    serviceURL = strServiceURL;
                } else if (((bindType & IAQ_REPORT) == IAQ_REPORT) && (!rIAQBound || rIAQReport == null)) {
                    rIAQBound = false;
                    serviceURL = strIAQURL;
                } else if (((bindType & IVR_OB_REPORT) == IVR_OB_REPORT) && (!rIvrObReportBound || rIvrObReport == null)) {
                    rIvrObReportBound = false;
                    serviceURL = strIvrObReportURL;
                } else if (((bindType & CORE_REPORT) == CORE_REPORT) && (!rCoreReportBound || cRReport == null)) {
                    rCoreReportBound = false;
                    serviceURL = strCoreReportURL;
                } else if (((bindType & DB_REPORT) == DB_REPORT) && (!rDbReportBound || rDBReport == null)) {
                    rDbReportBound = false;
                    serviceURL = strDbURL;
                }

            }
        }

        // Only in debug mode does a failed bind throw, with the root exception and the URL.
        // Otherwise it returns false, so the getter hands back a null or stale stub and the remote
        // call on it fails in the caller.
        if ((ex != null) && (debugEnabled)) {
            throw new CommException("Unable to bind to server.\n\n" + "Root Exception: " + ex + "\n\n" + "Service URL: "
                    + serviceURL + "\n", ex);
        } else {
            return false;
        }
    }

    /**
     * Get App Task Event Data List.
     *
     * @param appTaskReportType
     * @return 
     * @throws CommException
     */

    @Override
    public Vector getAppTaskEventDataList(String appTaskReportType) throws CommException {

        try {
            // The core report methods below share one pattern: a ConnectException ends in a
            // CommException with a method-specific message and no cause attached, and any other
            // failure ends in handleException()'s own CommException.
            return getCoreRemoteReport().getAppTaskEventDataList(appTaskReportType);
        } catch (Exception e) {

            if (handleException(e)) {
                return getAppTaskEventDataList(appTaskReportType);
            } else {
                throw new CommException("Can not retrive AppTaskEvent data.");
            }
        }
    }

    /**
     * Get App Event Data List.
     *
     * @param appReportType
     * @return 
     * @throws CommException
     */

    @Override
    public Vector getAppEventDataList(String appReportType) throws CommException {

        try {
            return getCoreRemoteReport().getAppEventDataList(appReportType);
        } catch (Exception e) {

            if (handleException(e)) {
                return getAppEventDataList(appReportType);
            } else {
                throw new CommException("Can not retrive AppEvent data.");
            }
        }
    }

    /**
     * Get Contact Event Data List.
     *
     * @param contactReportType
     * @return 
     * @throws CommException
     */

    @Override
    public Vector getContactEventDataList(String contactReportType) throws CommException {

        try {
            return getCoreRemoteReport().getContactEventDataList(contactReportType);
        } catch (Exception e) {
            if (handleException(e)) {
                return getContactEventDataList(contactReportType);
            } else {
                throw new CommException("Can not retrive ContactEvent data.");
            }
        }
    }

    /**
     * Get Session Event Data List.
     *
     * @param sessionReportType
     * @return 
     * @throws CommException
     */

    @Override
    public Vector getSessionEventDataList(String sessionReportType) throws CommException {

        try {
            return getCoreRemoteReport().getSessionEventDataList(sessionReportType);
        } catch (Exception e) {
            if (handleException(e)) {
                return getSessionEventDataList(sessionReportType);
            } else {
                throw new CommException("Can not retrive SessionEvent data.");
            }
        }
    }



	 /**
     * Get Contacts By Session Id.
     *
     * @param sessionId
     * @return 
     * @throws CommException
     */

    @Override
    public Vector getContactsBySessionId(String sessionId) throws CommException {

        try {
            return getCoreRemoteReport().getContactsBySessionId(sessionId);
        } catch (Exception e) {
            if (handleException(e)) {
                return getContactsBySessionId(sessionId);
            } else {
                throw new CommException("Can not retrive contacts by session id "+sessionId);
            }
        }
    }


    /**
     * Get detail info.
     *
     * @param reportType
     * @param id
     * @return
     * @throws CommException
     */

    @Override
    public Vector getDetailInfo(String reportType, String id) throws CommException {

        try {
            // Passes both the report type and the id to the core service unchanged.
            return getCoreRemoteReport().getDetailInfo(reportType, id);
        } catch (Exception e) {
            if (handleException(e)) {
                return getDetailInfo(reportType, id);
            } else {
                throw new CommException("Can not retrive detail data.");
            }
        }

    }

    /**
     * Get Header List.
     *
     * @param reportType
     * @return 
     * @throws CommException
     */

    @Override
    public Vector getHeaderList(String reportType) throws CommException {

        Vector header=null;

        try {
            	// The local variable makes no difference: the result is returned directly on
            	// success.
            	header = getCoreRemoteReport().getHeaderList(reportType);
            	return header;
        } catch (Exception e) {
            if (handleException(e)) {
                return getHeaderList(reportType);
            } else {
                throw new CommException("Can not retrive header data.");
            }
        }

    }

    /**
     * Get cross core reports
     *
     * @param appName
     * @return
     * @throws CommException
     */

    @Override
    public Vector getAppTasksByAppName(String appName) throws CommException {

        try {
            return getCoreRemoteReport().getAppTasksByAppName(appName);
        } catch (Exception e) {
            if (handleException(e)) {
                return getAppTasksByAppName(appName);
            } else {
                throw new CommException("Can not retrive AppTask-By-AppName data.");
            }
        }

    }

    /**
     * Get cross core reports
     *
     * @param appTaskId
     * @return
     * @throws CommException
     */

    @Override
    public Vector getContactsByAppTaskId(String appTaskId) throws CommException {

        try {
            return getCoreRemoteReport().getContactsByAppTaskId(appTaskId);
        } catch (Exception e) {
            if (handleException(e)) {
                return getContactsByAppTaskId(appTaskId);
            } else {
                throw new CommException("Can not retrive Contact-By-AppTask-Id data.");
            }
        }
    }

    /**
     * Get the list of application core report titles
     *
     * @return
     * @throws CommException
     */
    @Override
    public Vector getCoreReportList() throws CommException {

        try {
            return getCoreRemoteReport().getCoreReportList();
        } catch (Exception e) {
            if (handleException(e)) {
                return getCoreReportList();
            } else {
                throw new CommException("Can not retrieve Core report list.");
            }
        }

    }

    /**
     * Get system start time.
     *
     * @return
     * @throws CommException
     */

    @Override
    public String getStartTIme() throws CommException {

        try {
            return getCoreRemoteReport().getStartTIme();
        } catch (Exception e) {
            if (handleException(e)) {
                return getStartTIme();
            } else {
                throw new CommException("Can not get start time.");
            }
        }
    }

    /**
     * Get all of cluster nodes.
     *
     * @return
     * @throws CommException
     */

    @Override
    public Hashtable getClusterNodes() throws CommException {

        try {
            return getCoreRemoteReport().getClusterNodes();
        } catch (Exception e) {
            if (handleException(e)) {
                return getClusterNodes();
            } else {
                throw new CommException("Can not get cluster node info.");
            }
        }
    }


    @Override
    public String getCurrentTime() throws CommException {

	String currTime;

        try {
            // A successful call after a failure shows the "Server Reconnected" dialog once, before
            // the time is returned.
            currTime = getRemoteReport().getCurrentTime();
            displayReconnectedMsg();
            return currTime;
        } catch (Exception e) {
            // The disconnect dialog is shown for any failure, before handleException() decides
            // whether this ends in a CommException.
            displayDisconnectedMsg();
            if (handleException(e)) {
                return getCurrentTime();
            } else {
                throw new CommException("Can not get current time.");
            }
        }
    }

    /**
     * Get primary server timezone.
     *
     * @return
     * @throws CommException
     */

    @Override
    public TimeZone getTimeZone() throws CommException {

        TimeZone primaryTZ;

        try {
            // Time zone of the server that the core report stub answers from.
            primaryTZ = getCoreRemoteReport().getTimeZone();
            return primaryTZ;
        } catch (Exception e) {
            // handleException() either throws or returns false, so null is returned only after a
            // ConnectException.
            handleException(e);
            return null;
        }

    }

    /**
     * Get IAQ start date and time .
     *
     * @return
     * @throws CommException
     */

    @Override
    public Date getIAQStartTime() throws CommException {

	Date data;

        try {
            // This IAQ call goes through handleException(), unlike the IAQ statistic methods
            // above. A ConnectException therefore drops the IAQ stub entirely instead of only
            // clearing its flag.
            data = getIAQRemoteReport().getIAQStartDateAndTime();
            return data;
        } catch (Exception e) {
            if (handleException(e)) {
                return getIAQStartTime();
            } else {
                throw new CommException("Can not get start time for IAQ Reports.");
            }
        }
    }


    /**
     * Cash Report To Disk.
     *
     * @param fileLocation
     * @param fileName
     * @param inData
     * @return
     * @throws CommException
     */

    @Override
    public Boolean cashReportToDisk(URL fileLocation, String fileName,
            String inData) throws CommException {

	Boolean data;

        try {
            // The file location, file name and report text are passed unchanged to the core
            // service, and the service's Boolean reply is returned.
            data = getCoreRemoteReport().cashReportToDisk(fileLocation, fileName, inData);
            return data;
        } catch (Exception e) {
            if (handleException(e)) {
                return cashReportToDisk(fileLocation, fileName, inData);
            } else {
                throw new CommException("Can not write report data to disk.");
            }
        }

    }

    /**
     * Get DB Statistics.
     *
     * @return
     * @throws CommException
     */
    @Override
    public Vector getDBStatistics() throws CommException {
        try {
            return getRemoteSubsystemEDBS().getDBStatistics();
        } catch (Exception e) {
            // A ConnectException gives null; any other failure throws a CommException.
            if (handleException(e)) {
                return getDBStatistics();
            } else {
                return null;
            }
        }
    }

    @Override
    public Hashtable getIvrObStats() throws CommException {
        Hashtable stats = null;
        try {
            // stats stays null when handleException() returns after a ConnectException; other
            // failures leave this method as a CommException.
            stats = getIvrObRemoteReport().getAllCampaignIVRStats();
        } catch (Exception e) {
            handleException(e);
        }
        return stats;
    }

    @Override
    public OverallIVRStatsClient getOverallIvrObStats() throws CommException {
        OverallIVRStatsClient stats = null;
        try {
            // Same handling as getIvrObStats(), for the overall IVR statistics.
            stats = getIvrObRemoteReport().getOverallIVRStats();
        } catch (Exception e) {
            handleException(e);
        }
        return stats;
    }

    /**
     * displayReconnectedMsg
     */
    private synchronized void displayReconnectedMsg() {
        // Synchronized so that the test and the update of connectionLost happen together. Because
        // the dialog is modal, another thread calling either display method waits until it is
        // closed.
        if (connectionLost) {
            Object[] options = { "OK" };
            JOptionPane.showOptionDialog(null, "Server Reconnected", "Warning", JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE, null, options, options[0]);
            // Cleared only after the dialog closes, so the next failure can show "Server
            // Disconnected" again.
            connectionLost = false;
        }
    }

    /**
     * displayDisconnectedMsg
     */
    private synchronized void displayDisconnectedMsg() {
        // Shows the dialog only on the change from connected to lost, so repeated failures do not
        // stack up dialogs.
        if (!connectionLost) {
            Object[] options = { "OK" };
            JOptionPane.showOptionDialog(null, "Server Disconnected", "Warning", JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE, null, options, options[0]);
            connectionLost = true;
        }
    }

    /**
     * Get Host IP.
     *
     * @return hostIP -- host IP Address
     */
    public String getHostIP() {
        // May be null when the instance was built without a host.
        return hostIP;
    }

    /**
     * Get Node Status.
     *
     * @return
     * @throws CommException
     */
    @Override
    public boolean getNodeStatus() throws CommException {
        try {
            // Asks the engine report interface whether the connected node is the master.
            return getRemoteReport().isMasterNode();
        } catch (Exception e) {
            // Any failure shows the disconnect dialog and throws without a cause.
            // handleException() is not called, so the bound flags stay as they are and the next
            // call reuses the cached stub.
            displayDisconnectedMsg();
            throw new CommException("Can not get node status.");
        }
    }

}
