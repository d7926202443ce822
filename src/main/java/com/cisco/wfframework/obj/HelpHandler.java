/*
 * Launches help by tag through one help client, built once at class load from the application root
 * path.
 */
package com.cisco.wfframework.obj;

import com.cisco.wfframework.help.ClientOnlyHelpAPI;
import com.cisco.services.Services;

import java.io.IOException;

public final class HelpHandler
{
	static String appPath;
	static ClientOnlyHelpAPI help;

	static final String DEFAULT_PATH = "C:\\Program Files\\Wfavvid";

	/**
	 * A null root path triggers one repeat of the same lookup, then DEFAULT_PATH is used.
	 */
	static
	{
		appPath = Services.getServices().getRoot().getAbsolutePath();
		if(appPath == null)
		{
			appPath = Services.getServices().getRoot().getAbsolutePath();
			if(appPath == null)
				appPath = DEFAULT_PATH;
		}
		help = new ClientOnlyHelpAPI(appPath);
	}

	private HelpHandler()
	{
	}

	public static void handleHelp(String tag) throws IOException
	{
		try
		{
			help.launchHelp("TAG=" + tag);
		}
		catch(StackOverflowError se)
		{
			throw se;
		}
		catch(OutOfMemoryError me)
		{
			throw me;
		}
		catch(ThreadDeath td)
		{
			throw td;
		}
		catch(IOException ioe)
		{
			throw ioe;
		}
		catch(Throwable t)
		{
			throw new IOException(t.getMessage());
		}
	}
}
