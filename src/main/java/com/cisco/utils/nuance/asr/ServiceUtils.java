/*
 * Helper for speech hosts. It reads a port-specific classpath resource and turns its numbered
 * lines into an in-memory byte stream through T. It checks or opens the Windows share "wfnuance"
 * on a host through NetUseJNI, taking that share's per-host credentials from a properties file
 * under the install path. The properties object is static and loaded on the first connectHostShare
 * call, and the constructor sets the static log, so all instances share both.
 */
package com.cisco.utils.nuance.asr;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.FileProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.wf.admin.IVROptions;
import com.cisco.wf.subsystems.nuance.Constants;
import com.cisco.wf.subsystems.nuance.Mnemonics;
import com.cisco.wf.subsystems.nuance.SubsystemNuance;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;

public class ServiceUtils implements Constants, LogLevels, Mnemonics {

    /**
     * Static but assigned in the constructor, so each new instance sets it again to the subsystem
     * tracing log.
     */
    static Log log;

    /**
     * Shared across instances; it stays null when loading fails, so the next connectHostShare call
     * tries to load it again.
     */
    private static FileProperties properties = null;
    private static String NUANCE_NETSHARE_PROPS_FILENAME = "wfnuance.properties";
    private final String NETWORKSHARENAME = "wfnuance";
    private final String  hscramble = "<HOST_SCRAMBLE_KEY>";
    private final String  vscramble = "<VALUE_SCRAMBLE_KEY>";


    public ServiceUtils() {
	log = SubsystemNuance.getTracingLog();
    }

    public InputStream getLicenseFileStream(String numPorts) throws IOException {
        // Resources are looked up at the classpath root, e.g. numPorts "6" gives "/cnl6e"; a
        // missing resource becomes an IOException.
        InputStream in = getClass().getResourceAsStream("/cnl" + numPorts + "e");
        if(in == null){
            log.debug("Null input stream for nuance license");
            throw new IOException("Nuance license could not be found or read for specified ports");
        }

        return decryptStream(in);

    }

    private InputStream decryptStream(InputStream in) throws IOException{
        InputStream result = null;
        // The key bytes are the same on every call and do not depend on which resource is read.
        byte[] key = new byte[16];
        for (int i=0; i<16; i++) key[i] = new Integer(i).byteValue();
        T decoder = new T( key );
	InputStreamReader streamReader = new InputStreamReader ( in );
	BufferedReader bufferedReader = new BufferedReader ( streamReader );
	// first line holds the count, each following line one encoded value
	int len = new Integer ( bufferedReader.readLine() ).intValue();
	// A first line of "3" means three more lines follow; a non-numeric line makes the Integer
	// constructor throw NumberFormatException, not IOException.
	int [] encoded = new int [len];
	for ( int i = 0; i < len; i++ ) {
	    int value = new Integer ( bufferedReader.readLine() ).intValue();
	    encoded[i] = value;
	}
	bufferedReader.close();
	streamReader.close();
	// The whole resource is read and the readers closed before T's decode runs, so the returned
	// stream lives in memory and keeps no resource open.
	byte [] decoded = decoder.decode (encoded);
	result = new ByteArrayInputStream ( decoded );
        return result;
    }

    /**
     * Method checks if the network share for the
     * given host is available or not
     *
     */
    public boolean isShareAvailable( String host ) {

	NetUseJNI nu = new NetUseJNI ();
	try {
	    InetAddress hostInet = InetAddress.getByName(host);
	    // The UNC path uses the resolved numeric address, e.g. a host resolving to address A gives
	    // \\A\wfnuance.
	    String hostadrs = "\\\\" +hostInet.getHostAddress () + "\\" + NETWORKSHARENAME;
	    return nu.CheckConnection( hostadrs );
	}
	catch (Exception e) {

	    log.debug("Exception caught in isShareAvailable : " +  e.getMessage());
	    // An unresolvable host or any failure in the native call is reported as false, not thrown.
	    return false;
	}
    }


    /**
     * Method establishes a connection ( network use share )
     */
    public boolean connectHostShare( String host ) {

	String user = "";
	String pwd = "";
	NetUseJNI nu = new NetUseJNI ();
	SE se = new SE ();

        if( properties == null ) {
            try{
		properties = new FileProperties( IVROptions.getInstallPath() + "\\"  + NUANCE_NETSHARE_PROPS_FILENAME );
		if( properties != null ) {
		    log.debug( "ServiceUtils: loaded properties file : " + NUANCE_NETSHARE_PROPS_FILENAME );
		}
            }catch( MonitoringNotSupportedException mnse ) {
                log.debug( "SubsystemNuance: Cannot monitor file: NuanceASR.properties" );
            }catch( Exception e ) {
                log.debug( "ServiceUtils: Cannot load properties file : " + NUANCE_NETSHARE_PROPS_FILENAME );
            }
        }
	/*
	 * The user name and password are stored encrypted.
	 * The property keys are the host-qualified names
	 * encrypted with one scramble value, the property
	 * values are decrypted with another.
	 */
	if( properties != null ) {
	    // Keys are built per host, so a host with no entries leaves user and pwd null, and the
	    // next lines turn them into empty strings before SE sees them.
	    user = properties.getProperty( se.encryptString(host + "user", hscramble));
	    pwd = properties.getProperty( se.encryptString(host + "pwd", hscramble));
	}
	if( user == null ) user = "";
	if( pwd == null ) pwd = "";

	user = se.decryptString( user, vscramble );
	pwd = se.decryptString( pwd, vscramble );

	// The SE results are checked too, so AddConnection never receives null credentials.
	if ( user == null ) user = "";
	if ( pwd == null )  pwd = "";

	try {

	    InetAddress hostInet = InetAddress.getByName(host);
	    String hostadrs = "\\\\" +hostInet.getHostAddress () + "\\" + NETWORKSHARENAME;

	    // Arguments go as path, password, user; only a return of 0 counts as success, and any
	    // other code returns false without logging.
	    int ret = nu.AddConnection ( hostadrs, pwd, user );
	    if ( ret == 0 ) {
		log.debug ("ServiceUtils: Share established for host :"+host);
		return true;
	    }
	    return false;
	}
	catch (Exception e) {

	    log.debug("Exception caught in connectHostShare : " +  e.getMessage());
	    return false;
	}
    }
}
