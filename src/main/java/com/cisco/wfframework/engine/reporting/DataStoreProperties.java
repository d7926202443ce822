/*
 * Describes the connection settings for one datastore as getter and setter pairs, plus
 * getDbServiceName, which has no setter and is computed from the datastore type in
 * DataStorePropertiesImpl.
 */
package com.cisco.wfframework.engine.reporting;

public interface DataStoreProperties
{
	public String getDsnProp();
	public String getUidProp();
	public String getPwdProp();
	public String getDataStoreType();
	public String getDefaultDb();
	public boolean getPoolProp();
	public int getMaxConnections() ;
	public boolean isHdsCritical();
	public void setDsnProp(String s);
	public void setUidProp(String s);
	public void setPwdProp(String s);
	public void setDataStoreType(String s);
	public void setDefaultDb(String s);
	public void setPoolProp(boolean b);
	public void setMaxConnections(int i);
	public void setHdsCritical(boolean b);
	public String getDbServiceName();
}
