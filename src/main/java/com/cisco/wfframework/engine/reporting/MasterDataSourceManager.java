package com.cisco.wfframework.engine.reporting;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The connection to a data store's database on the node that holds its master: the database
 * named by the data store's default database on that host's PostgreSQL server.
 */
public class MasterDataSourceManager implements LogLevels {
	private final DataStoreProperties dsp;
	private final Log log;
	private String url = null;

	public MasterDataSourceManager(DataStoreProperties dsp, Log log) {
		this.dsp = dsp;
		this.log = log;
	}

	public DataStoreProperties getDataSourcePorperties() {
		return dsp;
	}

	/**
	 * Points the data source at the master's host once a connection to it has been made.
	 */
	public synchronized void setDataSource(String host) throws SQLException {
		String u = "jdbc:postgresql://" + host + "/" + dsp.getDefaultDb();
		// A test connection is opened and closed at once. If it fails, the SQLException propagates
		// and url keeps its previous value.
		DriverManager.getConnection(u, dsp.getUidProp(), dsp.getPwdProp()).close();
		url = u;
		if (log.isEnabled(DEBUG))
			log.debug("Master data source of " + dsp.getDataStoreType() + ": " + url);
	}

	/**
	 * No master is set again until setDataSource succeeds.
	 */
	public synchronized void resetMasterDataSource() {
		url = null;
	}

}
