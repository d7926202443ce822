/*
 * Display labels for the datasource usage report: its title and the column headers for pool name,
 * busy and available connections, and granted and denied checkouts.
 */
package com.cisco.common.ui.reporting;

/**
 * <p> Datasource definition interface of Reporting tool.</p> 
 */
public interface DbDef {
    /** labels for db */
    public static String OVERALL_DB = "Datasource Usage";
    public static String DB_CONNECTION_POOL = "Datasource Name";
    public static String DB_BUSY_CONNECTIONS = "Busy Connections";
    public static String DB_AVAILABLE_CONNECTIONS = "Available Connections";
    public static String DB_CHECKOUTS_GRANTED = "Checkouts Granted";
    public static String DB_CHECKOUTS_DENIED = "Checkouts Denied";

}
