package com.cisco.config.nuance;

import com.cisco.config.generic.GenericConfig;
import com.cisco.repository.ConfigObject;

import java.net.InetAddress;

/**
 * Nuance Configuration Object 
 */
public class NuanceConfig extends GenericConfig implements NuanceConfigConstants
{
	/** 
	 * Creates empty Nuance configuration
	 */
	public NuanceConfig ()
	{
		// Delegates with a null ConfigObject, giving an empty configuration.
		this (null);
	}

	/** 
	 * Creates Nuance configuration using settings in the <code>cfgObj</code>
	 * parameter. The <code>cfgObj</code> parameter can be <code>null</code>
	 * which would cause this constructor to behave like a default constructor.
	 *
	 * @param cfgObj ConfigObject for Nuance
	 * @see ConfigObject
	 */
	public NuanceConfig (ConfigObject cfgObj)
	{
		super (cfgObj);
	}
	
	/**
	 * Sets the default Nuance configuration.
	 */
	public void init()
	{
		// grab the host ip
		String defaultIP = "127.0.0.1";
		try
        {               
            // Falls back to the loopback address when the local host cannot be resolved; any
            // exception is swallowed so init always completes.
            defaultIP = InetAddress.getLocalHost().getHostAddress();
        }
        catch (Exception e)
        {               
        }
    
		setLicenseKey("");
		// The license and resource managers default to this host, each as a one-element list
		// paired by index with its port list.
		setLicMgrIPs (new String[] {defaultIP});
		setLicMgrPorts (new Integer[] {new Integer (8470)});
		setResMgrIPs (new String[] {defaultIP});
		setResMgrPorts (new Integer[] {new Integer (7777)});
		// Port 0 is stored as the default for the recognition and compilation servers.
		setRecSvrPorts (new Integer[] {new Integer (0)});
		setCmpSvrPorts (new Integer[] {new Integer (0)});

		// Stored as the integer 0 under the RMI-specific scope rather than in the repository.
		setRefreshNow (false);

		// repository attributes
		setDbUserID ("nuance");
		setDbPwd ("<db-password>");
		setDbProvider ("odbc");
		setDbServer ("wfnuance");
		setDbName ("wfnuance");
		setDbClass ("dgdb");
		setRecSvrIPs (getRecSvrIPs());
		setCmpSvrIPs (getCmpSvrIPs());
		setRefreshStrt (getRefreshStrt());
		setRefreshFreq (getRefreshFreq());
	}

	/** 
	 * @return recognition server IP addresses
	 */
	public String[] getRecSvrIPs()
	{
		// Every array, string and integer accessor here reads or writes through the generic
		// attribute store under the key named in NuanceConfigConstants.
		return super.getStringArrayAttribute (KEY_RECSVR_IPS, IN_REPOSITORY);
	}
	public void setRecSvrIPs(String[] vals)
	{
		super.setStringArrayAttribute (KEY_RECSVR_IPS, vals, IN_REPOSITORY);
	}

	/** 
	 * @return recognition server IP ports
	 */
	public Integer[] getRecSvrPorts()
	{
		return super.getIntegerArrayAttribute (KEY_RECSVR_PORTS, IN_REPOSITORY);
	}
	public void setRecSvrPorts(Integer[] vals)
	{
		super.setIntegerArrayAttribute (KEY_RECSVR_PORTS, vals, IN_REPOSITORY);
	}

	/** 
	 * @return compilation server IP addresses
	 */
	public String[] getCmpSvrIPs()
	{
		return super.getStringArrayAttribute (KEY_CMPSVR_IPS, IN_REPOSITORY);
	}
	public void setCmpSvrIPs(String[] vals)
	{
		super.setStringArrayAttribute (KEY_CMPSVR_IPS, vals, IN_REPOSITORY);
	}

	/** 
	 * @return compilation server IP ports
	 */
	public Integer[] getCmpSvrPorts()
	{
		return super.getIntegerArrayAttribute (KEY_CMPSVR_PORTS, IN_REPOSITORY);
	}
	public void setCmpSvrPorts(Integer[] vals)
	{
		super.setIntegerArrayAttribute (KEY_CMPSVR_PORTS, vals, IN_REPOSITORY);
	}

	/** 
	 * @return resource manager IP addresses
	 */
	public String[] getResMgrIPs()
	{
		return super.getStringArrayAttribute (KEY_RESMGR_IPS, IN_REPOSITORY);
	}
	public void setResMgrIPs(String[] vals)
	{
		super.setStringArrayAttribute (KEY_RESMGR_IPS, vals, IN_REPOSITORY);
	}

	/** 
	 * @return resource manager ports
	 */
	public Integer[] getResMgrPorts()
	{
		return super.getIntegerArrayAttribute (KEY_RESMGR_PORTS, IN_REPOSITORY);
	}
	public void setResMgrPorts(Integer[] vals)
	{
		super.setIntegerArrayAttribute (KEY_RESMGR_PORTS, vals, IN_REPOSITORY);
	}

	/** 
	 * @return license manager IP addresses
	 */
	public String[] getLicMgrIPs()
	{
		return super.getStringArrayAttribute (KEY_LICMGR_IPS, IN_REPOSITORY);
	}
	public void setLicMgrIPs(String[] vals)
	{
		super.setStringArrayAttribute (KEY_LICMGR_IPS, vals, IN_REPOSITORY);
	}

	/** 
	 * @return license manager ports
	 */
	public Integer[] getLicMgrPorts()
	{
		return super.getIntegerArrayAttribute (KEY_LICMGR_PORTS, IN_REPOSITORY);
	}
	public void setLicMgrPorts(Integer[] vals)
	{
		super.setIntegerArrayAttribute (KEY_LICMGR_PORTS, vals, IN_REPOSITORY);
	}

	/** 
	 * @return license key
	 */
	public String getLicenseKey()
	{
		return super.getStringAttribute (KEY_LICENSE_KEY, IN_REPOSITORY);
	}
	public void setLicenseKey(String val)
	{
		super.setStringAttribute (KEY_LICENSE_KEY, val, IN_REPOSITORY);
	}

	/** 
	 * @return refresh start time
	 */
	public Integer getRefreshStrt()
	{
		return super.getIntegerAttribute (KEY_REFRESH_START, IN_REPOSITORY);
	}
	public void setRefreshStrt(Integer val)
	{
		super.setIntegerAttribute (KEY_REFRESH_START, val, IN_REPOSITORY);
	}

	/** 
	 * @return refresh frequency
	 */
	public Integer getRefreshFreq()
	{
		return super.getIntegerAttribute (KEY_REFRESH_FREQ, IN_REPOSITORY);
	}
	public void setRefreshFreq(Integer val)
	{
		super.setIntegerAttribute (KEY_REFRESH_FREQ, val, IN_REPOSITORY);
	}

	/** 
	 * @return	<code>true</code> indicates that the host should refresh now
	 */
	public boolean getRefreshNow()
	{
		// The flag lives in the RMI-specific scope, not the repository, as the integer 1 or 0.
		Integer i = super.getIntegerAttribute (KEY_REFRESH_NOW, RMI_SPECIFIC);
		return (i.equals (new Integer (1)) ? IN_REPOSITORY : RMI_SPECIFIC);
	}
	public void setRefreshNow(boolean val)
	{
		// Encoded as 1 for true and 0 for false, matching the comparison in getRefreshNow.
		Integer i = (val ? new Integer (1) : new Integer (0));
		super.setIntegerAttribute (KEY_REFRESH_NOW, i, RMI_SPECIFIC);
	}


	/** 
	 * @return	database user ID
	 */
	public String getDbUserID() 
	{ return super.getStringAttribute (KEY_DB_USERID, IN_REPOSITORY); }
	public void setDbUserID(String id) 
	{ super.setStringAttribute (KEY_DB_USERID, id, IN_REPOSITORY); }

	/** 
	 * @return	database password
	 */
	public String getDbPwd() 
	{ return super.getStringAttribute (KEY_DB_PWD, IN_REPOSITORY); }
	public void setDbPwd(String pwd) 
	{ super.setStringAttribute (KEY_DB_PWD, pwd, IN_REPOSITORY); }

	/** 
	 * @return	database provider
	 */
	public String getDbProvider() 
	{ return super.getStringAttribute (KEY_DB_PROVIDER, IN_REPOSITORY); }
	public void setDbProvider(String provider) 
	{ super.setStringAttribute (KEY_DB_PROVIDER, provider, IN_REPOSITORY); }

	/** 
	 * @return	database server
	 */
	public String getDbServer() 
	{ return super.getStringAttribute (KEY_DB_SERVER, IN_REPOSITORY); }
	public void setDbServer(String server) 
	{ super.setStringAttribute (KEY_DB_SERVER, server, IN_REPOSITORY); }

	/** 
	 * @return	database name
	 */
	public String getDbName() 
	{ return super.getStringAttribute (KEY_DB_NAME, IN_REPOSITORY); }
	public void setDbName(String name) 
	{ super.setStringAttribute (KEY_DB_NAME, name, IN_REPOSITORY); }

	/** 
	 * @return	database class
	 */
	public String getDbClass() 
	{ return super.getStringAttribute (KEY_DB_CLASS, IN_REPOSITORY); }
	public void setDbClass(String dbclass) 
	{ super.setStringAttribute (KEY_DB_CLASS, dbclass, IN_REPOSITORY); }

}
