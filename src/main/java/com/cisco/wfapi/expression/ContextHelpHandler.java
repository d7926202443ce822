/*
 * Opens help for a topic tag. The static initializer reads an install path from one Windows
 * registry key, then from a second key, then falls back to a fixed default, and builds one shared
 * help client that `handleHelp` calls.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfframework.help.ClientOnlyHelpAPI;
import com.cisco.util.RegistryProperties;

import java.io.IOException;

public class ContextHelpHandler {
	
	static RegistryProperties prop;
	static String appPath;
	static ClientOnlyHelpAPI help;
	static final String DEFAULT_PATH = "C:\\Program Files\\Wfavvid";
	
	static {
		  
		  prop = new RegistryProperties(
	      	  "HKEY_LOCAL_MACHINE\\SOFTWARE\\Cisco Systems\\Application 2.0\\1.0");
		  appPath = prop.getProperty("InstallPath");
		  
		  if (appPath == null) {
			  prop = new RegistryProperties(
			          	  "HKEY_LOCAL_MACHINE\\SOFTWARE\\Cisco Systems\\Application Editor\\1.0");
			  appPath = prop.getProperty("InstallPath");
			  if (appPath == null)
				  appPath = new String(DEFAULT_PATH);
		  }	  
				  
		  help = new ClientOnlyHelpAPI(appPath);
	  }
	
	public static void handleHelp (String tag) throws IOException {
		try {
			help.launchHelp("TAG=" + tag);
		} catch (StackOverflowError se) {
			throw se;
		} catch (OutOfMemoryError me) {
			throw me;
		} catch (ThreadDeath td) {
			throw td;
		} catch (IOException ioe) {
			throw ioe;
		} catch (Throwable o) {
			// Stack overflow, out-of-memory, thread death and I/O errors pass through; any other
			// throwable becomes an `IOException` carrying only its message.
			throw new IOException(o.getMessage());
		}
		
	}

}
