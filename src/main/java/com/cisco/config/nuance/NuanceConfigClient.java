package com.cisco.config.nuance;

import com.cisco.config.generic.GenericConfigClient;
import com.cisco.wfapi.WFException;

/**
 * The client-side implementation of the RMI-based interface for the Nuance
 * configuration.
 */
public class NuanceConfigClient extends GenericConfigClient implements NuanceConfigConstants 
{       
	/**
	 * Creates an RMI client for the Nuance subsystem.
	 *
	 * @exception WFException Exception creating RMI client
	 */
	public NuanceConfigClient () throws WFException
	{
		// This name equals RMI_REGISTRY_NAME and must match the name passed by NuanceConfigServer,
		// or the client and server will not meet in the registry.
		super ("com.cisco.config.nuance.NuanceConfigClient");
	}

}
