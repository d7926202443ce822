/*
 * Wraps the "recserver" process of a NuanceServer. setParams turns the package list into -package
 * options, adds the shared command line and a log-file root under the working directory, and hands
 * the result to the superclass. start scales its timeout by the package count, so setParams must
 * run before start, because start reads the array that setParams stores.
 */
package com.cisco.utils.nuance.asr;

import com.cisco.utils.nuance.NuanceProcess;
import com.cisco.utils.nuance.NuanceServer;
import com.cisco.utils.nuance.WatcherNetworkConstants;
import com.cisco.wfapi.subsystem.WFSubsystemException;

/**
 * Process wrapper for a recognizer server
 */
public class RecSvrProcess extends NuanceProcess implements WatcherNetworkConstants {


    String[] sPackageArray;

    public RecSvrProcess( NuanceServer nuanceServer ) {
	super ( nuanceServer, "recserver" );
    }

    /**
     *   sets the nuance packages used by the recsvr
     *
     *
     */
    public void setParams ( String cmnCmdLineParams, String[] sPackageArray ) {

	int i   = 0;
	String sPackages = "";

	// A null array becomes one empty entry, so the options still hold one "-package" and start
	// later sees a length of 1.
	this.sPackageArray = (null == sPackageArray) ? new String[] { "" } : sPackageArray;

	for ( i=0; i < this.sPackageArray.length; i++ ) {

	    if ( i > 0 )
		sPackages += " ";

	    sPackages += "-package " + this.sPackageArray[i];
	}

	super.setParams( sPackages + " " + cmnCmdLineParams + " "
			 + "config.LogfileRoot=" + workingDir + "\\recSvr");
    }

    public String[] getPackages() {

	return sPackageArray;
    }


    public void start( boolean bSync )
	throws WFSubsystemException {

	// start timeout grows with the number of packages
	super.start ( bSync, 120 * sPackageArray.length );
    }

    public void quiesce( boolean bSync )
	throws WFSubsystemException {

        super.quiesce( bSync, 120 );
    }

}
