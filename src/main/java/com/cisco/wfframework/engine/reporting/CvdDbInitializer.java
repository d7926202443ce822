/*
 * Sets up the master data source for one datastore. The constructor builds a
 * MasterDataSourceManager from the properties. init registers a convergence listener for the
 * datastore's service, then points the manager at the node holding that service's master. init
 * throws WFException when no master service exists or the manager rejects the node, and
 * removeConvergenceListener undoes the registration.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Convergence;
import com.cisco.cluster.ConvergenceAdapter;
import com.cisco.cluster.Master;
import com.cisco.cluster.Service;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFException;
import com.cisco.wfframework.engine.core.Mnemonics;

public class CvdDbInitializer implements Mnemonics, com.cisco.wfframework.engine.core.HrmConstants, LogLevels
{

	private MasterDataSourceManager masterDSMgr;
	private ConvergenceAdapter dbConvergenceAdapter;
	private Convergence convergenceDb;
	private Log hmLog;
	private DataStoreProperties dsp;
	
	public CvdDbInitializer(DataStoreProperties dsp,Log log) {
		hmLog = log;
		this.dsp = dsp;
		masterDSMgr = new MasterDataSourceManager(dsp,hmLog);
	}
	
    public void init() throws WFException
    {
    	convergenceDb = Cluster.getCluster().getConvergence(dsp.getDbServiceName());
        // The adapter shares masterDSMgr with this class; it is registered before the master
        // check, so it stays registered even when init throws.
        dbConvergenceAdapter = new DbConvergenceAdapter(masterDSMgr,hmLog);
        convergenceDb.addConvergenceListener(dbConvergenceAdapter);
        if(hmLog.isEnabled(DEBUG))
        	hmLog.debug("convergence listener created ..");
        
        Master masterDb = Cluster.getCluster().getMaster(dsp.getDbServiceName());
        Service serviceMasterDb = masterDb.getService();       
        
        // A null service means no master has been elected yet, which init treats as a failure
        // rather than waiting.
        if(serviceMasterDb != null) {  
        	hmLog.log("DB_INIT",new Object[] { "Master-" + dsp.getDataStoreType()+ " is " + serviceMasterDb.getNode().getComputerName()});
	        try {					          
				        	masterDSMgr.setDataSource(serviceMasterDb.getNode().getComputerName());                                                               	
	        	        	hmLog.log("DB_INIT",new Object[] {"Master-" + dsp.getDataStoreType() + " initialized ..."});
	        }
	        catch(Exception e) {
	        	hmLog.log("DB_INIT",new Object[] { "Error on init " + dsp.getDataStoreType() + " master" } );
	            // The cause survives only as text appended to the message.
	            throw new WFException("Failed to initialize masterDS " + e);
	        }
    	}
    	else {       	
        	hmLog.log("DB_INIT",new Object[] {"Master-" + dsp.getDataStoreType() + " not initialized as master not yet elected" });
        	throw new WFException("Failed to initialize masterDS as masterDS is null: ");
        }

    }

        
    /**
     * Returns the manager made in the constructor, so it is non-null even before init.
     */
    public MasterDataSourceManager getMasterDataSourceManager()
    {
        return masterDSMgr;
    }

 
    public void removeConvergenceListener()
    {
        // Before init both fields are null, so this does nothing; a false result from removal is
        // only logged.
        if ((convergenceDb != null) &&
            (dbConvergenceAdapter != null))
        {
	        if (!convergenceDb.removeConvergenceListener(dbConvergenceAdapter))
	        {
    	        hmLog.log("UNREGISTER_DBLISTENER");
	        }
        }
    	
    }
}
