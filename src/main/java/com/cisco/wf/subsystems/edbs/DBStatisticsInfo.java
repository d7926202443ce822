/*
 * Holds a snapshot of connection counts for one data source name: available, busy, granted and
 * denied. The constructor sets all five values, and each can later be replaced on its own through
 * a setter; nothing here checks the counts against each other or against a pool size.
 * DBConnectionResetterThread reads the available count from the pool's stats and compares it with
 * the data source's maximum connections to decide whether a reconnection succeeded.
 */
package com.cisco.wf.subsystems.edbs;

import java.io.Serializable;

public class DBStatisticsInfo implements Serializable {

	private String DSN = null;
	/**
	 * DBConnectionResetterThread keeps retrying until this equals the pool's maximum connections,
	 * so a lower count makes it try again.
	 */
	private int availableConnections = 0;
	private int busyConnections = 0;
	private int grantedConnections = 0;
	private int deniedConnections = 0;
	
	/**
	 * Arguments go in the order available, busy, granted, denied; all are ints, so swapping two
	 * counts still compiles.
	 */
	public DBStatisticsInfo(String newDSN, int newAvailableConnections, int newBusyConnections, int newGrantedConnections, int newDeniedConnections) {
		this.DSN = newDSN;
		this.availableConnections = newAvailableConnections;
		this.busyConnections = newBusyConnections;
		this.grantedConnections = newGrantedConnections;
		this.deniedConnections = newDeniedConnections;
	}
	
	/**
	 * @return DSN
	 */
	public String getDSN() {
		return DSN;
	}
	/**
	 * @return deniedConnections
	 */
	public int getDeniedConnections() {
		return deniedConnections;
	}
	/**
	 * @return busyConnections
	 */
	public int getBusyConnections() {
		return busyConnections;
	}
	/**
	 * @return availableConnections
	 */
	public int getAvailableConnections() {
		return availableConnections;
	}
	/**
	 * @return grantedConnections
	 */
	public int getGrantedConnections() {
		return grantedConnections;
	}

	/**
	 * @param DSN Sets DSN.
	 */
	public void setDSN(String DSN) {
		this.DSN = DSN;
	}
	
	/**
	 * @param newDeniedConnections Sets deniedConnections.
	 */
	public void setDeniedConnections(int newDeniedConnections) {
		this.deniedConnections = newDeniedConnections;
	}
	
	/**
	 * @param newBusyConnections Sets busyConnections.
	 */
	public void setBusyConnections(int newBusyConnections) {
		this.busyConnections = newBusyConnections;
	}
	
	/**
	 * @param newAvailableConnections Sets availableConnections.
	 */
	public void setAvailableConnections(int newAvailableConnections) {
		this.availableConnections = newAvailableConnections;
	}
	
	/**
	 * @param newGrantedConnections Sets grantedConnections.
	 */
	public void setGrantedConnections(int newGrantedConnections) {
		this.grantedConnections = newGrantedConnections;
	}

}
