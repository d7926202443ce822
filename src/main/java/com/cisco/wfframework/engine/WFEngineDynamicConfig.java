package com.cisco.wfframework.engine;

import com.cisco.cluster.Cluster;
import com.cisco.wfframework.engine.config.WFEngineConfig;

/**
 *
 * The WFEngineDynamicConfig is the driver class for launching an instance of
 * the CAE using an arbitrary configuration file as defined on the command
 * line at startup.  Optional config files may be appended to the command line
 * if the Cisco CRS SDK License is detected.
 */
public final class WFEngineDynamicConfig
{

	/**
	 * Constants pertaining to this class
	 */
	private static final int MAX_CONFIG_FILES = 16;
	private static final String DEFAULT_CONFIG_FILE = "engine.xml";
	private static final String DEFAULT_CUSTOM_CONFIG_FILE = "customengine.xml";
	/**
	 * Read once at class load; controls both the default custom file and whether "-config" values
	 * are kept.
	 */
	private final static boolean sdkInstalled = Cluster.getCluster().getLicense().checkout("CRS_SDK",false);


	public static void printUsage()
	{
		System.out.println("Usage: java com.cisco.wfframework.engine.WFEngineDynamicConfig [options]");
		System.out.println("");
		System.out.println("Options:");
		System.out.println("    /? | /h             display usage text");
		System.out.println("    -config filename    specify configuration file");
	}

	public static void main(String[] args) throws Exception
	{

		// Fixed capacity: with the SDK, two defaults plus fourteen distinct "-config" files fill
		// it, and a seventeenth throws ArrayIndexOutOfBoundsException. Unused slots stay null.
		String[] filenames = new String[MAX_CONFIG_FILES];
		int i = 0;
		filenames[i++] = DEFAULT_CONFIG_FILE;
		
		if(sdkInstalled){
			filenames[i++] = DEFAULT_CUSTOM_CONFIG_FILE;
		}
		String processID = null;
		boolean bService = false;
		
		for ( int j = 0; j < args.length; j++ ) {
			String arg = args[j];
			// The usage text lists "/?" and "/h", but only "-h" and "-?" are recognised here.
			if ( arg.equals("-h") || arg.equals("-?") ) {
				printUsage();
				return;
			} else if ( arg.equals("-config") ) {
				//
				//extra config files are only added with the SDK and
				//the default files are never added twice
				//
				j++;
				if ( j >= args.length ) {
					printUsage();
					return;
				}
				// The default names are compared ignoring case; without the SDK every "-config"
				// value is consumed and dropped.
				if((!args[j].equalsIgnoreCase(DEFAULT_CONFIG_FILE)) &&
					(!args[j].equalsIgnoreCase(DEFAULT_CUSTOM_CONFIG_FILE)) &&
					sdkInstalled){
					filenames[i++] = args[j];
				}
			} else if ( arg.equals("-service") ) {
				bService = true;
			} else if ( arg.equals("-processId") ) {
				j++;
				if ( j >= args.length ) {
					printUsage();
					return;
				}
				// Parsed but unused here; WFEngine reads "-processId" from args again.
				processID = args[j];
			}
		}

		// The config object is discarded; WFEngine.start builds its own domain from engine.xml.
		new WFEngineConfig(filenames);

		WFEngine service = new WFEngine();
		// A null controller reaches RemoteWorkflowEngineImpl; this call blocks until the engine
		// shuts down.
		service.start(null,args);
		// the RMI registry and exported objects would keep the process alive
		System.exit(0);
	}
}
