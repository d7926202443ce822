package com.cisco.wf.subsystems.edbs.reporting.api;

import java.util.Vector;

/**
 * Transport-neutral source of statistics; RMILayer is the RMI implementation.
 */
public interface CommInterface {
	
	//get the DB Statistics, should be a vector
	// of com.cisco.wf.subsystems.edbs.DBStatisticsInfo objects
	 public Vector getDBStatistics() throws CommException;
}
