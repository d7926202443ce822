package com.cisco.database;

/**
 * The database server of this machine. Its address is the system property
 * com.cisco.database.LOCAL_SERVER, host:port of a PostgreSQL server, localhost:5432 if unset.
 */
public class Database {
	public static final String LOCAL_SERVER = "com.cisco.database.LOCAL_SERVER";
	public static final String DATABASE = "db_cra";

	private static final Database manager = new Database();

	public static Database getManager() {
		return manager;
	}

	public String getLocalDBServerName() {
		// Read on every call, so a change to the system property takes effect on the next URL.
		return System.getProperty(LOCAL_SERVER, "localhost:5432");
	}

	public String getLocalDBURL() {
		// The server text is inserted unchanged, so it must be host:port with no path.
		return "jdbc:postgresql://" + getLocalDBServerName() + "/" + DATABASE;
	}
}
