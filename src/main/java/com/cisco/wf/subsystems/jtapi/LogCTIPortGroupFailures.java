/*
 * Constants used when logging failures: Integer codes 1 to 8 for failures of a whole CTI port
 * group, and strings naming call-level failures and call events.
 */
package com.cisco.wf.subsystems.jtapi;

/**
 * <p>
 * Constants for generic log information in different failure scenarios. It has
 * 2 different categories - some are CTIPG based and others are call based
 * failures. Here we have constants to differentiate them.
 * </p>
 */
public interface LogCTIPortGroupFailures 
{
	/**
	 * Each code is made with new Integer, so it is a distinct object from any other Integer of the
	 * same value; compare codes with equals, not ==, or a match against an autoboxed 1 fails.
	 */
	public static Integer CTIPG_UNSPECIFIED_FAILURE = new Integer(
			1);

    public static Integer CTIPG_CREATE_FAILURE = new Integer(
            2);

    public static Integer CTIPG_DELETE_FAILURE  = new Integer(
            3);

    public static Integer CTIPG_UPDATE_FAILURE = new Integer(
            4);

    public static Integer CTIPG_INIT_FAILURE  = new Integer(
            5);

    public static Integer CTIPG_LOAD_FAILURE  = new Integer(
            6);

    public static Integer CTIPG_ADD_FAILURE= new Integer(
            7);

    public static Integer CTIPG_REFRESH_FAILURE= new Integer(
            8);

    /** Failures at the call level **/
    public static String CALL_REJECT_FAILURE = "REJECT";

    /**
     * Call-level values are bare operation names without a FAILURE suffix; keep each string unique
     * so the operation that failed can be told apart in the logs.
     */
    public static String CALL_CREATE_FAILURE = "CREATE";

    public static String CALL_ACCEPT_FAILURE = "ACCEPT";

    public static String CALL_CONSULT_FAILURE = "CONSULT";

    public static String CALL_TRANSFER_FAILURE = "TRANSFER";

    public static String CALL_REDIRECT_FAILURE = "REDIRECT";

    public static String CALL_TAKEBACK_XFER_FAILURE = "TAKEBACK_XFER";

    public static String CALL_DISCONNECT_FAILURE = "DISCONNECT";

    public static String CALL_HOLD_FAILURE = "HOLD";

    public static String CALL_UNHOLD_FAILURE = "UNHOLD";

    public static String SEND_DTMF_FAILURE = "SEND_DTMF";

    public static String CALL_ANSWER_FAILURE  = "ANSWER";
    
    /**
     * Event names, not failures; the two end events drop the EV suffix in their values, while the
     * four below keep it, so match on the exact string.
     */
    public static String CONFERENCE_END_EV = "CONFERENCE_END";
    public static String TRANSFER_END_EV = "TRANSFER_END";
    
    public static String ACTIVE_EV = "ACTIVE_EV";
    public static String RTP_INPUT_STARTED_EV = "RTP_INPUT_STARTED_EV";
    public static String RTP_OUTPUT_STARTED_EV = "RTP_OUTPUT_STARTED_EV";
    public static String DROPPED_EV = "DROPPED_EV";
}
