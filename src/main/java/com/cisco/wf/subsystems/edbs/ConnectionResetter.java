package com.cisco.wf.subsystems.edbs;

import com.cisco.services.alarm.ParameterList;
import com.cisco.wfapi.WFTracingLog;

import java.sql.SQLException;

/*
 * Resets a single EDBS connection: destroys it and adds a new one to its data source.
 */
public class ConnectionResetter implements Runnable {

	private EDBSConnection eCon = null;
	private static WFTracingLog tLog = null;
	
	/**
	 * Each instance refreshes the shared static log from the subsystem, so the last constructed
	 * resetter's log is the one every resetter uses.
	 */
	public ConnectionResetter(EDBSConnection connection) {
		eCon = connection;
		
		SubsystemEDBS.instance();
		tLog = SubsystemEDBS.getTracingLog();
	}

	public void run() {		
		
		try {
			// Destroy the current dbcon.
			eCon.destroyDBCon();
		} catch (SQLException e) {
			tLog.trace("SQL Exception Destroying Connection: " + e.toString()
				   + " SQL State: " + e.getSQLState()
				   + " Error code: " + e.getErrorCode());
			ParameterList paramList = tLog.createNewParameterList("SQL_STATE", e.getSQLState());
			paramList.addParameter("SQL_ERROR_CODE", Integer.toString(e.getErrorCode()));
			tLog.sendAlarm("EXCEPTION_DURING_DESTROY_CONNECTION", paramList);
		}
		
		// GET YOUR OWN REFERENCE TO THE EDBSConnectionPool
		try {
			// A failed destroy only raises an alarm; the pool cleanup and replacement below still
			// run, so the data source regains a connection either way.
			EDBSDataSource ds = eCon.getDataSource();
			
			// Remove this connection from the "busy" list.
			EDBSConnectionPool eConPool = ds.getConnectionPool();
			eConPool.removeFromBusyList(eCon);
			
			// The busy-list entry is removed before the replacement is added, so the pool never
			// counts both the old and the new connection as busy.
			ds.addConnection();
		} catch (Exception e) {
			tLog.trace("Exception Resetting Connection: ", e);
			tLog.sendAlarm("EXCEPTION_DURING_RESETTING_CONNECTION", null);
		}
	}

}
