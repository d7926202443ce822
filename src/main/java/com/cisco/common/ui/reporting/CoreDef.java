/*
 * Shared constants for the real-time reporting tool, reached by any class that implements the
 * interface. As interface fields they are all implicitly public, static and final, even those
 * declared only public static. They cover view and report titles, menu and pop-up labels, state
 * and column-header text, and numeric report IDs in blocks (1–7, 50, 80–87, 200–206, plus 300).
 * They also hold command names passed as plain strings, connection status labels and fully
 * qualified class names.
 */
package com.cisco.common.ui.reporting;

/**
 * <p> Core definition interface of Reporting tool.</p>
 * <ol>
 *   <li>
 *     Contains application default reporting view names and offset values.	
 *   </li>
 *   <li>
 *     Contains reporting tool actions names.	
 *   </li>
 *   <li>
 *     Contains Dialog lables.	
 *   </li>
 * </ol>
 */
public interface CoreDef {
    /**
     * Titles of the default reporting views; the visible text can differ from the constant name
     * (SESSION_ACTIVITY reads "Engine Tasks"), so refer to them by constant, not by wording.
     */
    public static String APPLICATIONS = "Applications";
    public static String APP_TASKS_RT = "Application Tasks";
    public static String CONTACTS_RT = "Contacts";
    public static String SESSIONS_RT = "Sessions";
    public static String SESSION_ACTIVITY = "Engine Tasks";
    public static String APP_TASKS_SUMMARY = "Application Tasks Summary";
    public static String APPLICATIONS_SUMMARY = "Applications Summary";
    public static String CONTACTS_SUMMARY = "Contacts Summary";

    /**
     * If passed to String.split it must be escaped as "\\|", since split reads a lone | as an
     * empty regex alternation and splits between every character.
     */
    public static String valueSeparator = "|";

    //------------------------------------------------------------
    //------------------- RPT_APP_TASKS_BY_APP_NAME --------------
    //------------------------------------------------------------
    public static String APP_TASKS_BY_APP_NAME =
	"Application Tasks By Application Name";
    /**
     * Drill-down view titles; the 200-block report IDs further down carry corresponding names.
     */
    public static String CONTACTS_BY_APP_TASK_ID =
	"Contacts By Application Task ID";
    public static String CONTACTS_BY_SESSION_ID =
	"Contacts By Session ID";
    public static String ENGINE_TASKS_BY_APP_TASK_ID =
	"Engine Tasks By Application Task ID";
    public static String DETAIL_INFO = "Detailed Info";
    //end --------------------------------------------------------

    public static final int OFFSET = 16;
    /**
     * Runs of blank spaces only; trim() reduces every one of them to the empty string, so they
     * cannot be told apart after trimming.
     */
    public static final String BLANK_SPACE_14 = "              ";
    public static final String BLANK_SPACE_17 = "                 ";
    public static final String BLANK_SPACE_30 =
	"                              ";
    public static final String BLANK_SPACE_46 =
	"                                              ";
    public static final String BLANK_SPACE_50 =
	"                                                  ";
    public static final String BLANK_SPACE_60 =
	"                                                            ";
    /**
     * Multiply seconds by this to get milliseconds, e.g. 90 × 1000 = 90000 ms; being a long, it
     * widens an int second count before multiplying, so the product does not overflow past about
     * 2.1 million seconds.
     */
    public static final long MILLIS_IN_SEC = 1000;


    // menu bar
    public final static String CLOSE = "Exit";
    public final static String OPTIONS = "Options";
    public final static String REFRESH = "Update Display";

    /**
     * Key the waiting-contacts table reports pass when they store the clicked row's first-column
     * value; its text is "IMPLD".
     */
    public final static String IMPLID = "IMPLD";
    public final static String MOTIF = "Motif";
    public final static String WINDOWS = "Windows";
    public final static String METAL = "Metal";
    public final static String ABOUT = "About";
    //popup menu
    public final static String FOR_THIS_PAGE = "For This Page";
    public final static String RESET_STAT = "Reset All Stats";
    public final static String OPEN_PRINTABLE_REPORT = "Open Printable Report";
    public final static String CLEAR_CALL = "Clear Contact";

    // define index value for displayed properties;
    public static final String RTR_HELPFILES_LINK = "RTR_HelpFiles_Link.properties";
    public final static int viewsIndex = 2;

    public final static String VIEWS = "Views";
    public final static String BLANK = "";
    public final static String SPACE = " ";
    public final static String PRINTABLE_REPORT = "Printable Report";
    public final static String BACK = "Back";

    /** error message */
    public static final String PLEASE_SELECT_A_RECORD = "Please select a record.";
    //toolbar
    public static final int toolsIndex = 1;

    public static final String TOOLS = "Tools";
    public static final String BACK_SEPARATOR = "Back Separator";
    public static final String REFRESH_CONNECTIONS = "Refresh Connections";



    /*********************************
     * strings to match Type static variable in
     * Application, Application Task, Contatc  objects.
     */
        // Contact state or call type or perspective
    public static final String strConnected = "Connected";
    public static final String strAborted = "Aborted";
    public static final String strTerminated = "Terminated";
    public static final String strRejected = "Rejected";
    public static final String strInbound = "Inbound";

    // Application State
    public static final String strHandled = "Handled";
    public static final String strInitiated = "Initiated";
    /**
     * "Active" also appears in several IAQDef labels, and "Connected" matches SERVER_CONNECTED, so
     * equal strings alone cannot tell these meanings apart.
     */
    public static final String strActive = "Active";
    public static final String strOutbound = "Outbound";
    public static final String strAbandoned = "Abandoned";
    public static final String strAppName = "Application Name";

    // Application Task Status
    public final static String strRunning = "Running";
    public final static String strTotal = "Total";

    // Application Task State
    public final static String strCompleted = "Completed";



    /**
     * Marker values wrapped in __RPT__ so they differ from every display label here; a prefix test
     * on "__RPT__SECTION__" matches both SECTION_TITLE and SECTION_NO_TITLE, so compare the whole
     * string.
     */
    public static final String SEPARATOR = "__RPT__SEPARATOR__";
    /** separate Table Title */
    public static final String SECTION_TITLE = "__RPT__SECTION__TITLE__";
    /** separate Table Title without any table name*/
    public static final String SECTION_NO_TITLE = "__RPT__SECTION__NO__TITLE__";

    /** constants for summary table*/
    // first column is ID
    public static final String APP_DESC = "Description";
    public static final String ID = "ID";
    public static final String SCRIPT = "Script";
    public static final String DURATION = "Duration";
    public static final String MEDIA_ID = "Media ID";
    public static final String PARENT_ID = "Parent ID";
    public static final String START_TIME = "Start Time";
    public static final String Node_ID = "Node ID";
    public static final String Server = "Server";


    //~ Static fields/initializers ---------------------------------------------

    /** <code>ReportID</code> for <strong>Contacts Summary</strong> */
    public static final int CONTACTS_SUMMARY_REPORTID = 1;

    // corresponding values to identify Application Tasks report.
    public static final int APP_TASKS_SUMMARY_REPORTID = 2;
    /**
     * Report IDs are plain ints in separate blocks: 1–7 for the core views, 50 for datasource
     * usage, 80–87 for the contact-center views and 200–206 for drill-down and IVR outbound views;
     * no two constants here share a value.
     */
    public static final int APP_TASKS_RT_REPORTID = 3;

    public static final int SESSION_ACTIVITY_REPORTID = 4;
    public static final int CONTACTS_RT_REPORTID = 5;

    public static final int APPLICATIONS_REPORTID = 6;
    public static final int SESSIONS_RT_REPORTID = 7;

    public static final int OVERALL_DB_REPORTID = 50;
    public static final int OVERALL_IAQ_REPORTID = 80;
    public static final int OVERALL_ESERVICE_REPORTID = 81;
    public static final int RESOURCE_IAQ_REPORTID = 82;
    public static final int ESD_IAQ_REPORTID = 83;
    public static final int ALL_RESOURCE_IAQ_REPORTID = 84;
    public static final int CAMPAIGN_IAQ_REPORTID = 85;
    public static final int CSQ_WAITING_CONTACTS_INFO_REPORTID = 86;
    public static final int OVERALL_WAITING_CONTACTS_INFO_REPORTID = 87;

    /**
     * A new ID must avoid every value already used here, including REPORTGUIID at 300.
     */
    public static final int APP_TASKS_BY_APPNAME_REPORTID = 200;
    public static final int CONTACTS_BY_APPTASKID_REPORTID = 201;
    public static final int CONTACTS_BY_SESSIONID_REPORTID = 202;
    public static final int DETAILINFO_REPORTID = 203;
    public static final int ENGINE_TASKS_BY_APPTASKID_REPORTID = 204;
    public static final int IVR_OB_CAMPAIGN_REPORTID = 205;
    public static final int OVERALL_IVR_OB_REPORTID = 206;

    /**
     * <code>REPORTGUIID</code>:
     * <strong>300</strong> constant value identifying the
     * selected (displayed) Report ID of a <code>Report</code> instance.
     */
    public static final int REPORTGUIID = 300;

    // Connection Statistics Labels
    public final static String SERVER_CONNECTED = "Connected";
    /**
     * SERVER_CONNECTED holds the same text as strConnected, so a displayed "Connected" does not
     * show which constant produced it.
     */
    public final static String SERVER_NOT_CONNECTED = "Not Connected";
    public final static String SERVER_FULLY_CONNECTED = "Fully Connected";
    public final static String SERVER_PARTIALLY_CONNECTED = "Partially Connected";
    public final static String NOT_AVAILABLE = "N/A";

    // other commands
    public static final String CMD_RESET_RTR_STATS = "CMD_RESET_RTR_STATS";
    /**
     * Each command's text equals its own constant name; because they are strings, a misspelt
     * literal at a call site compiles but matches nothing, so use the constants.
     */
    public static final String CMD_CLEAR_CALL = "CMD_CLEAR_CALL";
    public static final String CMD_CACHE_REPORT_TO_DISK = "CMD_CACHE_REPORT_TO_DISK";
    public static final String CMD_GET_HELPLINK = "CMD_GET_HELPLINK";
    public static final String CMD_GET_PROXY_INFO = "CMD_GET_PROXY_INFO";
    public static final String CMD_GET_CLUSTER_NODES = "CMD_GET_CLUSTER_NODES";

    // Exception
    public static final String EXC_CAN_NOT_CONNECT_TO_ANY_SERVER =
	"Can Not Connect To Any Server";

    // proxy support
    public static final String PROXY_SUPPORT_FAILED = "PROXY_SUPPORT_FAILED";

    public final static String CURRENT_SERVER_CONNECTIONS =
	"Current Server Connections";

    /**
     * UPDATED_AT_STR, START and CURRENT end in a colon and a space, so appending a value gives
     * e.g. "Start: 10"; PROXY_SERVER and PROXY_SERVER_PORT end in a bare colon and need their own
     * spacing.
     */
    public final static String UPDATED_AT_STR = "Last Updated At: ";
    public final static String PROXY_SERVER = "Proxy server:";
    public final static String PROXY_SERVER_PORT = "port:";
    public final static String START = "Start: ";
    public final static String CURRENT = "Current: ";

    public final static String Null_INPUT_OBJECT = "Null Input Value";
    public final static String CONNECTING_PLEASE_WAIT =
	"Connecting... Please Wait.";

    /** connection type  */
    public static final int CONNECTION_TYPE_RMI = 5000;
    /**
     * Fully qualified class names held as text; moving or renaming one of those classes is not
     * caught by the compiler, so these strings must be changed by hand.
     */
    public final static String APPLICATION_CLASS = "com.cisco.app.Application";
    public final static String APPLICATION_TASK_CLASS = "com.cisco.app.ApplicationTask";
    public final static String CONTACT_CLASS = "com.cisco.contact.Contact";
    public final static String CALL_CONTACT_CLASS = "com.cisco.call.CallContact";
    public final static String SESSION_CLASS = "com.cisco.session.Session";
    public final static String ENGINE_TASK_CLASS = "com.cisco.wfframework.reporting.datacollector.SessionActivityDM";
    public final static String OVER_ALL_DB_CLASS = "com.cisco.wfframework.reporting.datacollector.DbInfoDM";

}
