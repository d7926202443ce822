/*
 * Holds the fixed display strings for chat reporting: the titles of three HTML reports, the labels
 * for resource states, and the column headers for the CSQ and resource tables. Every member is a
 * compile-time constant String, so there is no shared mutable state or call order, and the Java
 * compiler inlines each value into the code that uses it.
 */
package com.cisco.common.ui.reporting;

/**
 * Fields declared in an interface are implicitly public, static and final, so classes that
 * implement it can use these names unqualified.
 */
public interface ChatDef 
{
	// Name of the HTML report
	public static final String CHAT_CSQ = "Chat CSQ Cisco Unified Contact Center Express Stats";
	/**
	 * The three report titles differ only in their leading words, which keeps each title distinct.
	 */
	public static final String CHAT_RESOURCE = "Chat Resource Cisco Unified Contact Center Express Stats";
	public static final String CHAT_OVERALL = "Overall Chat Cisco Unified Contact Center Express Stats";

	// Text for the Resource status
	public static final String LOGGED_OFF = "Logged-Off";
	/**
	 * These labels are display text, not identifiers: IN_SESSION shows as "Busy" and UNAVAILABLE
	 * shows as "Not Ready".
	 */
	public static final String LOGGED_IN = "Logged-In";
	public static final String UNAVAILABLE = "Not Ready";
	public static final String AVAILABLE = "Ready";
	public static final String IN_SESSION = "Busy";
	public static final String PARTIAL_BUSY = "Partial Busy";
	public static final String RESERVED = "Reserved";
	
	// Name for overall CSQ table
	public static final String OVERALL_CSQs = "CSQs";

	// Name of each field in CSQ table
	public static final String CHAT_CSQ_NAME = "Name";
	/**
	 * This header names four counts in a fixed colon-separated order, and its words match the
	 * IN_SESSION, AVAILABLE, UNAVAILABLE and LOGGED_IN texts.
	 */
	public static final String CHAT_CSQ_SUMMARY = "Busy : Ready : Not Ready : Logged-In";
	public static final String CHAT_CSQ_LOGGED_IN_RESOURCES = "Logged-In Resources";
	public static final String CHAT_CSQ_IN_SESSION_RESOURCES = "Chatting Resources";
	public static final String CHAT_CSQ_AVAILABLE_RESOURCES = "Ready Resources";
	public static final String CHAT_CSQ_UNAVAILABLE_RESOURCES = "Not Ready Resources";
	public static final String CHAT_CSQ_TOTAL_CONTACTS = "Total Contacts";
	public static final String CHAT_CSQ_CONTACTS_WAITING = "Contacts Waiting";
	public static final String CHAT_CSQ_OLDEST_CONTACT_IN_QUEUE = "Oldest Contact in Queue";
	public static final String CHAT_CSQ_CONTACTS_HANDLED = "Contacts Handled";
	public static final String CHAT_CSQ_CONTACTS_ABANDONED = "Contacts Abandoned";
	public static final String CHAT_CSQ_CONTACTS_DEQUEUED = "Contacts Dequeued";
	public static final String CHAT_CSQ_AVG_CHAT_DURATION = "Avg Contact Handling Duration";
	public static final String CHAT_CSQ_AVG_WAIT_DURATION = "Avg Wait Duration";
	public static final String CHAT_CSQ_LONGEST_CHAT_DURATION = "Longest Contact Handling Duration";
	public static final String CHAT_CSQ_LONGEST_WAIT_DURATION = "Longest Wait Duration";
	public static final String CHAT_CSQ_EXPECTED_WAIT_TIME = "Expected Wait Time";
	public static final String CHAT_CSQ_POSITION_IN_QUEUE = "Position in Queue";
	public static final String CHAT_CSQ_CURRENT_WAIT_DURATION = "Current Wait Duration";
	
	// Name of each field in resource table
	public static final String RSRC_NAME = "Name";
	/**
	 * RSRC_NAME and CHAT_CSQ_NAME have the same value "Name", so a column matched by its text
	 * alone could belong to either table.
	 */
	public static final String RSRC_ID = "ID";
	public static final String RSRC_STATE = "State";
	public static final String RSRC_ACTIVE_CONTACTS = "Current Active Contacts";
	public static final String RSRC_DURATION_IN_SAME_STATE = "Duration in Same State";
	public static final String RSRC_CONTACTS_PRESENTED = "Contacts Presented";
	public static final String RSRC_CONTACTS_HANDLED = "Contacts Handled";
	/**
	 * Despite the constant names, the header texts here and below say busy duration, not talk
	 * duration.
	 */
	public static final String RSRC_AVG_TALK_DURATION = "Avg Resource Busy Duration";
	public static final String RSRC_LONGEST_TALK_DURATION = "Longest Resource Busy Duration";
}
