/*
 * Stores datastore settings in package-visible fields filled by either constructor or by the
 * setters, and maps the datastore type to a cluster service name.
 */
package com.cisco.wfframework.engine.reporting;

public class DataStorePropertiesImpl implements DataStoreProperties
{
	String dsnProp;
	String uidProp;
	String pwdProp;
	String dataStoreType;
	String defaultDb;
	boolean bPool;
	int maxConnections;
	boolean bHdsCritical;
	
	public DataStorePropertiesImpl(String dsnProp,
			    		 String uidProp,
			    		 String pwdProp,
			    		 String dataStoreType,
			    		 String defaultDb,
			    		 boolean bPool,
			    		 int maxConnections,
			    		 boolean bHdsCritical)
	{
		this.dsnProp=dsnProp;
		this.uidProp = uidProp;
		this.pwdProp = pwdProp;
		this.dataStoreType = dataStoreType;
		this.defaultDb = defaultDb;
		this.bPool = bPool;
		this.maxConnections = maxConnections;
		this.bHdsCritical = bHdsCritical;
	}
	
	/**
	 * Only the type is set: the other strings stay null, bPool and bHdsCritical stay false, and
	 * maxConnections stays 0 until the setters run.
	 */
	public DataStorePropertiesImpl(String dataStoreType)
	{
		this.dataStoreType = dataStoreType;
	}

	public String getDsnProp()
	{
		return dsnProp;
	}

	public String getUidProp()
	{
		return uidProp;
	}

	public String getPwdProp()
	{
		return pwdProp;
	}

	public String getDataStoreType()
	{
		return dataStoreType;
	}

	public String getDefaultDb()
	{
		return defaultDb;
	}

	public boolean getPoolProp()
	{
		return bPool;
	}

	public int getMaxConnections()
	{
		return maxConnections;
	}

	public boolean isHdsCritical()
	{
		return bHdsCritical;
	}

	public void setHdsCritical(boolean b)
	{
		bHdsCritical = b;
	}

	public void setDsnProp(String s)
	{
		this.dsnProp = s;
	}

	public void setUidProp(String s)
	{
		this.uidProp = s;
	}

	public void setPwdProp(String s)
	{
		this.pwdProp = s;
	}

	/**
	 * Changing the type also changes what getDbServiceName returns, because that name is computed
	 * on each call.
	 */
	public void setDataStoreType(String s)
	{
		this.dataStoreType = s;
	}

	public void setDefaultDb(String s)
	{
		this.defaultDb = s;
	}

	public void setPoolProp(boolean b)
	{
		this.bPool = b;
	}

	public void setMaxConnections(int i)
	{
		this.maxConnections = i;
	}

	/**
	 * Maps the historical and the config datastore type strings to the same service name and any
	 * other type to an empty string; a null dataStoreType throws NullPointerException here, since
	 * equals is called on it.
	 */
	public String getDbServiceName()
	{
		if(dataStoreType.equals("CRS Historical Datastore"))
			return "Cisco Unified CCX Database";
		else if (dataStoreType.equals("CRS Config Datastore"))
			return "Cisco Unified CCX Database";
		
		return "";
	}

}
