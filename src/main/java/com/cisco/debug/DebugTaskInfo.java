/*
 * Holds a debug script with the address it came from, a host name resolved from that address, a
 * creation-time string and a numeric id. The constructor fills the derived fields in order, and
 * setting a new address resolves the host name again.
 */
package com.cisco.debug;

import com.cisco.script.Script;

import java.net.InetAddress;

/**
 *  Classname : DebugTaskInfo
 *  Description : Contains a debug task & its associated info.
 */
public class DebugTaskInfo implements java.io.Serializable {
	protected Script 	taskScript;
	protected InetAddress	sourceIPAddr;	
	
	protected String 	sourceName;
	protected String  task_createtime;	
	protected int uniqueId;
	protected String instanceId;
	
	public DebugTaskInfo(Script nm, InetAddress srcIP, int dbgId) {
		          taskScript		= nm;
		          sourceIPAddr	= srcIP;	    
		          // Must run after the address is stored, because it reads it. A null srcIP throws
		          // NullPointerException, and getHostName may block on a reverse lookup.
		          setSourceName(); // Sets the hostname based on source's IP address.
		          setTaskCreateTime();
		          uniqueId = dbgId;
		          // Captured once, so later setter calls do not change it.
		          instanceId = toString();
	}
	
	public Script getTaskScript() 	{	return taskScript; 	}
	public InetAddress getSourceIPAddr()   	{	return sourceIPAddr; 	}
	public String getSourceName()   	  	{	return sourceName; 	}
	public String getTaskCreateTime()	  	{ return task_createtime; 	}
	public int getUniqueId()  	{	return uniqueId;	}
	public String getInstanceId() {return instanceId; }
		
	public void setTaskScript(Script str)		{	this.taskScript   = str;	}
	public void setSourceIPAddr(InetAddress str)	{	this.sourceIPAddr = str; setSourceName(); 	}
	private void setSourceName() {	this.sourceName = this.sourceIPAddr.getHostName();	}
	private  void setTaskCreateTime()	{			
		java.util.Calendar cal = java.util.Calendar.getInstance();
		task_createtime = cal.getTime().toString();				
	}
}
