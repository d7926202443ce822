package com.cisco.utils.nuance.asr;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.admin.IVROptions;
import com.cisco.wf.subsystems.nuance.Constants;
import com.cisco.wf.subsystems.nuance.Mnemonics;
import com.cisco.wf.subsystems.nuance.SubsystemNuance;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * This class is used to start/stop the NuanceRecService on a remote host.
 *
 */

public class WinServiceCtl implements Constants, LogLevels, Mnemonics {

    /**
     * Default service name, used by the overloads that take no sName.
     */
    private static String serviceName = "NuanceRecService";
    private String workingDir = "";
    private WinServiceCtlJNI winServiceCtlJNI;

    static Log log;

    public WinServiceCtl() {

	winServiceCtlJNI = new WinServiceCtlJNI();
	log = SubsystemNuance.getTracingLog();
    }

    /**
     * Starts the NuanceRecService
     * @param hostAdrs the host on which the service will be started. "localhost" for local
     * @param sName service name
     * @throws WFSubsystemException Exception
     */

    public void startService( String hostAdrs, String sName )
	throws WFSubsystemException {

	try {
	    // The host is prefixed with two backslashes, e.g. \\localhost for the local host.
	    winServiceCtlJNI.startServiceJNI( "\\\\" + hostAdrs, sName );
	}
	catch( Exception e ) {
	    // Any failure is logged and rethrown as WFSubsystemException carrying only the message.
	    log.debug( "Start service " + sName + "failed on host" + hostAdrs + ":", new Object[]{e} );
	    throw new WFSubsystemException (e.getMessage());
	}
    }


    public void startService( String hostAdrs )
	throws WFSubsystemException {

	startService( hostAdrs, serviceName );
    }

    public void startService( )
	throws WFSubsystemException {

	startService( "localhost", serviceName );
    }
    /**
     * Stops the NuanceRecService
     * @param hostAdrs the host on which the service will be stopped. "localhost" for local
     * @param sName service name
     * @throws WFSubsystemException Exception
     */

    public void stopService( String hostAdrs, String sName  )
	throws WFSubsystemException {

	try {
	    winServiceCtlJNI.stopServiceJNI( "\\\\" + hostAdrs, sName );

	}
	catch( Exception e ) {
	    log.debug( "Stop service " + sName + "failed on host" + hostAdrs + ":", new Object[]{e} );
	    throw new WFSubsystemException (e.getMessage());
	}
    }

    public void stopService( String hostAdrs ) throws WFSubsystemException{

	stopService(  hostAdrs, serviceName );
    }

    public void stopService( ) throws WFSubsystemException{

	stopService( "localhost", serviceName );
    }

    /**
     * Returns the status of the service on the speechserver
     * @param hostAdrs the host whose service is queried. "localhost" for local
     * @param sName service name
     * @return status of the service
     * @throws WFSubsystemException if the status could not be read
     */

    public int getStatus( String hostAdrs, String sName )
	throws WFSubsystemException {

	try {
	    // Unlike start and stop, the host is passed without the backslash prefix.
	    return winServiceCtlJNI.getStatusJNI( hostAdrs, sName );
	}
	catch ( Exception e ) {
	    log.debug( "get service status for " + sName + "failed on host" + hostAdrs + ":", new Object[]{e} );
	    throw new WFSubsystemException (e.getMessage());
	}
    }

    public int getStatus( String hostAdrs )
	throws WFSubsystemException {

	return getStatus( hostAdrs, serviceName );
    }
    public int getStatus()
	throws WFSubsystemException{

	return getStatus( "localhost", serviceName );
    }

    public boolean bIsRecServiceRunning( String hostAdrs, String sName )
	throws WFSubsystemException {

	int status = -1;
	try {
	    status = winServiceCtlJNI.getStatusJNI( hostAdrs, sName );
	}
	catch( Exception e ) {
	    log.debug( "bIsRecServiceRunning()" + sName + "failed on host" + hostAdrs + ":", new Object[]{e} );
	    throw new WFSubsystemException (e.getMessage());
	}
	// Only status 3 counts as running; every other value returns false.
	if ( status == 3 ) return true;
	return false;
    }

    public boolean bIsRecServiceRunning( String hostAdrs )
	throws WFSubsystemException {

	return bIsRecServiceRunning( hostAdrs, serviceName );
    }
    public boolean bIsRecServiceRunning()
	throws WFSubsystemException {

	return bIsRecServiceRunning( "localhost", serviceName );
    }

    public String getNuanceLicenseFilePath(){

	String licenseFilePath = null;
	// This is the same file that setLicenseKey writes.
	licenseFilePath = IVROptions.getInstallPath() + "\\" + "Nuance\\nuancelicense.txt" ;
	return licenseFilePath;
    }

    /**
     * Creates a nuance licence file with the given number of licensed ports.
     * @param hostAdrs host, used for logging
     * @param numPorts number of licensed ports
     * @throws WFSubsystemException if no license can be deployed
     */

    public void setLicenseKey( String hostAdrs, String numPorts ) throws WFSubsystemException {

	// Null or empty input is rejected here. A non-numeric value makes new Integer throw
	// NumberFormatException below.
	if( numPorts == null || numPorts.equals(""))
	    throw new InvalidLicenseException("Invalid License Key");

	log.debug("Number of ports licensed= " + numPorts);
	if(new Integer(numPorts).intValue() == 0)
	    throw new InvalidLicenseException("Zero licensed ports");

	File workingDir = new File( IVROptions.getInstallPath(), "Nuance" );
        File outputLicenseFile = new File ( workingDir, "nuancelicense.txt" );

	try {
	    // The resource name follows the same /cnl + count + e pattern as in ServiceUtils.
	    InputStream in = getClass().getResourceAsStream("/cnl"+numPorts+"e");

            if(in == null){
		// fall back to the highest port count for which consecutive licenses exist
		log.debug("No nuance license found for " + numPorts + " ports! " );
		// Probes /cnl1e, /cnl2e, ... and stops at the first missing one. With only 1, 2 and 4
		// present, the fallback is 2, not 4.
		int i = 1;
		boolean maxFound = false;
		String tempNumPorts = null;
		while( !maxFound){
		    tempNumPorts = new Integer(i).toString();
        	    InputStream tempin = getClass().getResourceAsStream("/cnl"+tempNumPorts+"e");
                    if(tempin == null){
			// If even /cnl1e is missing, there is no license to deploy.
			if(i == 1)
			    throw new InvalidLicenseException("No nuance licenses found");
			numPorts = new Integer(i-1).toString();
			log.debug("Max asr ports supported = " + (i-1));
			log.debug("Deploying the license for max supported ports ....");
			in = getClass().getResourceAsStream("/cnl"+numPorts+"e");
			maxFound = true;
                    }
		i++;

		// Each probe stream is closed once it has been checked.
		if(tempin != null)
		    tempin.close();
		}
	    }
	    SE se = new SE();
	    // The key is the port count written twice, e.g. "66" for 6 ports. After a fallback it uses
	    // the deployed count, not the requested one.
	    String key = numPorts+numPorts;
	    String line = null;
	    BufferedReader bin = new BufferedReader( new InputStreamReader( in ) );
	    FileOutputStream out = new FileOutputStream ( outputLicenseFile );
	    PrintWriter pw = new PrintWriter ( out );

	    while ((line = bin.readLine()) != null) {

		// Each line is decrypted on its own and written with the platform line separator.
		pw.println(se.decryptString(line, key));
	    }

	    in.close();
	    pw.close();
	    out.close();

	}
	catch ( IOException ie ) {
	    // hostAdrs is only used in log messages. The IOException is kept as the cause.
	    log.debug( "IOException : nuance lincense file deployment failed on host" + hostAdrs );
	    throw new WFSubsystemException(ie.getMessage(),ie);
	}
	log.debug( "License file written to: " + outputLicenseFile );
    }
}
