/*
 * Pairs a task ID with the EDBSConnection that task holds; both are set once in the constructor
 * and only read afterwards.
 */
package com.cisco.wf.subsystems.edbs;

import java.io.Serializable;

public class ConnectionsHeldInfo implements Serializable {

	private long taskID = -1;
	private EDBSConnection eCon = null;
	
	public ConnectionsHeldInfo(long taskID,EDBSConnection Econ) {
		this.taskID = taskID;
		this.eCon = Econ;
	}
	
	/**
	 * @return taskID
	 */
	public long getTaskID() {
		return taskID;
	}
	
	public EDBSConnection getEcon() {
		return this.eCon;
	}

}
