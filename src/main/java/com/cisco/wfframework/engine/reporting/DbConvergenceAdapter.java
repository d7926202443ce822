package com.cisco.wfframework.engine.reporting;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ConvergenceAdapter;
import com.cisco.cluster.ConvergenceEvent;
import com.cisco.cluster.Master;
import com.cisco.cluster.Service;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfframework.engine.core.Mnemonics;

/**
 * The convergence invoked when there is change in the node
 * having Active DB (Master). On completion of a convergence
 * <ul>
 * <li>The MasterDataSource is reset 
 * <li>And initialized again with the new Master node computer name.
 * </ul>
 * @see MasterDataSourceManager 
 */
public class DbConvergenceAdapter extends ConvergenceAdapter implements
        Mnemonics, com.cisco.wfframework.engine.core.HrmConstants, LogLevels {

    private MasterDataSourceManager masterDSMgr;
    
    private Log hmLog;

    /**
     * Holds the data source manager and log it is given; every handler uses both, and the code
     * never checks either for null.
     */
    public DbConvergenceAdapter(MasterDataSourceManager masterDSMgr, Log log) {
        super();
        hmLog = log;
	    this.masterDSMgr = masterDSMgr;
	}

	/* 
	 * Reset MasterDataSource object and set a new connection.
	 */
	public void convergenceCompleted(ConvergenceEvent event) {
	    hmLog.log("DBCONVEGENCE_INFO", new Object[] {"convergence Completed"});
        String hostName  = null;
        // The store type is read up front because every log line below names it, including the
        // branch where no master is known yet.
        String dataType = masterDSMgr.getDataSourcePorperties().getDataStoreType();

        /*
         * Get new MasterHR through the service of the master.
         */

        Master masterDb = Cluster.getCluster().getMaster(masterDSMgr.getDataSourcePorperties().getDbServiceName());	    
        Service serviceMasterDb = masterDb.getService();
        
        // A null service means the cluster has not settled on a master yet, so the data source is
        // left as it is and only a log line is written.
        if (serviceMasterDb != null)
        {
            hostName= serviceMasterDb.getNode().getComputerName();
            hmLog.log("DBCONVEGENCE_INFO", new Object[] {"Master-" + dataType + " is " + hostName});
	        // The old data source is reset before pointing at the new host; if setDataSource
	        // fails, the manager is left reset with no connection until the next convergence.
	        masterDSMgr.resetMasterDataSource();
    		
    		try {
    			masterDSMgr.setDataSource(hostName);
    			hmLog.log("DBCONVEGENCE_INFO", new Object[] {"Master-" + dataType + " initialized successfull."});
    			// Remotes are updated only after the data source is set; a failure there skips
    			// them and is logged, not thrown.
    			updateRemotes(hostName);
    		}
    		catch (Exception e) {
    			hmLog.log("EXCEPTION_INFO", new Object[] {"Error in connecting to DB during convergence", e});
    		}
        }
        else
        	hmLog.log("DBCONVEGENCE_INFO", new Object[] {"Master-" + dataType + " not yet initialized as it's being converged."});
    }

    public synchronized void updateRemotes(String host) {
	}
	
	/*
	 * log the event
	 */
    public void convergenceStarted(ConvergenceEvent event) {
        hmLog.log("DBCONVEGENCE_INFO", new Object[] {"convergence started"});
	}
    
    public void convergenceRemoved(ConvergenceEvent event) {
	    // Once the convergence is removed no master can be trusted, so the data source is reset
	    // without picking a new one.
	    masterDSMgr.resetMasterDataSource();
    }
}
