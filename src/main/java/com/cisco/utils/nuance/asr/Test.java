/*
 * Manual run of the ASR watcher network. It sets up logging from testrefresh.properties, creates
 * the Nuance subsystem, loads NuanceConfig and passes it to DBController, then initialises the
 * ASRWatcherNetwork singleton and starts each speech server's recserver with bSync true. After 40
 * seconds it calls preFinalize on the network. As a listener it logs status codes 1 to 3 by name.
 */
package com.cisco.utils.nuance.asr;

import com.cisco.app.subsystem.ConfigProperties;
import com.cisco.config.nuance.NuanceConfig;
import com.cisco.config.test.TestLogWriterFactory;
import com.cisco.log.Log;
import com.cisco.log.impl.LogManagerImpl;
import com.cisco.util.FileProperties;
import com.cisco.utils.nuance.NuanceServer;
import com.cisco.utils.nuance.WatcherNetwork;
import com.cisco.utils.nuance.WatcherNetworkConstants;
import com.cisco.utils.nuance.WatcherNetworkListener;
import com.cisco.wf.subsystems.nuance.SubsystemNuance;

import java.util.Iterator;
import java.util.Set;

public class Test implements WatcherNetworkListener, WatcherNetworkConstants {
    
    static Log log;

    ASRWatcherNetwork asrWatcherNetwork;
    NuanceConfig nuanceConfig;

    public static void main (String[] argv) {

	new Test();
    }

    Test() {

        try {

            ConfigProperties props = new ConfigProperties(new FileProperties("testrefresh.properties"), new TestLogWriterFactory.TraceProperties());
	    // If logging setup fails, only a message is printed and the run goes on.
	    new LogManagerImpl(props);

        }
        catch ( Exception e ){
            System.out.println("Exception : " + e.toString());
        }


	new SubsystemNuance( true );
	// log is read only after SubsystemNuance is created; sleep and the status callback depend on
	// it.
	log = SubsystemNuance.getTracingLog();
	nuanceConfig = new NuanceConfig();
	nuanceConfig.init();
	DBController dbController = new DBController ();
	dbController.initDB( nuanceConfig );

	asrWatcherNetwork = ASRWatcherNetwork.getInstance();
	try {            
	    asrWatcherNetwork.init( nuanceConfig, log );

	    Iterator serverIterator = asrWatcherNetwork.getSpeechServers().iterator();
	    while( serverIterator.hasNext() ){

		// Elements are cast to SpeechServer, so the set must hold only that type.
		SpeechServer speechServer =  (SpeechServer)serverIterator.next();
		RecSvrProcess recSvrProcess = speechServer.getRecSvr();
		// An exception from any server leaves the loop, so the remaining recservers are not
		// started.
		recSvrProcess.start(true);
	    }
	} catch (Exception e) {
            System.out.println("Exception : " + e.toString());
	}
	sleep(40000);

	((WatcherNetwork) asrWatcherNetwork).preFinalize();
	log.debug("Fin...");
    }

    private void displayServers() {


	log.debug( "Finding avail Servers..." );
	Set nuanceServers = ((WatcherNetwork) asrWatcherNetwork).getNuanceServers();
	Iterator it = nuanceServers.iterator();
	while ( it.hasNext() ) {
	    log.debug("- " + (NuanceServer)it.next());
	}

    }
    private void sleep( int ms ) {

	log.debug( "Waiting for " + ms );
	try {  Thread.sleep( ms ); } catch (Exception e ) { log.debug( "Exception", e );  }
    }

    public void watcherStatusChanged(int status) {
	
	String msg = "";
	
	switch ( status ) {
	// Codes outside 1 to 3 log as WN_UNKNOWN with the raw number, e.g. 0 gives "Status=WN_UNKNOWN
	// (0)".
	case 1:
	    msg = "WN_OUT_OF_SERVICE"; 
	    break;
	case 2:
	    msg = "WN_PARTIAL_SERVICE"; 
	    break;
	case 3:
	    msg = "WN_IN_SERVICE"; 
	    break;
	default:
	    msg = "WN_UNKNOWN";
	}
	log.debug( "Status=" + msg + " (" + status +")" );
    }

}
