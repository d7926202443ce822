package com.cisco.wf.subsystems.edbs.reporting.api;

import java.util.Vector;

/**
 * The DBSubsystemClient class
 */
public class DBSubsystemClient {
	// debug flag; true means debug messages are enabled
	private boolean debugEnabled = true;

	// The methodology behind the singleton stuff is simple. There is one
	// commLayer
	// for each communication technique that may be used.
	private static CommInterface commLayer = null;
	/**
	 * One shared instance and comm layer for the JVM; getInstance is not synchronized, so two
	 * first calls at once can each build one.
	 */
	private static DBSubsystemClient instance = null;

	// information the client can ask for

	// The data source name
	public static final String DSN = "Data Source";

	// The number of connections available for use
	public static final String AVAIL_CONN = "Available Connections";

	//The number of connection in use
	public static final String BUSY_CONN = "Busy Connections";
	
	//The number of times a connection has been granted
	public static final String GRANTED_CONN = "Granted Connections";
	
	//The number of times a connection has been denied
	public static final String DENIED_CONN = "Denied Connections";

	//The time at which statistics collection started
	public static final String TIME_STARTED = "STARTED AT";

	/*
	 * This allows the user to turn on and off debug messages
	 */
	public void setDebug(boolean state) {
		debugEnabled = state;
	}

	/**
	 * Return what the debug is currently set to
	 */
	public boolean getDebug() {
		return debugEnabled;
	}

	/**
	 * Return an instance, connected to the default host / port
	 */
	public static DBSubsystemClient getInstance() {
		return getInstance(null, -1);
	}

	/**
	 * Do the real work of getting an instance here. A commLayer is created if
	 * one has not previously been created
	 * 
	 * @param host
	 * @param port
	 */
	public static DBSubsystemClient getInstance(String host, int port) {
		// Host and port matter only on the first call; later calls return the existing layer
		// whatever they pass.
		if (commLayer == null) {
			commLayer = new RMILayer(host, port);
		}

		if (instance == null) {
			instance = new DBSubsystemClient(commLayer);
		}

		return instance;
	}

	/**
	 * Constructor, take in the commLayer
	 * 
	 * @param commLayer
	 */
	private DBSubsystemClient(CommInterface commLayer) {
		// Writes the static field, so every instance uses this layer.
		this.commLayer = commLayer;
	}

	/**
	 * Retrieve the DB statistics from the database subsystem
	 */
	public Vector getDBStatistics() throws Exception
	{
		return commLayer.getDBStatistics(); 
	}
	
	/**
	 * Round a value to two decimal places
	 */
	private double round(double dbl) {
		// Example: 3.14159 becomes 314.159, rounds to 314, and returns 3.14.
		double x = dbl * 100;
		x = Math.round(x);
		return (x / 100);
	}

}
// end DBSubsystemClient class
