package com.cisco.wf.subsystems.rmcm.msgs;

/**
 * Constants for Message fields.
 *
 */
public abstract class RsrcMgrMsgConsts {

	/**
	 * Message ids run without gaps from MSG_FIRST (0x01) to MSG_LAST (0x2B). Add a new id at the
	 * end and move MSG_LAST to it, so range checks between the two still cover every message.
	 */
	public static final int MSG_FIRST = 0x01;

	//
	// Begin AD messages
	//

	/**
	 * This message is sent when the Call_server subsystem assigned the
	 * (re)source specified in the message has been requested to be registered
	 * with the resource manager.
	 */
	public static final int MSG_AD_REGISTER = MSG_FIRST;

	/**
	 * This message is sent to indicate that the AD to which the message applies
	 * has logged on.
	 */
	public static final int MSG_AD_LOGON = 0x02;

	/**
	 * This message is sent to indicate that the AD to which the message applies
	 * has logged off.
	 */
	public static final int MSG_AD_LOGOFF = 0x03;

	/**
	 * This message is sent to indicate that the AD to which the message applies
	 * is ready to receive a new session.
	 */
	public static final int MSG_AD_AVAILABLE = 0x04;

	/**
	 * This message is sent to indicate that the AD to which the message applies
	 * cannot receive a new session. This implies that the AD is online (i.e.
	 * already logged on) but not administratively out-of-service or
	 * unregistered (i.e. no CTI connection exists).
	 */
	public static final int MSG_AD_UNAVAILABLE = 0x05;

	/**
	 * This message is sent to indicate that the AD specified in the message has
	 * been taken out of service (e.g. via EMS or the AD's associated phone
	 * device).
	 */
	public static final int MSG_AD_OUT_OF_SERVICE = 0x06;

	/**
	 * This message is sent to indicate that the resource specified in the
	 * message has been put in service.
	 */
	public static final int MSG_DEVICE_IN_SRV = 0x07;

	/**
	 * This message is sent to indicate that the resource specified in the
	 * message has been taken out of service (e.g. via EMS or the non-voice
	 * device's administration UI).
	 */
	public static final int MSG_DEVICE_OUT_OF_SRV = 0x08;

	//
	// Begin session messages
	//

	/**
	 * This message is sent to indicate that a new session has been offered to
	 * the AD specified in the message.
	 */
	public static final int MSG_SESSION_OFFERED = 0x09;

	/**
	 * This message is sent to indicate that a new session to which the AD was
	 * formerly ringing has now been placed in the active state by the AD (i.e.
	 * via being answered).
	 */
	public static final int MSG_SESSION_ACTIVE = 0x0a;

	/**
	 * This message is sent to indicate that a session to which the AD was
	 * formerly connected has now been terminated.
	 */
	public static final int MSG_SESSION_TERMINATED = 0x0b;

	/**
	 * This message is sent to indicate that a session to which the AD was
	 * formerly alerting is no longer being offered.
	 */
	public static final int MSG_SESSION_CANCELLED = 0x0c;

	/**
	 * This message is sent to indicate that a session ringing on an AD didn't
	 * have the call answered before the timer expired.
	 */
	public static final int MSG_CONN_TIMER_CANCELLED = 0x0d;

	//
	// Begin CMgr messages
	//

	/**
	 * This message is sent to indicate that a new contact has been allocated
	 * and requires a resource.
	 */
	public static final int MSG_ALLOCATE_RSRC = 0x0e;

	/**
	 * This indicates modification of an ESD.
	 */
	public static final int MSG_ESD_ADDED = 0x0f;

	/**
	 * This indicates modification of an ESD.
	 */
	public static final int MSG_ESD_DELETED = 0x10;

	/**
	 * This indicates modification of an ESD.
	 */
	public static final int MSG_ESD_UPDATED = 0x11;

	/**
	 * 0x12 is decimal 18, the id passed by CMFireContactPresentedEventReqMsg. Keep that value and
	 * this constant equal if either changes.
	 */
	public static final int MSG_CONTACT_DISCONNECTED = 0x12;
	/**
	 * This message is sent to indicate that a session ringing on an AD has been
	 * put on hold.
	 */
	public static final int MSG_SESSION_HELD = 0x13;
	/**
	 * The ids from here on have no descriptions, but they still share the one numbering space, so
	 * reusing a value makes two messages look the same.
	 */
	public static final int MSG_CONTACT_CONF_START = 0x14;
	public static final int MSG_CONTACT_CONF_END = 0x15;
	public static final int MSG_CTI_SET_AGENT_STATE_REQ = 0x16;
	public static final int MSG_CTI_OPEN_REQ =0x17;
	public static final int MSG_CTI_AD_OUT_OF_SERVICE_MSG = 0x18;
	public static final int MSG_CTI_CLOSE_REQ =0x19;
	public static final int MSG_CTI_QUERY_CSD_STATISTICS_REQ = 0x1A;
	public static final int MSG_CTI_QUERY_SUMMARY_STATISTICS_REQ = 0x1B;
	public static final int MSG_SESSION_INITIATED = 0x1C;
	public static final int MSG_SESSION_RTP_STARTED = 0x1D;
	public static final int MSG_SESSION_RTP_STOPPED = 0x1E;
	public static final int MSG_SESSION_TRANSFERRED = 0x1F;
	public static final int MSG_SESSION_CONFERENCED = 0x20;
	public static final int MSG_SESSION_INVALID = 0x21;
	public static final int MSG_SESSION_TALKING = 0x22;
	public static final int MSG_AD_SYNC_STATE = 0x23;
	public static final int MSG_CTI_QUERY_AGENT_STATE_REQ = 0x24;
	public static final int MSG_CTI_QUERY_CSD_AGENT_STATISTICS_REQ = 0x25;
	public static final int MSG_RSRC_UPDATED = 0x26;
	public static final int MSG_SESSION_ANSWERED = 0x27;
	public static final int MSG_START_MONITOR_REQ = 0x28;
	public static final int MSG_STOP_MONITOR_REQ = 0x29;
	public static final int MSG_OUTBOUND_SESSION_ESTABLISHED = 0x2A;
	public static final int MSG_SESSION_REDIRECTED = 0x2B;

	/**
	 * Upper bound of the valid id range, equal to 0x2B (43). It must stay the highest id defined
	 * above.
	 */
	public static final int MSG_LAST = MSG_SESSION_REDIRECTED;
}
