/*
 * Models one speech host as a NuanceServer holding one recserver process plus one compile-server
 * process per bundle from NuanceUtil. The constructor adds the recserver and builds a share prefix
 * from the host address and "wfnuance". setParams then creates the compile servers, giving each a
 * package path and a port counted up from 10101, and passes the full package list to the
 * recserver. The start, quiesce and liveness methods add logging around the NuanceServer versions.
 */
package com.cisco.utils.nuance.asr;

import com.cisco.utils.nuance.NuanceServer;
import com.cisco.wf.subsystems.nuance.Constants;
import com.cisco.wf.subsystems.nuance.NuanceUtil;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Server wrapper for a recserver and multiple cmpsvr processes on a single host
 */
public class SpeechServer extends NuanceServer implements Constants {

    /**
     * Keys are compiled package names; only the keys are read in this class.
     */
    Map bundles;
    String packagePath;

    /**
     * Next port for a compile server: 10101 after construction, raised by one for each process
     * created.
     */
    private int nextPort = 0;

    /**
     * Class objects cached on first use by getRecSvr and getCmpSvrs.
     */
    static Class recSvrProcessClass;
    static Class cmpSvrProcessClass;

    /**
     Creates a SpeechServer
     */
    public SpeechServer() throws WFSubsystemException {

	this("127.0.0.1");
    }

    /**
     Creates a SpeechServer
     @param inetAddress IP address of the host
     */
    public SpeechServer(String inetAddress) throws WFSubsystemException {

	super( inetAddress, "SpeechServer" );


        super.addNuanceProcess(new RecSvrProcess(this));
	bundles = NuanceUtil.getNuanceBundles();
	// With a separator of "\" and address A this gives \\A\wfnuance\, the same share name that
	// ServiceUtils connects to.
	packagePath = File.separator +File.separator + super.getIPAddress() + File.separator + "wfnuance" + File.separator;
	nextPort = 10101;
    }


    /**
       Adds a cmpsvr process per bundle and passes all packages to the recserver
     */
    public void setParams(String cmnCmdLineParams) {

	int i = 0;
	// Sized to the bundle count so the i-th bundle fills slot i; the recserver gets the packages
	// in map iteration order.
	String[] packages = new String[bundles.size()];

	try {

	    Iterator iter = bundles.entrySet().iterator();
	    while (iter.hasNext()) {

		// Each process is added before its parameters are set; ports follow iteration order, e.g.
		// three bundles on a fresh server get 10101, 10102 and 10103.
		CmpSvrProcess cmpSvrProcess = new CmpSvrProcess(this);
		super.addNuanceProcess(cmpSvrProcess);
		Map.Entry entry = (Map.Entry)iter.next();
		String compiledPackage = (String)entry.getKey();
		// The package path is the share prefix followed by the package's relative path.
		packages[i] = packagePath + NuanceUtil.getRelativeNuancePackagePath(compiledPackage ).getPath();
		cmpSvrProcess.setParams(cmnCmdLineParams, packages[i], compiledPackage, getNextPort());
		i++;
	    }

	    // The recserver is configured last, once every slot of packages is filled.
	    RecSvrProcess recSvrProcess = getRecSvr();
	    recSvrProcess.setParams(cmnCmdLineParams, packages);
	}
	catch (NoSuchElementException e) {
	    log.debug( "NoSuchElementException", e );
	}
    }

        /**
     * Start the processes that makeup this NuanceServer, without waiting
     *
     */
    public void startNuanceProcesses() {

	try {
	    // This form starts without waiting and discards any WFSubsystemException.
	    this.startNuanceProcesses( false );
	} catch (WFSubsystemException e) {}
    }

    public void startNuanceProcesses( boolean bSync )
	throws WFSubsystemException {

        log.debug ("Starting SpeechServer on '" + super.getIPAddress() + "'.");

	super.startNuanceProcesses( bSync );
    }

    public void startCmpSvrProcesses( ) {

	try {
        // Starts only the compile servers; the recserver is not touched. Any WFSubsystemException
        // is discarded.
        super.startNuanceProcesses( getCmpSvrs(), false );
	} catch ( WFSubsystemException wfe ) { }
    }

    public void startCmpSvrProcesses( boolean bSync )
	throws WFSubsystemException {

        super.startNuanceProcesses( getCmpSvrs(), bSync );
    }


    public void quiesceNuanceProcesses() {

	this.quiesceNuanceProcesses( false);

    }

    public void quiesceNuanceProcesses( boolean bSync) {

        log.debug ("Quescing SpeechServer on \"" + super.getIPAddress() + "'.");

        super.quiesceNuanceProcesses( bSync );
    }

    /**
     * isAlive
     *
     * @return true if all processes are alive, false otherwise
     *
     */

    public boolean isAlive() {

	boolean bIsAlive = super.isAlive();

	String status = (bIsAlive) ? "All processes on " : "Not all processes on ";
	status += "Speechserver '" + super.getIPAddress() + "'" + " are running";

	// Compares with the bIsAlive field held by the superclass and logs only on a change, so
	// repeated polls in the same state stay quiet.
	if ( bIsAlive != this.bIsAlive ) {
	    log.debug ( status );
	}

        this.bIsAlive = bIsAlive;

	return bIsAlive;
    }

    /**
     * getRecSvr - returns the rec server
     *
     * @return recserver
     */

    public RecSvrProcess getRecSvr() {

	// Looks up the process by its class; if the class cannot be loaded, classForName throws
	// NoClassDefFoundError.
	return (RecSvrProcess)super.getNuanceProcessOfType( (recSvrProcessClass == null) ? recSvrProcessClass = classForName("com.cisco.utils.nuance.asr.RecSvrProcess") : recSvrProcessClass);
    }


    /**
     * getCmpSvr - returns compilation servers
     *
     * @return lsit of cmpsrv processes
     *
     */
    public List getCmpSvrs() {

	return super.getNuanceProcessesOfType( (cmpSvrProcessClass == null) ? cmpSvrProcessClass = classForName("com.cisco.utils.nuance.asr.CmpSvrProcess") : cmpSvrProcessClass);
    }



    private int getNextPort() {

	// Post-increment: returns the current port, then moves the counter on.
	return nextPort++;
    }

   static Class classForName(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch(ClassNotFoundException notFound)
      {
         throw new NoClassDefFoundError(notFound.getMessage());
      }
   }
}
