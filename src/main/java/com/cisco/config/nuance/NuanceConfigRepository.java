package com.cisco.config.nuance;

import com.cisco.config.generic.GenericConfigRepository;
import com.cisco.wfapi.WFException;

/**
 * Repository access for the Nuance subsystem configuration.
 */

public class NuanceConfigRepository extends GenericConfigRepository implements NuanceConfigConstants
{
	/**
	 * Creates a repository for retrieving the Nuance subsystem
	 * configuration.
	 *
	 * @exception WFException Exception creating the repository
	 */
	public NuanceConfigRepository () throws WFException
	{
		// All reads and writes of this repository go to the node named by REPOSITORY_NODE.
		super (REPOSITORY_NODE);
	}

	/**
	 * Retrieves the Nuance subsystem configuration.
	 *
	 * @return Nuance subsystem configuration 
	 *
	 * @exception WFException if the configuration cannot be retrieved
	 */
	public NuanceConfig getNuanceConfig() throws WFException
	{
		// Each call wraps a freshly retrieved ConfigObject, so later repository changes are not
		// seen by an earlier result.
		return new NuanceConfig (super.getConfigObject());
	}

	/**
	 * Sets the Nuance subsystem configuration.
	 *
	 * @param nuanceConfig Nuance subsystem configuration to be written
	 * @param bModify modify flag passed on to <code>setGenericConfig</code>
	 *
	 * @exception WFException if the configuration cannot be written
	 */
	public synchronized void setNuanceConfig (NuanceConfig nuanceConfig,
										boolean bModify)
			throws WFException
	{
		// Synchronized so that concurrent writes through one repository instance do not
		// interleave.
		super.setGenericConfig (nuanceConfig, bModify);
	}

}
