package com.cisco.wf.subsystems.jtapi;

/**
 * ApplicationMessages supported by the JTAPI Subsystem.
 */
public abstract class MessageConstants
{
    /**
     * Application message id first element.
     */
    public static final int MSG_FIRST = 1;

    /** Application message: call has been dropped. */
    public static final int MSG_CALL_DROPPED = MSG_FIRST;
    /** Application message: we got DTMF digit from the call. */
    public static final int MSG_CALL_DTMF = MSG_FIRST + 1;
    /** Application message: application has been stopped by request from management console. */
    public static final int MSG_WF_STOPPED = MSG_FIRST + 2;
    /** Application message: a resource has been allocated for the call. */
    public static final int MSG_RSRC_ALLOCATED = MSG_FIRST + 3;
    /** Application message: a transfer to a resource has been performed. */
    public static final int MSG_CONN_ESTABLISHED = MSG_FIRST + 4;
    /** Application message: a transfer to a resource failed to reach the resource. */
    public static final int MSG_CONN_FAIL = MSG_FIRST + 5;
    /** Application message: queueing caller has been put in queue. */
    public static final int MSG_Q_QUEUED = MSG_FIRST + 6;
    /** Application message: queueing caller is no longer in queue. */
    public static final int MSG_Q_DEQUEUED = MSG_FIRST + 7;
    /** Application message: the call is on hold. */
    public static final int MSG_CALL_HELD  = MSG_FIRST + 8;
    /** Application message: the call is active.
     */
    public static final int MSG_CALL_ACTIVE  = MSG_FIRST + 9;
    /** Application message: the call is ringing.
     */
    public static final int MSG_CALL_RINGING = MSG_FIRST + 10;
    /** Application message: allow we're talking.
     */
    public static final int MSG_CALL_TALKING = MSG_FIRST + 11;
    /** Application message: exception occurred during the callflow processing.
     */
    public static final int MSG_WF_EXECUTION_EXC = MSG_FIRST + 12;
    /** Application message: the call transfer was completed (to an agent for example).
     */
    public static final int MSG_CALL_TRANSFER_ENDED = MSG_FIRST + 13;

    /** Application message: the conferenceterminated (there are no parties on the
     *  call other than CRS and optionally a trigger.
     */
    public static final int MSG_CALL_CONF_ENDED = MSG_FIRST + 14;

    /** Application message: the wathdog timer has expired.  */
    public static final int MSG_INTERRUPT = MSG_FIRST + 15;

    /** Application message:  two-way media capability active (RTPoutput). */
    public static final int MSG_MEDIA_RTP_OUTPUT_STARTED = MSG_FIRST + 16;

    /** Application message:  two-way media capability active (RTPInput). */
    public static final int MSG_MEDIA_RTP_INPUT_STARTED = MSG_FIRST + 17;

    /** Application message: There are no calls asocciated with the application. */
    public static final int MSG_CALL_ENDED = MSG_FIRST + 18;

    /** Application message: The call has been forwarded to another number. */
    public static final int MSG_CALL_FORWARDED = MSG_FIRST + 19;
}
