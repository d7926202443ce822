/*
 * Serves report statements for one configured server through an RTDMClientAPI client held by the
 * inner Runner. makeRequest hands each statement to the Runner, which first checks reachability
 * with a short TCP connect and creates the client on demand. Data statements then go through
 * execute, a switch on report id that wraps the returned dataset in a ResultSetImpl with headers
 * and often an added "Node ID" column. Request statements go through a command dispatcher for
 * caching a report to disk, resetting statistics, clearing a call, fetching a help link and
 * listing cluster nodes. Outcomes are kept in the shared fields rs, exception, connState,
 * startTime and currentTime, and are reported through MultipleServerHandlerMetaData as a Connected
 * or Not Connected ConfigurationResult plus the server time zone.
 */
package com.cisco.common.api.reporting;

import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.common.ui.reporting.datacollector.Settings;
import com.cisco.wf.reporting.OverallIAQStatsClient;
import com.cisco.wf.reporting.OverallIVRStatsClient;
import com.cisco.wf.subsystems.routeandqueue.aggregator.live.impl.statistic.entities.LiveOverallStatistics;
import com.cisco.wfframework.reporting.api.RTDMClientAPI;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The Runner inner class writes rs, exception, connState, startTime and currentTime through
 * RMIConnectionImpl.this. After any request, these fields therefore describe the outcome of the
 * most recent request.
 */
public class RMIConnectionImpl implements Connection, CoreDef {
    private final MultipleServerDataHandler host;

    /**
     * Server IP, port and node id. Every probe, client construction and published
     * ConfigurationResult reads from this object, and getConnectionConfiguration hands out copies
     * rather than this instance.
     */
    private final Configuration config;

    /**
     * Result of the latest request. It is set to null when the probe fails or a data request
     * throws, so makeRequest returns null for an unreachable server. A command failure instead
     * comes back as a ResultSet whose metadata carries the exception.
     */
    private ResultSet rs;

    private int connectionId = -1;

    /**
     * Last failure seen by the Runner. It holds the IOException from a failed probe, the exception
     * thrown by execute, or a new NullPointerException when no client exists, and it is reset to
     * null after a successful data request.
     */
    private Exception exception;

    /**
     * Starts out of service. It becomes InserviceImpl only after a successful data statement, and
     * returns to OutOfServiceImpl on any probe failure, client failure or data-call exception;
     * request statements that fail inside a command leave it as it was.
     */
    private State connState = new State.OutOfServiceImpl();

    /**
     * Created in the constructor, so the Runner's client creation and first socket attempt happen
     * while the connection is being built.
     */
    private Runner worker = null;

    private volatile boolean stopReqested = false;

    /**
     * Passed to every RTDMClientAPI the Runner constructs; it starts at 1.
     */
    private volatile int retryNumber = 1;

    /**
     * Server time text from api.getCurrentTime(), refreshed after each execute call that does not
     * throw; it is "NA" until then and is published with the Connected status.
     */
    private String currentTime = "NA";

    /**
     * Server start time text. Most report ids take it from api.getStartTIme(); ids 80 to 87 and
     * 207 to 209 format a Date from the client with the SHORT date-time style. It is "NA" until
     * the first such report succeeds.
     */
    private String startTime = "NA";

    private boolean isMaster = false;

    /**
     * Builds the Runner first, which tries to create the client and reach the server. It then
     * publishes a Not Connected ConfigurationResult for this configuration whether or not those
     * attempts succeeded. The status changes to Connected only after the first successful data
     * request.
     */
    public RMIConnectionImpl(MultipleServerDataHandler currHost, Configuration currConfig, int id) {
        this.host = currHost;
        this.config = currConfig;
        this.worker = new Runner();
        ConfigurationResult cfgResult = new ConfigurationResult(config.getServerIP(), config.getServerPort(), config
            .getServerNodeId(), "", "", "Not Connected");

        MultipleServerHandlerMetaData.setConfigurationResult(currConfig, cfgResult);

    }

    @Override
    public int getConnectionId() {
        return this.connectionId;
    }

    /**
     * Returns a new Configuration with the same IP, port and node id, so a caller changing the
     * returned object cannot redirect this connection.
     */
    @Override
    public Configuration getConnectionConfiguration() {
        Configuration copyConfig = new Configuration(this.config.getServerIP(), this.config.getServerPort(),
            this.config.getServerNodeId());
        return copyConfig;
    }

    /**
     * Synchronized on this connection, the lock makeRequest holds for a whole request, so a caller
     * asking for the state waits until any request in progress has finished.
     */
    @Override
    public synchronized State getState() {
        return this.connState;
    }

    @Override
    public synchronized void stopConnection() {
        this.stopReqested = true;
    }

    /**
     * Holds this connection's lock for the entire request, including the probe's connect timeout
     * of up to 2000 ms and the remote call, so concurrent callers are served one at a time. It
     * returns whatever the Runner left in rs. Statement types other than ReportDataStatement and
     * ReportRequestStatement make the Runner throw IllegalArgumentException, which propagates to
     * the caller.
     */
    @Override
    public synchronized ResultSet makeRequest(Statement st) throws IllegalArgumentException {
        if (MultipleServerDataHandler.coreRTRDebug) {
            System.out.println("RMIConnectionImpl.makeRequest() is called. statment " + st.getStatementTimeStamp());
        }
        if (worker != null) {
            worker.makeRequest(st);
        }
        return this.rs;
    }

    /**
     * Owns the RTDMClientAPI client, the last remote address a probe reached and the probe
     * timeout. Its methods run on the calling thread, under the outer makeRequest lock.
     */
    class Runner {
        private RTDMClientAPI api;
        private String currThreadName;
        private SocketAddress socketAddress = null;
        /**
         * Milliseconds passed to Socket.connect in each per-request probe; a server that does not
         * accept a connection within this time is treated as unreachable.
         */
        private int connectionTimeout = 2000; // 2 sec

        /**
         * Makes two independent attempts: creating the client and opening a plain socket to the
         * configured address. If the client constructor throws, api stays null and is created
         * again on the next request. If the socket fails, socketAddress stays null and
         * serverAddress resolves the configured address instead. Neither failure reaches the
         * caller.
         */
        Runner() {
            try {
                if (MultipleServerDataHandler.info) {
                    System.out.println("\n\n====RMIConnectionImpl.Runner(): ip =  " + RMIConnectionImpl.this.config.getServerIP()
                            + ", port = " + RMIConnectionImpl.this.config.getServerPort() + ", retryNumber = "
                            + RMIConnectionImpl.this.retryNumber);
                }
                api = new RTDMClientAPI(RMIConnectionImpl.this.config.getServerIP(), RMIConnectionImpl.this.config.getServerPort().intValue(),
                    RMIConnectionImpl.this.retryNumber, MultipleServerDataHandler.debug);
            } catch (Exception e) {
                // Clearing rs and forcing OutOfServiceImpl leaves the connection in the same
                // out-of-service state it starts with.
                api = null;
                RMIConnectionImpl.this.rs = null;
                RMIConnectionImpl.this.connState = new State.OutOfServiceImpl();
                if(MultipleServerDataHandler.info) e.printStackTrace();
            }


            try {
                // Opened through the blocking constructor, so unlike the per-request probes no
                // connectionTimeout limit applies to this attempt.
                Socket socket = new Socket(RMIConnectionImpl.this.config.getServerIP(), RMIConnectionImpl.this.config.getServerPort().intValue());
                // Stores the resolved remote address so later probes can reuse it without another
                // name lookup.
                socketAddress = socket.getRemoteSocketAddress();
                if(MultipleServerDataHandler.info) {
                    System.out.println("====RMIConnectionImpl.Runner(): keepAlive = " + Boolean.toString(socket.getKeepAlive()));
                    System.out.println("====RMIConnectionImpl.Runner(): isConnected() = " + Boolean.toString(socket.isConnected()));
                    System.out.println("====RMIConnectionImpl.Runner(): socketAddress = " + socketAddress.toString());
                }
                // The socket only tests reachability; no data is sent, and it is closed
                // immediately.
                socket.close();
            } catch (UnknownHostException uke) {
                if (MultipleServerDataHandler.info) uke.printStackTrace();
            } catch (IOException ioe) {
                if (MultipleServerDataHandler.info) ioe.printStackTrace();
            }
        }

        /** The address a probe succeeded on; until then the configured server, resolved again. */
        private SocketAddress serverAddress() {
            return socketAddress != null ? socketAddress : new InetSocketAddress(RMIConnectionImpl.this.config.getServerIP(),
                RMIConnectionImpl.this.config.getServerPort().intValue());
        }

        /**
         * Runs the probe, creates the client if needed, then runs execute. On success, rs,
         * exception, connState and the published ConfigurationResult change together; the result
         * is Connected with node status and the times execute has just set. A probe failure or any
         * exception from execute throws away the client, publishes Not Connected and returns null.
         */
        private ResultSet executeRequest(ReportDataStatement rds) {
            if ( MultipleServerDataHandler.info ) {
                System.out.println("RMIConnectionImpl.Runner.executeRequest(): report data statment " + rds.getReportId());
            }
            if (MultipleServerDataHandler.coreRTRDebug ) {
                System.out.println("Runner.executeRequest() is called. statment " + rds.getReportId());
            }

            // socketAddress is set once a probe has succeeded. Until then the configured server
            // address is resolved again on each request.
            if ( socketAddress == null ) {
                if ( MultipleServerDataHandler.info ) System.out.println("Remote socket is null");
            }

            // Test to make sure the remote socket is available
            try {
                // A fresh unconnected socket is used so that connect can take the timeout. A
                // server that refuses, or does not answer within connectionTimeout, raises
                // IOException here.
                Socket socket = new Socket();
                socket.connect(serverAddress(), connectionTimeout);
                // Refreshing socketAddress after every successful connect keeps serverAddress
                // pointed at the address that last worked.
                socketAddress = socket.getRemoteSocketAddress();
                if(MultipleServerDataHandler.info) {
                    System.out.println("===RMIConnectionImpl.executeRequest(RDS): Bind socket: socketAddress = " + socketAddress.toString());
                    System.out.println("===RMIConnectionImpl.executeRequest(RDS): Bind socket: keepAlive = " + Boolean.toString(socket.getKeepAlive()));
                    System.out.println("===RMIConnectionImpl.executeRequest(RDS): Bind socket: isConnected() = " + Boolean.toString(socket.isConnected()));
                }
                socket.close();
            } catch (IOException ioe) {
                if (MultipleServerDataHandler.info) ioe.printStackTrace();
                // Dropping the client means the next request that passes the probe builds a new
                // RTDMClientAPI with the current retryNumber.
                api = null;
                RMIConnectionImpl.this.connState = new State.OutOfServiceImpl();
                RMIConnectionImpl.this.exception = ioe;
                RMIConnectionImpl.this.rs = null;
                MultipleServerHandlerMetaData.setConfigurationResult(RMIConnectionImpl.this.config, new ConfigurationResult(RMIConnectionImpl.this.config.getServerIP(),
                    RMIConnectionImpl.this.config.getServerPort(), RMIConnectionImpl.this.config.getServerNodeId(), "", "", "Not Connected"));
                // Returns null before the statement is looked at. The caller's rs was already
                // cleared in Runner.makeRequest, so the connection reports no data.
                return RMIConnectionImpl.this.rs;
            }


            if (null == rds) {
                return null;
            }
            try {
                // Rebuilds the client when the constructor attempt, a probe failure or an earlier
                // exception left it null.
                if (null == api) {
                    api = new RTDMClientAPI(RMIConnectionImpl.this.config.getServerIP(), RMIConnectionImpl.this.config.getServerPort()
                        .intValue(), RMIConnectionImpl.this.retryNumber, MultipleServerDataHandler.debug);
                }

                if (null == api) {
                    if (MultipleServerDataHandler.debug) {
                        System.out.println("Runner.executeRequest(ReportDataStatement rds). " + this.currThreadName
                            + " has null RTDMClientAPI");
                    }
                    RMIConnectionImpl.this.connState = new State.OutOfServiceImpl();
                    RMIConnectionImpl.this.rs = null;
                    RMIConnectionImpl.this.exception = new NullPointerException();
                    MultipleServerHandlerMetaData.setConfigurationResult(RMIConnectionImpl.this.config, new ConfigurationResult(
                        RMIConnectionImpl.this.config.getServerIP(), RMIConnectionImpl.this.config.getServerPort(), RMIConnectionImpl.this.config
                            .getServerNodeId(), "", "", "Not Connected"));

                } else {
                    // execute also sets startTime and currentTime, and the Connected
                    // ConfigurationResult below reports both, so execute must run before that
                    // result is built.
                    RMIConnectionImpl.this.rs = RMIConnectionImpl.this.execute(this.api, rds);
                    if (MultipleServerDataHandler.debug) {
                        System.out.println("Runner.c: " + this.currThreadName + " has results.");
                    }
                    RMIConnectionImpl.this.exception = null;
                    RMIConnectionImpl.this.connState = new State.InserviceImpl();
                    MultipleServerHandlerMetaData.setConfigurationResult(RMIConnectionImpl.this.config, new ConfigurationResult(
                        RMIConnectionImpl.this.config.getServerIP(), RMIConnectionImpl.this.config.getServerPort(), RMIConnectionImpl.this.config
                            .getServerNodeId(), RMIConnectionImpl.this.currentTime, RMIConnectionImpl.this.startTime, "Connected", this.api
                            .getNodeStatus()));
                    // The time zone is published from the client after every successful data
                    // request.
                    MultipleServerHandlerMetaData.setTimeZone(this.api.getTimeZone());

                }
            } catch (Exception e) {
                if(MultipleServerDataHandler.info) e.printStackTrace();
                this.api = null;
                RMIConnectionImpl.this.connState = new State.OutOfServiceImpl();
                RMIConnectionImpl.this.exception = e;
                RMIConnectionImpl.this.rs = null;
                if (MultipleServerDataHandler.info) {
                    System.out
                            .println("RMIConnectionImpl.Runner.executeRequest(ReportDataStatement rds): exception on "
                                    + this.currThreadName + " - " + e.toString());
                }

                if (MultipleServerDataHandler.debug) {
                    System.out.println("Runner.run(): exception on " + this.currThreadName + " - " + e.toString());
                }
                MultipleServerHandlerMetaData.setConfigurationResult(RMIConnectionImpl.this.config, new ConfigurationResult(
                    RMIConnectionImpl.this.config.getServerIP(), RMIConnectionImpl.this.config.getServerPort(), RMIConnectionImpl.this.config
                        .getServerNodeId(), "", "", "Not Connected"));
            }
            return RMIConnectionImpl.this.rs;
        }

        /**
         * Uses the same probe as the data path, but a probe failure here keeps the client. Once
         * past the probe, a command failure does not take the connection out of service: the
         * exception is recorded in the returned ResultSet's metadata. An unrecognised key returns
         * the initial ResultSetImpl without setIfResultSetDataSuccessful being called.
         */
        private ResultSet executeRequest(ReportRequestStatement rqs) {
            if ( MultipleServerDataHandler.info ) {
                System.out.println("RMIConnectionImpl.executeRequest(ReportRequestStatement): " + rqs.getStatementTimeStamp());
            }
            // Test to make sure the remote socket is available
            try {
                Socket socket = new Socket();
                socket.connect(serverAddress(), connectionTimeout);
                socketAddress = socket.getRemoteSocketAddress();
                if(MultipleServerDataHandler.info) {
                    System.out.println("===RMIConnectionImpl.executeRequest(RRS): Bind socket: socketAddress = " + socketAddress.toString());
                    System.out.println("===RMIConnectionImpl.executeRequest(RRS): Bind socket: keepAlive = " + Boolean.toString(socket.getKeepAlive()));
                    System.out.println("===RMIConnectionImpl.executeRequest(RRS): Bind socket: isConnected() = " + Boolean.toString(socket.isConnected()));
                }
                socket.close();
            } catch (IOException ioe) {
                if (MultipleServerDataHandler.info) ioe.printStackTrace();
                RMIConnectionImpl.this.connState = new State.OutOfServiceImpl();
                RMIConnectionImpl.this.rs = null;
                RMIConnectionImpl.this.exception = ioe;
                MultipleServerHandlerMetaData.setConfigurationResult(RMIConnectionImpl.this.config, new ConfigurationResult(RMIConnectionImpl.this.config.getServerIP(),
                    RMIConnectionImpl.this.config.getServerPort(), RMIConnectionImpl.this.config.getServerNodeId(), "", "", "Not Connected"));
                return RMIConnectionImpl.this.rs;
            }

            // The vector is positional: index 0 is the command key and later indexes carry
            // arguments. For example, CMD_CLEAR_CALL reads an impl id String at 1, a Boolean force
            // flag at 2 and a contact type String at 3.
            Vector criteria = rqs.getRequest();
            String requestKey = (String) criteria.elementAt(0);
            // Default result wrapping a bare Object. Commands that produce data replace it, while
            // commands that only act on the server (reset, clear call) mark this one successful.
            ResultSet result = new ResultSetImpl(new Object());
            try {
                if (null == api) {
                    api = new RTDMClientAPI(RMIConnectionImpl.this.config.getServerIP(), RMIConnectionImpl.this.config.getServerPort()
                        .intValue(), RMIConnectionImpl.this.retryNumber, MultipleServerDataHandler.debug);
                }
                if (null == api) {
                    if (MultipleServerDataHandler.debug) {
                        System.out.println("RMIConnectionImpl.executeRequest(). " + this.currThreadName + " has null RTDMClientAPI");
                    }
                    RMIConnectionImpl.this.connState = new State.OutOfServiceImpl();
                    RMIConnectionImpl.this.rs = null;
                    RMIConnectionImpl.this.exception = new NullPointerException();
                    MultipleServerHandlerMetaData.setConfigurationResult(RMIConnectionImpl.this.config, new ConfigurationResult(
                        RMIConnectionImpl.this.config.getServerIP(), RMIConnectionImpl.this.config.getServerPort(), RMIConnectionImpl.this.config
                            .getServerNodeId(), "", "", "Not Connected"));

                } else {
                    // Keys are compared case-insensitively. On success the result is a one-element
                    // Vector holding the host IP returned by cacheReportToDisk; a null return
                    // leaves the default result untouched and unmarked.
                    if (requestKey.equalsIgnoreCase("CMD_CACHE_REPORT_TO_DISK")) {
                        String cacheResult = RMIConnectionImpl.this.cacheReportToDisk(criteria, api);
                        if (null != cacheResult) {
                            Vector data = new Vector();
                            data.add(cacheResult);
                            result = new ResultSetImpl(data);
                            result.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                        }
                    }
                    if (requestKey.equalsIgnoreCase("CMD_RESET_RTR_STATS")) {
                        // The success flag is set only after resetStat returns; if it throws, the
                        // catch below marks the result failed instead.
                        api.resetStat();
                        result.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                    }
                    if (requestKey.equalsIgnoreCase("CMD_CLEAR_CALL")) {
                        String implId = (String) criteria.elementAt(1);
                        boolean forceFlag = ((Boolean)criteria.elementAt(2)).booleanValue();
                        String contactType = (String) criteria.elementAt(3);
                        // Passes the handler's adminName together with the three arguments. A
                        // wrongly typed element raises ClassCastException, which the catch below
                        // turns into a failed result.
                        api.clearCall(MultipleServerDataHandler.adminName, implId, forceFlag, contactType);
                        result.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                    }
                    if (requestKey.equalsIgnoreCase("CMD_GET_HELPLINK")) {
                        // On a match, the result is a one-element Vector holding the full help
                        // URL. If no properties line matches, getHelpLink returns null and the
                        // default result is returned. I/O errors, such as a missing file, reach
                        // the catch below.
                        String helpLink = RMIConnectionImpl.this.getHelpLink(criteria, api);
                        if (null != helpLink) {
                            Vector data = new Vector();
                            data.add(helpLink);
                            result = new ResultSetImpl(data);
                            result.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                            if (MultipleServerDataHandler.debug) {
                                System.out.println("RMIConnectionImpl.executeRequest(). helpLink is " + helpLink);
                            }
                        }
                        helpLink = null;
                    }
                    if (requestKey.equalsIgnoreCase("CMD_GET_CLUSTER_NODES")) {
                        // The Hashtable from the client becomes the result data directly; a null
                        // return leaves the default result unmarked.
                        Hashtable clusterNodes = api.getClusterNodes();
                        if (null != clusterNodes) {
                            result = new ResultSetImpl(clusterNodes);
                            result.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                            if (MultipleServerDataHandler.debug) {
                                System.out.println("RMIConnectionImpl.executeRequest(). clusterNodes size is "
                                    + clusterNodes.size());
                            }
                        }
                        clusterNodes = null;
                    }

                    // Runs for every key, including unrecognised ones, once a client exists.
                    MultipleServerHandlerMetaData.setTimeZone(api.getTimeZone());
                } // else - get API
            } catch (Exception e) {
                if ( MultipleServerDataHandler.info ) {
                    System.out.println("RMIConnectionImpl.executeRequest(ReportRequestStatement): exception on "
                            + this.currThreadName + " - " + e.toString());
                    e.printStackTrace();
                }
                // The failure is recorded only on the returned result; exception and connState
                // keep their previous values, and the client is kept for the next request.
                result.getResultSetMetaData().setResultSetDataException(e);
                result.getResultSetMetaData().setIfResultSetDataSuccessful(false);                
                if (MultipleServerDataHandler.debug) {
                    System.out.println("RMIConnectionImpl.executeRequest(): Request exception on " + this.currThreadName + " - " + e.toString());
                }
            }
            return result;
        } // executeRequest

        /**
         * Dispatches on the runtime type of the statement. A null or any other Statement subclass
         * raises IllegalArgumentException without changing connection state.
         */
        private ResultSet makeRequest(Statement req) throws IllegalArgumentException {
            if ( MultipleServerDataHandler.info ) {
                System.out.println("Runner.makeRequest(): statment = " + req.getStatementTimeStamp());
            }
            if (MultipleServerDataHandler.debug) {
                System.out.println("Runner.makeRequest() is called. statment " + req.getStatementTimeStamp());
            }
            if (req instanceof ReportDataStatement) {
                ReportDataStatement tempReq = (ReportDataStatement) req;
                // Clears the previous result first, so a data request that stops early leaves no
                // stale data in rs.
                RMIConnectionImpl.this.rs = null;
                RMIConnectionImpl.this.rs = executeRequest((ReportDataStatement) req);
            } else if (req instanceof ReportRequestStatement) {
                RMIConnectionImpl.this.rs = executeRequest((ReportRequestStatement) req);
            } else {
                throw new IllegalArgumentException();
            }

            return RMIConnectionImpl.this.rs;
        }

        /**
         * Waits on the Runner's own monitor for Settings.getPollingInterval() milliseconds; an
         * interval of 0 makes wait block until notified. An interrupt ends the wait early and is
         * swallowed, and catching InterruptedException leaves the thread's interrupt status
         * cleared.
         */
        private synchronized void setQueryInterval() {
            try {
                wait(Settings.getPollingInterval());
            } catch (InterruptedException e) {
                // Do Nothing
            }
        }
    }

    private String cacheReportToDisk(Vector criteria, RTDMClientAPI api) {
        URL u = null;
        Boolean result = new Boolean(false);
        try {
            Object key = criteria.elementAt(1);
            if (key instanceof URL)
                u = (URL) key;
            else
                u = new URL("http://" + api.getHostIP() + (String) criteria.elementAt(1));
            result = api.cashReportToDisk(u, (String) criteria.elementAt(2),
                (String) criteria.elementAt(3));
        } catch (Exception e) {
        }
        if (result) return api.getHostIP();
        return null;
    }

    /**
     * Switches on the statement's report id; each case fetches one dataset from the client and
     * wraps it in a ResultSetImpl with metadata. Vector datasets arrive with a header row at index
     * 0, which is removed from the data and set as the column header. Many cases also insert a
     * "Node ID" column holding this connection's configured node id at a case-specific position.
     * Any exception is printed and rethrown, with currentTime left unchanged.
     */
    private ResultSet execute(RTDMClientAPI api, ReportDataStatement rds) throws Exception {
        Vector data = null;
        String requestKey = null;
        String esdName = null;
        int id = rds.getReportId();
        Vector request = rds.getCriteria();
        String nodeId = RMIConnectionImpl.this.config.getServerNodeId();
        String node_IP = RMIConnectionImpl.this.config.getServerIP();

        // Default result for ids the switch does not handle.
        ResultSetImpl rs = new ResultSetImpl(new Vector());
        System.out.println("Report id = " + id);
        try {

            switch (id) {
            // No header row is removed for this id: the client's Vector is returned whole, with no
            // column header set.
            case 1:
                requestKey = (String) request.elementAt(0);
                data = api.getContactEventDataList(requestKey);
                if (MultipleServerDataHandler.debug) {
                    System.out.println("execute -- size of data is " + data.size());
                    System.out.println("execute -- data is " + data);
                }
                rs = new ResultSetImpl(data);
                rs.getResultSetMetaData().setDataLength(data.size());
                rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                rs.getResultSetMetaData().setResultSetDataException(null);
                startTime = api.getStartTIme();
                break;
            // Two header rows: element 0 holds the column headers and element 1 the row headers.
            // Both are removed, the second remove(0) taking what was index 1, so a 5-element list
            // leaves 3 data rows.
            case 2:
                requestKey = (String) request.elementAt(0);
                data = api.getAppTaskEventDataList(requestKey);
                if (MultipleServerDataHandler.debug) {
                    System.out.println("execute -- size of data is " + data.size());
                    System.out.println("execute -- data is " + data);
                }
                Vector colHeader = (Vector) data.elementAt(0);
                Vector rowHeader = (Vector) data.elementAt(1);
                data.remove(0);
                data.remove(0);
                rs = new ResultSetImpl(data);
                rs.getResultSetMetaData().setDataColumnHeader(colHeader);
                rs.getResultSetMetaData().setDataRowHeader(rowHeader);
                rs.getResultSetMetaData().setDataLength(data.size());
                rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                rs.getResultSetMetaData().setResultSetDataException(null);
                startTime = api.getStartTIme();
                break;
            case 3:
                requestKey = (String) request.elementAt(0);
                if (MultipleServerDataHandler.coreRTRDebug) {
                    System.out.println("RMIConnectionImpl.excute(). AppTaskRT Report. requestKey is " + requestKey);
                }
                data = api.getAppTaskEventDataList(requestKey);
                
                if (MultipleServerDataHandler.coreRTRDebug) {
                	System.out.println("RMIConnectionImpl.excute(). AppTaskRT Report. data is " + data);
                }
                if (MultipleServerDataHandler.debug) {
                    System.out.println("execute -- size of data is " + data.size());
                    System.out.println("execute -- data is " + data);
                }

                // Header and every row get the node id at index 1, shifting existing columns
                // right: header [A,B] becomes [A,Node ID,B] and row [a,b] becomes [a,nodeId,b].
                // The header is changed in place, before it is removed from data.
                Vector colHeader1 = (Vector) data.elementAt(0);
                colHeader1.add(1, "Node ID");
                data.remove(0);

                for (int i = 0; i < data.size(); i++) {
                    Vector dataRecord = (Vector) data.elementAt(i);
                    dataRecord.add(1, nodeId);
                }

                rs = new ResultSetImpl(data);
                rs.getResultSetMetaData().setDataColumnHeader(colHeader1);
                rs.getResultSetMetaData().setDataLength(data.size());
                rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                rs.getResultSetMetaData().setResultSetDataException(null);
                startTime = api.getStartTIme();
                break;
            // Node ID is inserted at index 2. After the header is removed, a single row whose
            // first cell is an empty String means there is nothing to show, and it is replaced by
            // an empty Vector; the column header still gains Node ID.
            case 4:
                data = api.getIVRSessionActivity();
                if (MultipleServerDataHandler.debug) {
                    System.out.println("execute -- size of data is " + data.size());
                }

                Vector colHeader4 = (Vector) data.elementAt(0);
                colHeader4.add(2, "Node ID");
                data.remove(0);

                if (data.size() == 1) {
                    Vector firstRecord = (Vector) data.elementAt(0);
                    Object temp = firstRecord.elementAt(0);
                    if (temp instanceof String) {
                        if (((String) temp).equalsIgnoreCase("")) data = new Vector();
                        else firstRecord.add(2, nodeId);
                    } else {
                        firstRecord.add(2, nodeId);
                    }
                } else {
                    for (int i = 0; i < data.size(); i++) {
                        Vector dataRecord = (Vector) data.elementAt(i);
                        dataRecord.add(2, nodeId);
                    }
                }
                rs = new ResultSetImpl(data);
                rs.getResultSetMetaData().setDataColumnHeader(colHeader4);
                rs.getResultSetMetaData().setDataLength(data.size());
                rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                rs.getResultSetMetaData().setResultSetDataException(null);
                startTime = api.getStartTIme();
                break;
                
            // Same source as id 1, but the header is removed and Node ID is inserted at index 3 in
            // the header and every row.
            case 5:
                requestKey = (String) request.elementAt(0);
                data = api.getContactEventDataList(requestKey);
                if (MultipleServerDataHandler.debug) {
                    System.out.println("execute -- size of data is " + data.size());
                }
                Vector colHeader5 = (Vector) data.elementAt(0);
                colHeader5.add(3, "Node ID");
                data.remove(0);

                for (int i = 0; i < data.size(); i++) {
                    Vector dataRecord = (Vector) data.elementAt(i);
                    dataRecord.add(3, nodeId);
                }

                rs = new ResultSetImpl(data);
                rs.getResultSetMetaData().setDataColumnHeader(colHeader5);
                rs.getResultSetMetaData().setDataLength(data.size());
                rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                rs.getResultSetMetaData().setResultSetDataException(null);
                startTime = api.getStartTIme();
                break;

            // Header removed and used as the column header; no Node ID column is added.
            case 6:
                requestKey = (String) request.elementAt(0);
                data = api.getAppEventDataList(requestKey);
                if (MultipleServerDataHandler.debug) {
                    System.out.println("execute -- size of data is " + data.size());
                }

                Vector colHeader6 = (Vector) data.elementAt(0);
                data.remove(0);
                rs = new ResultSetImpl(data);
                rs.getResultSetMetaData().setDataColumnHeader(colHeader6);
                rs.getResultSetMetaData().setDataLength(data.size());
                rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                rs.getResultSetMetaData().setResultSetDataException(null);
                startTime = api.getStartTIme();
                break;

            // Node ID is inserted at index 2 in the header and every row.
            case 7:
                requestKey = (String) request.elementAt(0);
                data = api.getSessionEventDataList(requestKey);
                if (MultipleServerDataHandler.debug) {
                    System.out.println("execute -- size of data is " + data.size());
                }
                Vector colHeader7 = (Vector) data.elementAt(0);
                colHeader7.add(2, "Node ID");
                data.remove(0);
                for (int i = 0; i < data.size(); i++) {
                    Vector dataRecord = (Vector) data.elementAt(i);
                    dataRecord.add(2, nodeId);
                }
                rs = new ResultSetImpl(data);
                rs.getResultSetMetaData().setDataColumnHeader(colHeader7);
                rs.getResultSetMetaData().setDataLength(data.size());
                rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                rs.getResultSetMetaData().setResultSetDataException(null);
                startTime = api.getStartTIme();
                break;

            // Header removed and used as the column header; no Node ID column is added.
            case 50:
                data = api.getDBStatistics();
                if (MultipleServerDataHandler.debug) {
                    System.out.println("execute -- size of data is " + data.size());
                    System.out.println("execute --  data is " + data + " on " + api.getHostIP());
                }
                Vector colHeader8 = (Vector) data.elementAt(0);
                data.remove(0);
                rs = new ResultSetImpl(data);
                rs.getResultSetMetaData().setDataColumnHeader(colHeader8);
                rs.getResultSetMetaData().setDataLength(data.size());
                rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                rs.getResultSetMetaData().setResultSetDataException(null);
                startTime = api.getStartTIme();
                break;
                // The result wraps an object rather than a Vector, so no data length is set.
                // startTime is getIAQStartTime formatted with the default locale's SHORT date and
                // time styles; a null Date makes format throw, which goes to the catch below.
                case 80:
                    OverallIAQStatsClient oiaqs = api.getOverallIAQStats();
                    rs = new ResultSetImpl(oiaqs);
                    rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                    rs.getResultSetMetaData().setResultSetDataException(null);
                    Date serverUpTime = api.getIAQStartTime();
                    DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                    startTime = fmt.format(serverUpTime);
                    break;
                // Criteria element 1 is the name passed to getResourceIAQStats; the data length is
                // the Hashtable's entry count.
                case 82:                
                    esdName = (String) request.elementAt(1);        
                    Hashtable rscIaqS = api.getResourceIAQStats(esdName);
                    rs = new ResultSetImpl(rscIaqS);
                    rs.getResultSetMetaData().setDataLength(rscIaqS.size());
                    rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                    rs.getResultSetMetaData().setResultSetDataException(null);
                    // serverUpTime and fmt were declared in case 80. Java's switch scope lets
                    // later cases reuse them, because each case assigns them before use.
                    serverUpTime = api.getIAQStartTime();
                    fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                    startTime = fmt.format(serverUpTime);
                    break;
                case 83:
                    Hashtable esdIaqS = api.getESDIAQStats();
                    rs = new ResultSetImpl(esdIaqS);
                    rs.getResultSetMetaData().setDataLength(esdIaqS.size());
                    rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                    rs.getResultSetMetaData().setResultSetDataException(null);
                    serverUpTime = api.getIAQStartTime();
                    fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                    startTime = fmt.format(serverUpTime);
                    break;
                case 84:
                    Hashtable allRrcIaqS = api.getAllResourceIAQStats();
                    rs = new ResultSetImpl(allRrcIaqS);
                    rs.getResultSetMetaData().setDataLength(allRrcIaqS.size());
                    rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                    rs.getResultSetMetaData().setResultSetDataException(null);
                    serverUpTime = api.getIAQStartTime();
                    fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                    startTime = fmt.format(serverUpTime);
                    break;
                // The whole criteria Vector is passed to getIAQStats rather than a single element.
                case 85:
                    Hashtable iaqS = api.getIAQStats(request);
                    rs = new ResultSetImpl(iaqS);
                    rs.getResultSetMetaData().setDataLength(iaqS.size());
                    rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                    rs.getResultSetMetaData().setResultSetDataException(null);
                    serverUpTime = api.getIAQStartTime();
                    fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                    startTime = fmt.format(serverUpTime);
                    break;
                case 86:
                    esdName = (String) request.elementAt(1);
                    Hashtable csqwctsS = api.getCSQWaitingContactsInfoStats(esdName);
                    rs = new ResultSetImpl(csqwctsS);
                    rs.getResultSetMetaData().setDataLength(csqwctsS.size());
                    rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                    rs.getResultSetMetaData().setResultSetDataException(null);
                    serverUpTime = api.getIAQStartTime();
                    fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                    startTime = fmt.format(serverUpTime);
                    break;
                case 87:
                    Hashtable owctsS = api.getOverallWaitingContactsInfoStats();
                    rs = new ResultSetImpl(owctsS);
                    rs.getResultSetMetaData().setDataLength(owctsS.size());
                    rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                    rs.getResultSetMetaData().setResultSetDataException(null);
                    serverUpTime = api.getIAQStartTime();
                    fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                    startTime = fmt.format(serverUpTime);
                    break;
                    
                // A null list, or one of size 1 (the header row alone, since element 0 is the
                // header in the other branch), yields an empty result marked failed. Otherwise
                // Node ID goes in at index 1 of the header and every row.
                case 200:
{
                    String appName = (String) request.elementAt(1);
                    data = api.getAppTasksByAppName(appName);
                    if (data == null || data.size() == 1) {
                        rs = new ResultSetImpl(new Vector());
                        rs.getResultSetMetaData().setIfResultSetDataSuccessful(false);
                    } else {
                        Vector colHeader17 = (Vector) data.elementAt(0);
                        colHeader17.add(1, "Node ID");
                        data.remove(0);
                        for (int i = 0; i < data.size(); i++) {
                            Vector dataRecord = (Vector) data.elementAt(i);
                            dataRecord.add(1, nodeId);
                        }
                        rs = new ResultSetImpl(data);
                        rs.getResultSetMetaData().setDataColumnHeader(colHeader17);
                        rs.getResultSetMetaData().setDataLength(data.size());
                        rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                        rs.getResultSetMetaData().setResultSetDataException(null);
                    }
                    startTime = api.getStartTIme();
                    break;
}
// Same shape as id 200, keyed by the app task id at criteria element 1, with Node ID at index 3.
case 201:
{
                    String appTaskId = (String) request.elementAt(1);
                    data = api.getContactsByAppTaskId(appTaskId);
                    if (data == null || data.size() == 1) {
                        rs = new ResultSetImpl(new Vector());
                        rs.getResultSetMetaData().setIfResultSetDataSuccessful(false);
                    } else {
                        Vector colHeader20 = (Vector) data.elementAt(0);
                        colHeader20.add(3, "Node ID");
                        data.remove(0);
                        for (int i = 0; i < data.size(); i++) {
                            Vector dataRecord = (Vector) data.elementAt(i);
                            dataRecord.add(3, nodeId);
                        }
                        rs = new ResultSetImpl(data);
                        rs.getResultSetMetaData().setDataColumnHeader(colHeader20);
                        rs.getResultSetMetaData().setDataLength(data.size());
                        rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                        rs.getResultSetMetaData().setResultSetDataException(null);
                    }
                    startTime = api.getStartTIme();
                    break;
}
// Same shape as id 201, keyed by the session id at criteria element 1, with Node ID at index 3.
case 202:
{
                    String sessionId = (String) request.elementAt(1);
                    data = api.getContactsBySessionId(sessionId);
                    if (data == null || data.size() == 1) {
                    	
                        rs = new ResultSetImpl(new Vector());
                        rs.getResultSetMetaData().setIfResultSetDataSuccessful(false);
                    } else {
                        Vector colHeader21 = (Vector) data.elementAt(0);
                        colHeader21.add(3, "Node ID");
                        data.remove(0);
                        for (int i = 0; i < data.size(); i++) {
                            Vector dataRecord = (Vector) data.elementAt(i);
                            dataRecord.add(3, nodeId);
                        }
                        rs = new ResultSetImpl(data);
                        rs.getResultSetMetaData().setDataColumnHeader(colHeader21);
                        rs.getResultSetMetaData().setDataLength(data.size());
                        rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                        rs.getResultSetMetaData().setResultSetDataException(null);
                    }
                    startTime = api.getStartTIme();
                    break;
}
// Both criteria elements are passed to getDetailInfo. Success requires exactly two elements; the
// data is returned with its header still at index 0 and no data length set.
case 203:
{
                    requestKey = (String) request.elementAt(0);
                    String key = (String) request.elementAt(1);
                    data = api.getDetailInfo(requestKey,key);
                    if (data == null || data.size() != 2) {
                        rs = new ResultSetImpl(new Vector());
                        rs.getResultSetMetaData().setIfResultSetDataSuccessful(false);
                   } else {
                        Vector colHeader22 = (Vector) data.elementAt(0);
                        if (MultipleServerDataHandler.debug) {
                            System.out.println("execute -- size of data is " + data.size());
                            System.out.println("execute --  data is " + data + " on " + api.getHostIP());
                          }
                        rs = new ResultSetImpl(data);
                        rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                        rs.getResultSetMetaData().setDataColumnHeader(colHeader22);
                        rs.getResultSetMetaData().setResultSetDataException(null);
                    }
                    startTime = api.getStartTIme();
                    break;
}                  
// Sizes below 2 fail. Exactly 2 means a header plus one row, handled like id 4, except that an
// empty-String first cell gives an empty result marked failed. Larger lists get Node ID at index 2
// in the header and every row.
case 204:
{
                    String appTaskId = (String) request.elementAt(1);
                    data = api.getIVRSessionActivityByAppTaskId(appTaskId);
                    if (data == null || data.size() < 2) {
                        rs = new ResultSetImpl(new Vector());
                        rs.getResultSetMetaData().setIfResultSetDataSuccessful(false);
                    } else {
                        if (data.size() == 2) {
                            Vector colHeader21 = (Vector) data.elementAt(0);
                            colHeader21.add(2, "Node ID");
                            data.remove(0);

                            Vector firstRecord = (Vector) data.elementAt(0);
                            Object temp = firstRecord.elementAt(0);
                            if (temp instanceof String) {
                                if (((String) temp).equalsIgnoreCase("")) {
                                    rs = new ResultSetImpl(new Vector());
                                    rs.getResultSetMetaData().setIfResultSetDataSuccessful(false);
                                } else {
                                    firstRecord.add(2, nodeId);
                                    rs = new ResultSetImpl(data);
                                    rs.getResultSetMetaData().setDataColumnHeader(colHeader21);
                                    rs.getResultSetMetaData().setDataLength(data.size());
                                    rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                                    rs.getResultSetMetaData().setResultSetDataException(null);
                                }
                            } else {
                                firstRecord.add(2, nodeId);
                                rs = new ResultSetImpl(data);
                                rs.getResultSetMetaData().setDataColumnHeader(colHeader21);
                                rs.getResultSetMetaData().setDataLength(data.size());
                                rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                                rs.getResultSetMetaData().setResultSetDataException(null);
                            }
                        } else {
                            Vector colHeader21 = (Vector) data.elementAt(0);
                            colHeader21.add(2, "Node ID");
                            data.remove(0);
                            for (int i = 0; i < data.size(); i++) {
                                Vector dataRecord = (Vector) data.elementAt(i);
                                dataRecord.add(2, nodeId);
                            }
                            rs = new ResultSetImpl(data);
                            rs.getResultSetMetaData().setDataColumnHeader(colHeader21);
                            rs.getResultSetMetaData().setDataLength(data.size());
                            rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                            rs.getResultSetMetaData().setResultSetDataException(null);
                        }
                    }
                    startTime = api.getStartTIme();
                    break;
}                    
            // A null Hashtable gives a failed result wrapping an empty Hashtable, so callers still
            // receive a non-null ResultSet.
            case 205:
                    Hashtable ivrob = api.getIvrObStats();
                    if (ivrob == null) {
                        rs = new ResultSetImpl(new Hashtable());
                        rs.getResultSetMetaData().setIfResultSetDataSuccessful(false);
                        if (MultipleServerDataHandler.debug) {
                            System.out.println("execute -- size of data is 0");
                            System.out.println("execute --\tdata is " + ivrob );
                        }   
                    }
                    else {
                        if (MultipleServerDataHandler.debug) {
                            System.out.println("execute -- size of data is " + ivrob.size());
                            System.out.println("execute --\tdata is " + ivrob );
                        }
                        rs = new ResultSetImpl(ivrob);
                        rs.getResultSetMetaData().setDataLength(ivrob.size());
                        rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                        rs.getResultSetMetaData().setResultSetDataException(null);
                    }
                    startTime = api.getStartTIme();
                    break;
            // A null object gives a failed result wrapping an empty Hashtable; a non-null one is
            // wrapped directly, with no data length set.
            case 206:
                    OverallIVRStatsClient overallivrob = api.getOverallIvrObStats();
                    if (overallivrob == null) {
                        rs = new ResultSetImpl(new Hashtable());
                        rs.getResultSetMetaData().setIfResultSetDataSuccessful(false);
                        if (MultipleServerDataHandler.debug) {
                            System.out.println("execute -- size of data is 0");
                            System.out.println("execute --\tdata is " + overallivrob );
                        }
                    }
                    else { 
                        if (MultipleServerDataHandler.debug) {
                            System.out.println("execute --\tdata is " + overallivrob );
                        }
                        rs = new ResultSetImpl(overallivrob);
                        rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                        rs.getResultSetMetaData().setResultSetDataException(null);
                    }
                    startTime = api.getStartTIme();
                    break;
                    
            // Unlike ids 80 to 87, startTime here comes from getRTDMStartDateTime, formatted with
            // the same SHORT styles through the reused serverUpTime and fmt.
            case 207:
                    System.out.println("Chat CSQ Summary Report");
                    List chatCsqS = api.getChatCsqStats();
                    System.out.println("Chat CSQ Stat object is : "+chatCsqS);
                    rs = new ResultSetImpl(chatCsqS);
                    rs.getResultSetMetaData().setDataLength(chatCsqS.size());
                    rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                    rs.getResultSetMetaData().setResultSetDataException(null);
                    serverUpTime = api.getRTDMStartDateTime();
                    fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                    startTime = fmt.format(serverUpTime);
                    break;
            // Same handling as id 207 for the resource list: the data length is the list size, and
            // the start time comes from getRTDMStartDateTime.
            case 208:
                System.out.println("Chat Resource Summary Report");
                List chatResourceStat = api.getChatResourceStats();
                System.out.println("Chat Resource Stat object is : "+chatResourceStat);
                rs = new ResultSetImpl(chatResourceStat);
                rs.getResultSetMetaData().setDataLength(chatResourceStat.size());
                rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                rs.getResultSetMetaData().setResultSetDataException(null);
                serverUpTime = api.getRTDMStartDateTime();
                fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                startTime = fmt.format(serverUpTime);
                break;
            // Same handling as id 207 for the overall list, typed as LiveOverallStatistics
            // elements.
            case 209: {
                System.out.println("Chat overall Summary Report");
                List<LiveOverallStatistics> chatOverallStat = api.getChatOverallStats();
                System.out.println("Chat Overall Stat object is : "+chatOverallStat);
                rs = new ResultSetImpl(chatOverallStat);
                rs.getResultSetMetaData().setDataLength(chatOverallStat.size());
                rs.getResultSetMetaData().setIfResultSetDataSuccessful(true);
                rs.getResultSetMetaData().setResultSetDataException(null);
                serverUpTime = api.getRTDMStartDateTime();
                fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                startTime = fmt.format(serverUpTime);
                break;
            }
            
            default: // no hanled report, do nothing.
                // rs keeps the empty-Vector default with its metadata unset, and currentTime below
                // is still refreshed.
                data = null;
                    break;
            }
        } catch (Exception e) {
            System.out.println("Exception :" + e);
            throw e;
        }
        // Runs only when the switch finished without throwing, so every such call, handled id or
        // not, refreshes currentTime.
        this.currentTime = api.getCurrentTime();
        if (MultipleServerDataHandler.debug) {
            System.out.println("current time is " + this.currentTime);
            System.out.println("start time is " + this.startTime);
        }
        return rs;
    }

    private String getHelpLink(Vector criteria, RTDMClientAPI api) throws Exception {
        InputStream in = null;
        String reportHelpLink = null;
        URL u = null;
        String reportKey = null;
        String currentPanelId = (String) criteria.elementAt(2);
        boolean found = false;
        try {
            Object key = criteria.elementAt(1);
            if (key instanceof URL)
                u = new URL("https://" + api.getHostIP()+((URL)key).getPath()+"RTR_HelpFiles_Link.properties");
            else
                u = new URL("https://" + api.getHostIP() + (String) criteria.elementAt(1)
                        + "RTR_HelpFiles_Link.properties");
            if (MultipleServerDataHandler.debug) {
                System.out.println("help file has URL " + u);
            }
            in = u.openStream();
            // Reads the file as ISO-8859-1, the charset java.util.Properties uses for .properties
            // streams.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "8859_1"));
            StringTokenizer st = null;
            while (!found) {
                String line = reader.readLine();
                if (line == null) break;

                if (line.length() > 0) {
                    char fc = line.charAt(0);
                    // Lines beginning with #, ! or / are skipped, and empty lines fail the length
                    // test. Leading whitespace is not trimmed, so an indented comment line is
                    // parsed as an entry.
                    if (fc == '#' || fc == '!' || fc == '/') continue;

                    st = new StringTokenizer(line, "=;");
                    reportKey = st.nextToken();
                    if (MultipleServerDataHandler.debug) {
                        System.out.println("currentPanelId is " + currentPanelId );
                    }
                    if (reportKey != null) { // still be extra spaces at the end.
                        if (currentPanelId.equalsIgnoreCase(reportKey.trim())) {
                            // A matching key with no value token makes nextToken throw
                            // NoSuchElementException. That is not an IOException, so it passes
                            // through unchanged; a line made only of delimiters does the same at
                            // the first nextToken call.
                            reportHelpLink = "https://" + api.getHostIP() + st.nextToken().trim();
                            found = true;
                            break;
                        }
                        if (MultipleServerDataHandler.debug) {
                            System.out.println("reportKey is " + reportKey + " = " + reportHelpLink + "\n");
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            // Closing in finally releases the stream on every exit path, including rethrown
            // exceptions; a failure to close is only logged under debug.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    if ( MultipleServerDataHandler.debug ) System.out.println(e.toString());
                }
            }
            in = null;
            reportKey = null;
            u = null;
            currentPanelId = null;
        }
        return reportHelpLink;
    }

} /*End of API RMIConnectionImpl */
