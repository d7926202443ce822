/*
 * Keeps one shared set of connections to the configured report servers and sends each report
 * statement through them under a per-report policy. Clients register and unregister under the
 * class lock: the first registration builds the connections from the MultipleServerHandlerMetaData
 * configuration, and the last removal stops them. getDataResult runs under that same lock. It
 * rebuilds the connections when the metadata configuration has changed, picks a policy from the
 * statement and queries one, some or all connections. It remembers which indices succeeded in
 * static fields so the next call can try those first. createConnections keeps an existing
 * Connection whenever its configuration matches a new one by IP and port.
 */
package com.cisco.common.api.reporting;

import com.cisco.common.ui.reporting.CoreDef;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/*
 *  This class is the handler for supporting multiple data sources.  The
 *  MultipleServerDataHandler will contain the management logic for which
 *  data source is used for generating the report data.
 */
public class MultipleServerDataHandler implements CoreDef
{
    /**
     * Rebuilt by createConnections and set to null by releaseConnections; when non-null it is
     * never empty, and its order follows the configuration vector, which comes from Hashtable keys
     * and so has no guaranteed order.
     */
    private static Connection[] connections = null;
    public static boolean info = false;
    public static boolean debug = false;
    public static boolean coreRTRDebug = false;
    public static boolean edbsDebug = false;
    /**
     * Count of registered clients, changed only under the class lock; setupHandler resets it to 0
     * just before the first add increments it to 1.
     */
    private static volatile int nbrClients=0;
    private static final int connectionType = 5000;
    
    /**
     * Holds the report id of the latest ReportDataStatement and stays -1 until one is handled.
     */
    static volatile int lastReportQueried = -1;
    
    /**
     * Created eagerly, so instance() always returns this one object.
     */
    private final static MultipleServerDataHandler handler
        = new MultipleServerDataHandler();
        
    /**
     * Only CHECK_EACH_CONNECTION reads this index. CHECK_ALL_CONNECTIONS also writes it, leaving
     * the highest successful index, and it is reset to 0 whenever the connections are rebuilt.
     */
    static private int lastGoodConnection = 0;   // the index into the
                                                 // "connections" field
                                                 // containing the last
                                                 // connection, which
                                                 // was successful.
    
    // 
    // The following field is used for preferred connetion.
    // 
    private static int[] lastGoodConnections = null;
    
    public static String adminName = null;

    /**
     * Private so that the static handler is the only instance.
     */
    private MultipleServerDataHandler(){

    }
    
    public static MultipleServerDataHandler instance()
    {
        return handler;
    }

    /**
     * Report applet uses this method to add itself to MultipleServerDataHandler
     */    
    public void addMultipleServerDataHandler(com.cisco.wfframework.reporting.ui.applet.ReportApplet rptApplet){
        // Uses the class lock that getDataResult also holds, so setup or teardown never overlaps a
        // request in progress.
        synchronized(MultipleServerDataHandler.class){
            if(MultipleServerDataHandler.nbrClients  == 0)
            {
                // Only the first client builds the connections; later clients share them.
                setupHandler();
                if(info){
                    System.out.println("MultipleServerDataHandler version 7/07/03 1120 pm");
                }
            }
            
            MultipleServerDataHandler.nbrClients ++;
        }
    }
    
    /**
     * Report applet uses this method to remove itself from MultipleServerDataHandler
     */    
    public void removeMultipleServerDataHandler(com.cisco.wfframework.reporting.ui.applet.ReportApplet rptApplet){
        synchronized(MultipleServerDataHandler.class){
            // Each remove must follow a matching add, because the release happens only when the
            // count returns exactly to 0.
            MultipleServerDataHandler.nbrClients --;
            if(MultipleServerDataHandler.nbrClients == 0)
            {
                
                // The last client leaving stops every connection and, unless debug is set, clears
                // the metadata.
                releaseHandler();
            }
        }
    }
        
        /**
     *  This method will send the statement to the configured connections
     * according to the policy of the request.  The return type is Results, which
     * contains the collection of ResultSet's returned by the connections.
     */
    public Results getDataResult(Statement st)
        throws NullPointerException, IllegalArgumentException
    {
        if (info)
            System.out.println("MultipleServerDataHandler.getDataResult(): statment "+st.getStatementTimeStamp());

        // A null statement is rejected before any connection is touched.
        if(null == st) {
            throw new NullPointerException();
        }

        if(coreRTRDebug){
            System.out.println("MultipleServerDataHandler.getDataResult() is called. statment "+
                                st.getStatementTimeStamp());
        }
        
        // The whole request runs under the class lock, so requests are serialized and one slow
        // makeRequest holds up other requests and client registration.
        synchronized(MultipleServerDataHandler.class){

            // Check if the configuration data has been changed.
            Vector handlerConnectionConfiguration = new Vector();
            // connections is null when, for example, setupHandler found no configuration.
            for(int i=0;connections != null && i<connections.length;i++){
                // Collects the configurations behind the live connections so they can be compared
                // with the metadata as sets.
                handlerConnectionConfiguration.add(connections[i].getConnectionConfiguration());
            }
            // Compares the two lists by size first, then by mutual containment on IP and port, so
            // a difference only in node id does not count as a change.
            boolean configurationChanged = MultipleServerHandlerMetaData.ifConfigurationsChanged(handlerConnectionConfiguration);
            
            // If the configuration is changed, create the new connections;
            if(configurationChanged || connections == null){
                // Returns false only when the metadata has no configurations; the connections have
                // then already been stopped.
                if(!createConnections()){
                    // no configuration data is found. Then no point to make the request
                    return null;
                }
                
                if(debug){
                    System.out.println("MultipleServerDataHandler. new configurations are: ");
                    for(int i=0;i<connections.length;i++){
                        if(info)
                            System.out.println("MultipleServerDataHandler. configuration "+
                                               i+": "+connections[i].getConnectionConfiguration().getServerIP());
                    }
                }
                
                // release the last good connection marks.
                lastGoodConnection = 0;
                // Both marks hold indices into the old array, so they would point at the wrong
                // servers after a rebuild.
                lastGoodConnections = null;
            }
            
            Vector results = new Vector();
            
            // Statements that are neither report-data nor report-request statements query every
            // connection.
            int policy = Policy.CHECK_ALL_CONNECTIONS;
            if(st instanceof ReportDataStatement ){
                policy = Policy.getPolicy(((ReportDataStatement)st).getReportId());
                
                // Recorded under the lock, so it follows the order in which requests actually ran.
                lastReportQueried =  ((ReportDataStatement)st).getReportId() ;
            }
            else if(st instanceof ReportRequestStatement){
                // the policy is taken from the first element of the request.
                policy =  Policy.getPolicy(((ReportRequestStatement)st).getRequest().elementAt(0));

            }
            
            // Every connection is queried, but only non-null results flagged successful are kept.
            if(policy == Policy.CHECK_ALL_CONNECTIONS){
                for(int i=0;i<connections.length;i++) {
                    if(info)
                        System.out.println("MultipleServerDataHandler.getDataResult(): CHECK_ALL_CONNECTIONS  "+
                                           st.getStatementTimeStamp());
                    ResultSet result = connections[i].makeRequest(st);
                    if(result != null && result.getResultSetMetaData().getIfResultSetDataSuccessful()) {
                    
                        results.add(result);
                        lastGoodConnection = i;
                    }
                }
            }
            else if(policy == Policy.CHECK_EACH_CONNECTION){
                boolean found=false;
                
                if(lastGoodConnection != -1){
                    // Tries the remembered index alone first. For example, if index 2 succeeded
                    // last time, only connection 2 is asked; if it fails, the scan below starts
                    // again from 0 and may ask index 2 a second time.
                    ResultSet result = connections[lastGoodConnection].makeRequest(st);
                    if(result != null && result.getResultSetMetaData().getIfResultSetDataSuccessful()){
                        results.add(result);
                        found = true;
                    }
                }
                    
                // Stops at the first success, so at most one result is returned and the new index
                // is remembered.
                if(!found){
                    // need to find a new last-good-connection.
                    for(int i=0;i<connections.length;i++) {
                        ResultSet result = connections[i].makeRequest(st);
                        if(result != null && result.getResultSetMetaData().getIfResultSetDataSuccessful()) {                    
                            results.add(result);
                            lastGoodConnection = i;
                            break;
                        }
                    }
                }
            }
            else if(policy == Policy.CHECK_FIRST_CONNECTION){
                // Only a null result is dropped here; the success flag is not checked for this
                // policy.
                ResultSet result = connections[0].makeRequest(st);
                if(result != null)
                    results.add(result);
            }
            else if(policy == Policy.CHECK_LAST_CONNECTION){
                ResultSet result = connections[connections.length-1].makeRequest(st);
                if(result != null)
                    results.add(result);
            }
            else if(policy == Policy.CHECK_ALL_CONNECTIONS_FOR_BEST_RESULT){
                //
                // "best" result is defined here as the successful result with the most column headers.
                //
                Vector colHeader = new Vector();
                // Holds the winning result so far; the comparison starts against an empty header
                // vector.
                ResultSet result = null;
                for(int i=0;i<connections.length;i++){
                    ResultSet tempRS = connections[i].makeRequest(st);
                    if(tempRS != null && tempRS.getResultSetMetaData().getIfResultSetDataSuccessful()) {
                        Vector newData = tempRS.getResultSetMetaData().getDataColumnHeader();
                        // The comparison is strict, so ties keep the earlier connection; with
                        // header sizes 3, 5 and 5 the result from index 1 wins.
                        if(newData.size() > colHeader.size()){
                            result = tempRS;
                            colHeader = newData;
                        }
                    }
                }
                
                results.add(result);
            }
            // CHECK_N_CONNECTIONS:N --- check N good connections and collect their results.
            // This may mean that we have to check all the connections.
            else if(policy <= Policy.CHECK_N_CONNECTIONS_UPPER_RANGE &&
                    policy >= Policy.CHECK_N_CONNECTIONS_LOWER_RANGE){
                int nbrGoodConnection=0;
                // The requested count is encoded as an offset from the lower bound; for example,
                // LOWER_RANGE+2 asks for 2 connections, capped at the number of connections that
                // exist.
                int desiredNbrConnection = policy -Policy.CHECK_N_CONNECTIONS_LOWER_RANGE;
                if(desiredNbrConnection > connections.length){
                    desiredNbrConnection = connections.length;
                }


                // The remembered set is reused only when its size equals the requested count,
                // which keeps a set saved under a different N from being used.
                if(lastGoodConnections != null && lastGoodConnections.length == desiredNbrConnection){
                    for(int i=0;i<lastGoodConnections.length;i++){
                        ResultSet result = connections[lastGoodConnections[i]].makeRequest(st);
                        if(result != null && result.getResultSetMetaData().getIfResultSetDataSuccessful()) {                    
                            results.add(result);
                            nbrGoodConnection ++;
                        }
                    }
                }

                //
                // If enough good connections are still there, just use them. If not,
                // check the connections sequentially, starting from index 0.
                //
                if(nbrGoodConnection != desiredNbrConnection){
                    // Discards the partial results from the remembered set, so the full scan does
                    // not add duplicates.
                    nbrGoodConnection =0;
                    results.clear();
                    
                    int tempConnections[] = new int[desiredNbrConnection] ;
                    for(int i=0;i<connections.length;i++) {
                        ResultSet result = connections[i].makeRequest(st);
                        if(result != null && result.getResultSetMetaData().getIfResultSetDataSuccessful()) {                    
                            results.add(result);
                            // Records which indices succeeded so they can be saved as the
                            // preferred set.
                            tempConnections[nbrGoodConnection] = i;
                            nbrGoodConnection++;
                            if(nbrGoodConnection == desiredNbrConnection) // got the desired number of good connections.
                                break;
                        }
                    }
                    
                    // Sized to the number actually found. If fewer than requested succeeded, the
                    // next call fails the length check and scans everything again.
                    lastGoodConnections = new int[nbrGoodConnection];
                    if(debug){
                        System.out.println("MultipleServerDataHandler.getDataResult(). Nbr of good connection is "+
                                           nbrGoodConnection);
                    }
                    for(int i=0;i<nbrGoodConnection;i++){
                        lastGoodConnections[i] = tempConnections[i];
                    }
                 
                }              
            }
                
            // The vector may be empty when no connection produced a usable result.
            return new ResultsImpl(results);
        }
    }
    
    /**
     * Returns the column headers for the given report type, or an empty
     * vector if the report type is not known.
     */
    public static Vector getHeaderList(String reportType ) {
        // Returns fixed display column names for a known report type string; reportType must be
        // non-null because equals is called on it.
        Vector header = new Vector();
        
        if( reportType.equals("com.cisco.app.Application") ) {
            header.add(0, "Name");
            header.add(1, "ID");
            header.add(2, "Type");
            header.add(3, "Description");
            header.add(4, "Enabled");
            header.add(5, "Max. Sessions");
            header.add(6, "Valid");
            
        } else if ( reportType.equals("com.cisco.app.ApplicationTask") ) {
            header.add(0, "ID");
            header.add(1, "Application");
            header.add(2, "Start Time");
            header.add(3, "Duration");
            
        } else if ( reportType.equals("com.cisco.contact.Contact") ) {
            header.add(0, "ID");
            header.add(1, "Type");
            header.add(2, "Impl ID");
            header.add(3, "Start Time");
            header.add(4, "Duration");
            header.add(5, "Handled");
            header.add(6, "Aborting");
            header.add(7, "Application");
            header.add(8, "Task");
            header.add(9, "Session");
            
        } else if ( reportType.equals("com.cisco.session.Session") ) {
            header.add(0, "ID");
            header.add(1, "Mapping ID");
            header.add(2, "Parent");
            header.add(3, "Creation Time");
            header.add(4, "State");
            header.add(5, "Idle Time");
        
        } else if ( reportType.equals("com.cisco.wfframework.reporting.datacollector.SessionActivityDM") ) {
            header.add(0, "ID");
            header.add(1, "Parent ID");
            header.add(2, "Script");
            header.add(3, "Start Time");
            header.add(4, "Duration");

        } else if ( reportType.equals("com.cisco.wfframework.reporting.datacollector.DbInfoDM") ) {
            header.add(0, "Datasource Name");
            header.add(1, "Available Connections");
            header.add(2, "Busy Connections");
            header.add(3, "Checkouts Granted");
            header.add(4, "Checkouts Denied");
        }
        else{
            // Any unknown report type gives an empty vector.
            header = new Vector();
        }
        
        return header;
    }

    /**
     * Syncs the connections array with the metadata configuration and returns false, with
     * everything stopped, when there is no configuration.
     */
    private static boolean createConnections() {
        if(debug){
            System.out.println("MultipleServerDataHandler.createConnections() enter.");
        }

        // Works on a cloned snapshot, so later metadata changes do not alter this pass.
        Vector config = (Vector)(MultipleServerHandlerMetaData.getConfigurationData().clone());
        if(debug){
            System.out.println("MultipleServerDataHandler.createConnections(). configuration data is "+config);
        }
        if(config.size() == 0){
            releaseConnections();
            return false;
        }
        
        Connection[] newConnections = null;
            // The new array has one slot per configuration, filled either with a reused connection
            // or a new one.
            newConnections = new RMIConnectionImpl[config.size()];
        if(connections != null && connections.length != 0){
            // Check the configuration and create the connection
            Configuration cfg = null; 
            for(int i=0;i<config.size();i++){
                cfg = (Configuration)(config.elementAt(i));
                boolean found = false;

                for(int j=0;j<connections.length;j++){
                    // Matching is by IP and port only, so an existing connection survives a
                    // node-id change.
                    if(cfg.equals(connections[j].getConnectionConfiguration())){
                        newConnections[i] = connections[j]; // Attach the existing connection.
                        found = true;
                
                        if(debug){
                            System.out.println("MultipleServerDataHandler.createConnections(). Found existing connection "+
                                               connections[j].getConnectionConfiguration().getServerIP());
                        }
                        break;
                    }
                }
                
                if(!found){
                    // A new connection receives the handler, its configuration and its slot index.
                    newConnections[i] = new RMIConnectionImpl(instance(), cfg, i);
                    if(debug){
                        System.out.println("MultipleServerDataHandler.createConnections(). Add new connection "+
                                           newConnections[i].getConnectionConfiguration().getServerIP());
                    }
                }
            }
      
            // stop the old connections which are no longer in the configuration.
            for(int i=0;i<connections.length;i++){
                // An old connection is stopped only if no new slot holds a connection with an
                // equal configuration.
                boolean needRemove= true;
                cfg = connections[i].getConnectionConfiguration();
                
                for(int j=0;j<newConnections.length;j++){
                    if(cfg.equals(newConnections[j].getConnectionConfiguration())){
                        needRemove=false;
                        break;
                    }
                }
                
                if(needRemove){
                    Connection x = connections[i];
                    if(x != null){                
                        // Any exception from stopConnection is ignored, so one failing stop does
                        // not keep the other stale connections from being stopped.
                        try {
                            x.stopConnection();
                            if(debug){
                                System.out.println("MultipleServerDataHandler.createConnections(). Stopped/removed connection "+
                                                   x.getConnectionConfiguration().getServerIP());
                            }
                        
                        } catch(Exception xxx) { }
                    }
                }
            }
            
            // The array is swapped only after the stale connections have been stopped.
            connections = newConnections;
        } else{
            // Create totally new connections.
            Configuration cfg = null;
            for(int i=0;i<config.size();i++){
                cfg = (Configuration)(config.elementAt(i));
                // No earlier connections exist, so every configuration gets a fresh connection.
                newConnections[i] = new RMIConnectionImpl(instance(), cfg, i);
    
            }
            
            connections =newConnections;
        }
        
        if(debug){
            System.out.println("MultipleServerDataHandler.createConnections() exit.");
        }

        return true;
    }
    
    /**
     * Stops every non-null connection, ignoring exceptions, and leaves the array null so the next
     * request rebuilds it.
     */
    private static void releaseConnections()
    {
        if(connections == null){
            return;
        }
        for(int i=0;i<connections.length;i++) {
            Connection x = connections[i];
            if(x != null){                
                try {
                    x.stopConnection();
                } catch(Exception xxx) {
                }
            }
        }
        
        connections = null;
    }
    
    private static void releaseHandler()
    {
        releaseConnections();
        // With debug on, the configuration table is kept, so it survives the last client leaving.
        if(!debug){
            MultipleServerHandlerMetaData.clear();
        }
        // Forces the count back to 0 even if removals went unbalanced.
        nbrClients  = 0;
    }
    
    private static void setupHandler()
    {
        // The result is ignored; if there is no configuration, connections stays null and
        // getDataResult tries again on each request.
        createConnections();
        nbrClients = 0;
    }

    public static String getStackTrace(Throwable t)
    {
        // A null throwable gives null rather than an empty string.
        if (t == null)
            return null;

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();

    }
    /**
     * The following two methods are used by the MultipleServerDataHandlerUnitTester
     * class to add itself to and remove itself from MultipleServerDataHandler.
     */
    void  addMultipleServerDataHandler(MultipleServerDataHandlerUnitTester rptApplet)
    {
        // Follows the same locking and counting as the applet version, but without the info
        // message.
        synchronized(MultipleServerDataHandler.class){
            if(MultipleServerDataHandler.nbrClients == 0)
            {
                setupHandler();
            }
            
            MultipleServerDataHandler.nbrClients ++;
        }
    }

    void removeMultipleServerDataHandler(MultipleServerDataHandlerUnitTester rptApplet)
    {
        synchronized(MultipleServerDataHandler.class){
            MultipleServerDataHandler.nbrClients --;
            if(MultipleServerDataHandler.nbrClients == 0)
            {
                releaseHandler();
            }
        }
    }
}
