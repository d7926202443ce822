/*
 * Shared labels for the contact-center statistics reports: report titles that double as view keys,
 * resource state names, numeric clearing codes, and column headers for the overall, per-CSQ,
 * waiting-contacts, per-resource and outbound campaign tables. As interface members every field is
 * implicitly public, static and final, so implementing table reports refer to them unqualified.
 * Many headers repeat the same text across groups, and one field is a shared mutable table rather
 * than a string.
 */
package com.cisco.common.ui.reporting;

import java.util.Hashtable;

/**
 * <p> Interface for Inbound Agent Queue reports. </p>
 */
public interface IAQDef {
    //reports
    public static String OVERALL_IAQ = "Overall Cisco Unified Contact Center Express Stats";
    /**
     * Titles double as keys: EsdIAQTableReport passes ESD_IAQ as its title and uses RESOURCE_IAQ
     * and CSQ_WAITING_CONTACTS_INFO as view keys, so changing this text changes those keys too.
     */
    public static String ESD_IAQ = "CSQ Cisco Unified Contact Center Express Stats";
    public static String ALL_RESOURCE_IAQ = "Resource Cisco Unified Contact Center Express Stats";
    public static String RESOURCE_IAQ = "Detail Resource Cisco Unified Contact Center Express Stats";
    public static String CSQ_WAITING_CONTACTS_INFO = "CSQ Waiting Contacts Info";
    public static String OVERALL_WAITING_CONTACTS_INFO =
	"Overall CSQ Waiting Contacts Info";

    public static String CAMPAIGN_IAQ = "Preview Outbound Campaign Cisco Unified Contact Center Express Stats";

    /**
     * Display names for resource states; ESD_ICD_SUMMARY below spells out the IN_SESSION,
     * AVAILABLE, UNAVAILABLE and LOGGED_IN text in that order, so renaming one of these leaves
     * that header out of step.
     */
    public static String LOGGED_OFF = "Logged-Off";
    public static String LOGGED_IN = "Logged-In";
    public static String UNAVAILABLE = "Not Ready";
    public static String AVAILABLE = "Ready";
    public static String IN_SESSION = "Talking";
    public static String WORK = "Work";
    public static String RESERVED = "Reserved";

    /**
     * Tags whose text equals their own constant name.
     */
    public static String WAITING_CONTACT = "WAITING_CONTACT";
    public static String APPFW_CONTACT = "APPFW_CONTACT";


    /**
     * Integer status codes 0 to 4, all distinct; as interface fields they are final even without
     * the keyword, so they cannot be reassigned at run time.
     */
    public static int CLEARED = 0;
    public static int ACTIVE = 1;
    public static int BEING_CLEARED = 2;
    public static int NOT_CLEARED = 3;
    public static int NOT_MASTER = 4;


    // For OVERALL_IAQ_DataManager
    public static String OVERALL_ICD_ESDS = "CSQs";
    /**
     * Much of this overall-table text is identical to the ESD_ICD_* headers below (e.g. "Contacts
     * Waiting"), so equal strings alone do not show which table a label belongs to.
     */
    public static String OVERALL_ICD_LOGGED_IN_RESOURCES = "Logged-In Resources";
    public static String OVERALL_ICD_IN_SESSION_RESOURCES = "Talking Resources";
    public static String OVERALL_ICD_AVAILABLE_RESOURCES = "Ready Resources";
    public static String OVERALL_ICD_UNVAILABLE_RESOURCES = "Not Ready Resources";
    public static String OVERALL_ICD_TOTAL_CONTACTS = "Total Contacts";
    public static String OVERALL_ICD_CONTACTS_WAITING = "Contacts Waiting";
    public static String OVERALL_ICD_OLDEST_CONTACT_IN_QUEUE =
	"Oldest Contact in Queue";
    public static String OVERALL_ICD_CONTACTS_HANDLED = "Contacts Handled";
    public static String OVERALL_ICD_CONTACTS_ABANDONED = "Contacts Abandoned";
    public static String OVERALL_ICD_AVG_TALK_DURATION = "Avg Talk Duration";
    public static String OVERALL_ICD_AVG_WAIT_DURATION = "Avg Wait Duration";
    public static String OVERALL_ICD_LONGEST_TALK_DURATION =
	"Longest Talk Duration";
    public static String OVERALL_ICD_LONGEST_WAIT_DURATION =
	"Longest Wait Duration";
    public static String OVERALL_ICD_CURRENT_WAIT_DURATION =
        "Current Wait Duration";


    /**
     * "Active", "Connected" and "Rejected" here also appear as CoreDef state strings and as
     * OB_CAMPAIGN_* labels.
     */
    public static String OVERALL_ICD_OB_CONTACTS_ACTIVE = "Active";
    public static String OVERALL_ICD_OB_CONTACTS_PREVIEWED = "Preview";
    public static String OVERALL_ICD_OB_CONTACTS_CONNECTED = "Connected";
    public static String OVERALL_ICD_OB_CONTACTS_OFFERED = "Offered";
    public static String OVERALL_ICD_OB_CONTACTS_ACCEPTED = "Accepted";
    public static String OVERALL_ICD_OB_CONTACTS_REJECTED = "Rejected";
    public static String OVERALL_ICD_OB_CONTACTS_CLOSED = "Closed";
    public static String OVERALL_ICD_OB_CONTACTS_TIMED_OUT = "Timed-Out";
    public static String OVERALL_ICD_OB_INVALID_NUMBER = "Invalid Number";
    public static String OVERALL_ICD_OB_VOICE_CALLS = "Voice";
    public static String OVERALL_ICD_OB_ANSWERING_MACHINE = "Answering Machine";
    public static String OVERALL_ICD_OB_REQUESTED_CALLBACK = "Requested Callback";
    public static String OVERALL_ICD_OB_AVG_TALK_DURATION =
	"Avg Outbound Talk Duration";
    public static String OVERALL_ICD_OB_LONGEST_TALK_DURATION =
	"Longest Outbound Talk Duration";



    // for IAQ_DataManager
    public static String ESD_ICD_NAME = "Name";
    /**
     * Lists four state names, separated by " : ", in the order Talking, Ready, Not Ready,
     * Logged-In.
     */
    public static String ESD_ICD_SUMMARY = "Talking : Ready : Not Ready : Logged-In";
    public static String ESD_ICD_LOGGED_IN_RESOURCES = "Logged-In Resources";
    public static String ESD_ICD_IN_SESSION_RESOURCES = "Talking Resources";
    public static String ESD_ICD_AVAILABLE_RESOURCES = "Ready Resources";
    public static String ESD_ICD_UNAVAILABLE_RESOURCES = "Not Ready Resources";
    public static String ESD_ICD_TOTAL_CONTACTS = "Total Contacts";
    public static String ESD_ICD_CONTACTS_WAITING = "Contacts Waiting";
    public static String ESD_ICD_OLDEST_CONTACT_IN_QUEUE =
	"Oldest Contact in Queue";
    public static String ESD_ICD_CONTACTS_HANDLED = "Contacts Handled";
    public static String ESD_ICD_CONTACTS_ABANDONED = "Contacts Abandoned";
    public static String ESD_ICD_CONTACTS_DEQUEUED = "Contacts Dequeued";
    public static String ESD_ICD_AVG_TALK_DURATION = "Avg Talk Duration";
    public static String ESD_ICD_AVG_WAIT_DURATION = "Avg Wait Duration";
    public static String ESD_ICD_LONGEST_TALK_DURATION =
	"Longest Talk Duration";
    public static String ESD_ICD_LONGEST_WAIT_DURATION =
	"Longest Wait Duration";
    public static String ESD_ICD_EXPECTED_WAIT_TIME =
	"Expected Wait Time";
    public static String ESD_ICD_POSITION_IN_QUEUE = 
        "Position in Queue";
    /**
     * This header repeats the text of OVERALL_ICD_CURRENT_WAIT_DURATION.
     */
    public static String ESD_ICD_URRENT_WAIT_DURATION =
        "Current Wait Duration";


    // for CSQ Waiting Contacts Info
    public static String CSQWAITING_IMPLID = "ImplID";
    /**
     * The ImplID headers here and in the overall group read "ImplID", which differs from the
     * "IMPLD" text of the IMPLID view key in CoreDef, so a header cannot stand in for that key.
     */
    public static String CSQWAITING_START_TIME = "Start Time";
    public static String CSQWAITING_WAIT_TIME = "Waiting Time";
    public static String CSQWAITING_EXPECTED_WAIT_TIME = "Expected Wait Time";
    public static String CSQWAITING_POSITION_IN_QUEUE = "Position in Queue";
    public static String CSQWAITING_ACTIVE = "Active";

    // for Overall Waiting Contacts Info
    public static String OVERALLWAITING_IMPLID = "ImplID";
    /**
     * Queued CSQ(s) and the average expected wait exist only in the overall table, which says
     * "Total Waiting Time" where the CSQ table says "Waiting Time".
     */
    public static String OVERALLWAITING_QUEUED_CSQS = "Queued CSQ(s)";
    public static String OVERALLWAITING_START_TIME = "Start Time";
    public static String OVERALLWAITING_WAIT_TIME = "Total Waiting Time";
    public static String OVERALLWAITING_AVG_EXPECTED_WAIT_TIME = "Avg Expected Wait Time";
    public static String OVERALLWAITING_ACTIVE = "Active";


    // for RESOURCE_IAQ_DataManager
    public static String RSRC_ICD_NAME = "Name";
    public static String RSRC_ICD_ID = "ID";
    public static String RSRC_ICD_STATE = "State";
    public static String RSRC_ICD_DURATION_IN_SAME_STATE =
	"Duration in Same State";
    public static String RSRC_ICD_CONTACTS_PRESENTED = "Contacts Presented";
    public static String RSRC_ICD_CONTACTS_HANDLED = "Contacts Handled";
    public static String RSRC_ICD_AVG_TALK_DURATION = "Avg Talk Duration";
    public static String RSRC_ICD_AVG_HOLD_DURATION = "Avg Hold Duration";
    public static String RSRC_ICD_LONGEST_TALK_DURATION =
	"Longest Talk Duration";
    public static String RSRC_ICD_LONGEST_HOLD_DURATION =
	"Longest Hold Duration";
    public static String RSRC_ICD_AVG_HANDLE_DURATION="Avg Handle Duration";

    /**
     * Resource outbound headers all begin with "Outbound", unlike the campaign labels below, which
     * use the bare words.
     */
    public static String RSRC_ICD_OB_CONTACTS_OFFERED = "Outbound Offered";
    public static String RSRC_ICD_OB_CONTACTS_ACCEPTED = "Outbound Accepted";
    public static String RSRC_ICD_OB_CONTACTS_REJECTED = "Outbound Rejected";
    public static String RSRC_ICD_OB_CONTACTS_CLOSED = "Outbound Closed";
    public static String RSRC_ICD_OB_CONTACTS_TIMED_OUT = "Outbound Timed-Out";
    public static String RSRC_ICD_OB_CONTACTS_VOICE = "Outbound Voice";
    public static String RSRC_ICD_OB_AVG_TALK_DURATION =
	"Outbound Avg Talk Duration";
    public static String RSRC_ICD_OB_AVG_HOLD_DURATION =
	"Outbound Avg Hold Duration";
    public static String RSRC_ICD_OB_LONGEST_TALK_DURATION =
	"Outbound Longest Talk Duration";
    public static String RSRC_ICD_OB_LONGEST_HOLD_DURATION =
	"Outbound Longest Hold Duration";

    //for Outbound Campaign IAQ
    public static String OB_CAMPAIGN_NAME = "Campaign Name";
    /**
     * Campaign labels repeat the OVERALL_ICD_OB_* text word for word, e.g. OB_CAMPAIGN_CALLBACK
     * and OVERALL_ICD_OB_REQUESTED_CALLBACK are both "Requested Callback".
     */
    public static String OB_CAMPAIGN_STATUS = "Status";
    public static String OB_CAMPAIGN_ACTIVE_CALL = "Active";
    public static String OB_CAMPAIGN_PREVIEWED = "Preview";
    public static String OB_CAMPAIGN_CONNECTED = "Connected";
    public static String OB_CAMPAIGN_OFFERED = "Offered";
    public static String OB_CAMPAIGN_ACCEPTED = "Accepted";
    public static String OB_CAMPAIGN_REJECTED = "Rejected";
    public static String OB_CAMPAIGN_CLOSED = "Closed";
    public static String OB_CAMPAIGN_TIMEDOUT = "Timed-Out";
    public static String OB_CAMPAIGN_INVALID = "Invalid Number";
    public static String OB_CAMPAIGN_VOICE = "Voice";
    public static String OB_CAMPAIGN_ANSWERING_MACHINE = "Answering Machine";
    public static String OB_CAMPAIGN_CALLBACK = "Requested Callback";
    public static String OB_CAMPAIGN_AVGTALK = "Avg Talk Duration";
    public static String OB_CAMPAIGN_LONGESTTALK = "Longest Talk Duration";


    /**
     * Declared without modifiers, yet as an interface field it is public, static and final: one
     * Hashtable is created when the interface is initialised and shared by every class that
     * implements or names IAQDef. The reference cannot change, but its entries can, and Hashtable
     * methods are synchronized.
     */
    Hashtable esdmap = new Hashtable();

    // Eservice Stats
    public static String OVERALL_ESERVICE = "Overall EServices Stats (Current Day)";

}
