package com.cisco.config.nuance;

import com.cisco.config.generic.GenericConfigListener;
import com.cisco.config.generic.GenericConfigServer;
import com.cisco.wfapi.WFException;

/**
 * Remote object for the purposes of RMI. This class extends the 
 * <code>GenericConfigServer</code> class. To implement an 
 * RMI interface for the purpose of accessing Nuance subsystem configuration
 * information, an instance of this class must be constructed.
 */
public class NuanceConfigServer extends GenericConfigServer implements NuanceConfigConstants
{
	/**
	 * Creates an instance of Nuance Configuration RMI server.
	 *
	 * @param genericConfigListener	class implementing the <code>GenericConfigListener
	 *								</code> interface
	 *
	 * @exception WFException Exception creating RMI server
	 */
	public NuanceConfigServer (GenericConfigListener genericConfigListener) 
			throws WFException
	{
		// Registers under the same name the client looks up, which equals RMI_REGISTRY_NAME; the
		// listener receives each configuration a client sends.
		super ("com.cisco.config.nuance.NuanceConfigClient", genericConfigListener);
	}

}
