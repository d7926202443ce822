package com.cisco.wf.subsystems.jtapi;

import com.cisco.log.LogMnemonics;

/**
 * Java string constants to be used as mnemonic parameters in the subsystemJTAPI
 * module.
 */
public interface Mnemonics extends LogMnemonics
{
    /* Initialization mnemonics. */

    public static final String SS_LOGIN = "SS_LOGIN";

    /**
     * Mnemonic strings are passed as the first argument to the subsystem log, as RecoveryThread
     * does with RECOVERY_THRD_EXCEPTION. Each value equals its constant name, so renaming the
     * constant without changing the string keeps existing log keys stable.
     */
    public static final String JTAPI_PEER_ERROR = "JTAPI_PEER_ERROR";

    public static final String PROVIDER_CLEANUP = "PROVIDER_CLEANUP";

    public static final String GET_NEW_PROVIDER = "GET_NEW_PROVIDER";

    /* Refresh-related mnemonics */
    public static final String SS_REFRESH = "SS_REFRESH";

    /**
     * Refresh failures are split by scope: the whole set of port groups, one group, or one
     * trigger.
     */
    public static final String REFRESH_ALL_CTI_PORT_GROUPS_FAILED = "REFRESH_ALL_CTI_PORT_GROUPS_FAILED";

    public static final String REFRESH_CTI_PORT_GROUP_FAILED = "REFRESH_CTI_PORT_GROUP_FAILED";

    public static final String REFRESH_TRIGGER_FAILED = "REFRESH_TRIGGER_FAILED";

    /* InterruptException mnemonics */
    public static final String INTERRUPT_EXCEPTION_RECEIVED = "INTERRUPT_EXCEPTION_RECEIVED";

    /**
     * Split across lines only for width; the value is still equal to the constant name.
     */
    public static final String UNABLE_ACCESS_JTAPI_PROVIDER_ADDR =
                                                                   "UNABLE_ACCESS_JTAPI_PROVIDER_ADDR";

    /* CTIPortGroup mnemonics */
    /* CTI port group failed */
    public static final String CTI_PORT_GROUP_FAILURE = "CTI_PORT_GROUP_FAILURE";

    /**
     * Attempt to process a call over a configured CTIRP that does not exist.
     */
    public static final String CTIPG_ROUTE_ADDR_NOT_EXIST = "CTIPG_ROUTE_ADDR_NOT_EXIST";

    /**
     * Call OFFERED at CTIRP
     */
    public static final String CTIPG_ROUTE_EVENT = "CTIPG_ROUTE_EVENT";

    /**
     * Call REDIRECTED at CTIRP
     */
    public static final String CTIPG_REROUTE_EVENT = "CTIPG_REROUTE_EVENT";

    /**
     * CTIRP processing of call ends
     */
    public static final String CTIPG_ROUTE_END_EVENT = "CTIPG_ROUTE_END_EVENT";

    /* end - CTIPortGroup mnemonics */

    /**
     * Unable to register the application id for the port group that was
     * responsible for handling this call.
     */
    public static final String UNABLE_REGISTER_CALLBACK = "UNABLE_REGISTER_CALLBACK";

    /**
     * Unable to de-register the application id for the port group that was
     * responsible for handling this call.
     */
    public static final String UNABLE_CANCEL_CALLBACK = "UNABLE_CANCEL_CALLBACK";

    /**
     * Unable to register a call that has been offered/tranferred/conferenced
     * into the application.
     */
    public static final String UNABLE_REGISTER_CTIPORT = "UNABLE_REGISTER_CTIPORT";

    /**
     * Unable to dispose a call
     */
    public static final String UNABLE_DISPOSE_CTIPORT = "UNABLE_DISPOSE_CTIPORT";

    /**
     * Unable to interrupt CTIPort
     */
    public static final String UNABLE_INTERRUPT_CTIPORT = "UNABLE_INTERRUPT_CTIPORT";

    /**
     * Unable to start thread to recover CTI Route Point in call set.
     */
    public static final String RECOVER_CTI_RP = "RECOVER_CTI_RP";

    /**
     * CTI Route Point recovery thread was interrupted.
     */
    public static final String RECOVERY_INTERRUPTED = "RECOVERY_INTERRUPTED";

    /**
     * CTI Route Point recovery thread got exception.
     */
    public static final String RECOVERY_THRD_EXCEPTION = "RECOVERY_THRD_EXCEPTION";

    /**
     * Unable to detach CTIRP observer
     */
    public static final String CTIRP_REMOVE_OBSERVER = "CTIRP_REMOVE_OBSERVER";

    /**
     * Unable to detach CTIPort observer
     */
    public static final String CTIPORT_REMOVE_OBSERVER = "CTIPORT_REMOVE_OBSERVER";

    /**
     * CTIPort that was destroyed was not in routed state.
     */
    public static final String ACTIVE_CALL_ABORTED = "ACTIVE_CALL_ABORTED";

    /**
     * getLastRedirectedAddress() called on Address with no redirect info.
     */
    public static final String NULL_LAST_REDIRECTED_ADDR = "NULL_LAST_REDIRECTED_ADDR";

    /**
     * Invalid state for Call Control API
     */
    public static final String CALL_CONTROL_INVAL_STATE = "CALL_CONTROL_INVAL_STATE";

    /**
     * Generic exception in Call Control API
     */
    public static final String CALL_CONTROL_EXCEPTION = "CALL_CONTROL_EXCEPTION";

    /**
     * Call control processing was interrupted.
     */
    public static final String CALL_CONTROL_INTERRUPT = "CALL_CONTROL_INTERRUPT";

    /**
     * Call Event Processing was interrupted
     */
    public static final String CALL_EVENT_PROCESS_INTERRUPT = "CALL_EVENT_PROCESS_INTERRUPT";

    /**
     * Provider Event Processing was interrupted
     */
    public static final String PROVIDER_EVENT_PROCESS_INTERRUPT = "PROVIDER_EVENT_PROCESS_INTERRUPT";

    /**
     * Failure to add a call observer to an active call.
     */
    public static final String UNABLE_ADD_CALL_OBSERVER = "UNABLE_ADD_CALL_OBSERVER";

    /**
     * No CallListeningEvent with cause = { TRANSFER, TRANSFER_HELD } was found
     * while processing a transferred call.
     */
    public static final String NO_TRANSFER_HELD_EVENT = "NO_TRANSFER_HELD_EVENT";

    /**
     * No CallListeningEvent with cause = { CONSULT, TRANSFER_HELD } was found
     * while processing a transferred call.
     */
    public static final String NO_CONSULT_XFER_HELD_EVENT = "NO_CONSULT_XFER_HELD_EVENT";

    /**
     * Exception during attempt to route call to next call control group in list
     */
    public static final String ROUTE_FAILED = "ROUTE_FAILED";

    /**
     * Exception during attempt to initiate consult call
     */
    public static final String CONSULT_FAILED = "CONSULT_FAILED";

    /**
     * Exception during an attempt to transfer call to another party.
     */
    public static final String TRANSFER_FAILED = "TRANSFER_FAILED";

    /**
     * Exception during an attempt to redirect a call to another party.
     */
    public static final String REDIRECT_FAILED = "REDIRECT_FAILED";

    /**
     * Exception during an attempt to take back consult transfer.
     */
    public static final String TAKE_BACK_TRANSFER_FAILED = "TAKE_BACK_TRANSFER_FAILED";

    /**
     * Exception during an attempt to make a call on the active call's owner
     * address.
     */
    public static final String MAKE_CALL_FAILED = "MAKE_CALL_FAILED";

    /**
     * Exception during an attempt to disconnect a call.
     */
    public static final String DISCONNECT_FAILED = "DISCONNECT_FAILED";

    /**
     * Exception during an attempt to reject a call.
     */
    public static final String REJECT_FAILED = "REJECT_FAILED";

    /**
     * Exception during an attempt to hold a call.
     */
    public static final String HOLD_FAILED = "HOLD_FAILED";

    /**
     * Exception during an attempt to unhold a call.
     */
    public static final String UNHOLD_FAILED = "UNHOLD_FAILED";

    /**
     * Exception during an attempt to send DTMF digits to a call.
     */
    public static final String SEND_DTMF_FAILED = "SEND_DTMF_FAILED";

    /**
     * Exception during an attempt to answer a call.
     */
    public static final String ANSWER_FAILED = "ANSWER_FAILED";

    /**
     * Exception during an attempt to apply treatment
     */
    public static final String AUDIO_TREATMENT_FAILED = "AUDIO_TREATMENT_FAILED";

    /**
     * Wait for consult timer expired.
     */
    public static final String WAIT_FOR_CONSULT_COMPLETION_FAILED = "WAIT_FOR_CONSULT_COMPLETION_FAILED";

    /**
     * Edge case detected aborting call.
     */
    public static final String ABORT_CALL = "ABORT_CALL";

    /**
     * Exception during an attempt to savely reject a call
     */
    public static final String REJECT_CALL = "REJECT_CALL";

    /**
     * Unable to process call. Runtime exception occurred.
     */
    public static final String UNABLE_PROCESS_CALL = "UNABLE_PROCESS_CALL";

    /**
     * Unable to process Call dropped event.
     */
    public static final String UNABLE_READ_DROPPED = "UNABLE_READ_DROPPED";

    /**
     * No terminal object was found during lookup during call establish.
     */
    public static final String NO_TERMINAL_OBJ = "NO_TERMINAL_OBJ";

    /**
     * Deadlock condition has been detected.
     */
    public static final String DEADLOCK_DETECTED = "DEADLOCK_DETECTED";

    /**
     * Deadlock condition has been avoided.
     */
    public static final String DEADLOCK_AVOIDED = "DEADLOCK_AVOIDED";

    /**
     * Deadlock threshold has been eceeded.
     */
    public static final String DEADLOCK_THRESH_EXCEEDED = "DEADLOCK_THRESH_EXCEEDED";

    /**
     * Attempt to recreate a CTI Port.
     */
    public static final String RECREATE_CTI_PORT = "RECREATE_CTI_PORT";

    /**
     * Unable to recreate a CTI Port.
     */
    public static final String UNABLE_RECREATE_CTI_PORT = "UNABLE_RECREATE_CTI_PORT";

    /**
     * Call processing requires Connection got NULL.
     */
    public static final String NO_CONNECTION = "NO_CONNECTION";

    /**
     * Call processing requires Terminal Connection got NULL.
     */
    public static final String NO_TERMINAL_CONNECTION = "NO_TERMINAL_CONNECTION";

    /**
     * CTIPort recovery thread started
     */
    public static final String CTIPORT_RECOV_THR_START = "CTIPORT_RECOV_THR_START";

    /**
     * No trigger was specified for CTI Port Group
     */
    public static final String NO_TRIGGER_FOR_CTIPG = "NO_TRIGGER_FOR_CTIPG";

    /**
     * Unable to register CTI Route Point.
     */
    public static final String UNABLE_REGISTER_CTIRP = "UNABLE_REGISTER_CTIRP";

    /**
     * Generic error looking up a CTIRP in LDAP
     */
    public static final String UNABLE_FIND_CTIRP_LDAP = "UNABLE_FIND_CTIRP_LDAP";

    /**
     * Generic error looking up a locale in LDAP
     */
    public static final String UNABLE_FIND_LOCALE_LDAP = "UNABLE_FIND_LOCALE_LDAP";

    /**
     * Application loading error
     */
    public static final String UNABLE_LOAD_APP = "UNABLE_LOAD_APP";

    /**
     * Trigger loading error
     */
    public static final String UNABLE_LOAD_TRIGGER = "UNABLE_LOAD_TRIGGER";

    /**
     * LDAP for CTI Port Group missing
     */
    public static final String NO_CTIPG_LDAP = "NO_CTIPG_LDAP";

    /**
     * Application loaded successfully
     */
    public static final String APP_LOAD_SUCCESS = "APP_LOAD_SUCCESS";

    /**
     * Multiple transfers not supported
     */
    public static final String MULT_XFER_FAIL = "MULT_XFER_FAIL";

    /**
     * No Media Channel available
     */
    public static final String MISSING_CHANNEL = "MISSING_CHANNEL";

    /**
     * Group selected via trigger not ready
     */
    public static final String GROUP_FOR_TRIGGER_NOT_READY = "GROUP_FOR_TRIGGER_NOT_READY";

    /**
     * Controller failed to add group conf listeners
     */
    public static final String ADD_GROUP_LISTENER_FAIL = "ADD_GROUP_LISTENER_FAIL";

    /**
     * Controller failed to get RTP parameters
     */
    public static final String RTP_CONTROLLER_FAIL = "RTP_CONTROLLER_FAIL";

    /**
     * Controller failed to find Media Channel
     */
    public static final String ADD_CHANNEL_FAIL = "ADD_CHANNEL_FAIL";

    /**
     * Media Channel failed to add contact/session to list
     */
    public static final String ADD_CONTACT_SESSION_FAIL = "ADD_CONTACT_SESSION_FAIL";

    /**
     * Media Channel failed to remove contact/session to list
     */
    public static final String REMOVE_SESSION_MAP_FAIL = "REMOVE_SESSION_MAP_FAIL";

    /**
     * Media Channel failed to add contact/session to contact-session map
     */
    public static final String ADD_SESSION_MAP_FAIL = "ADD_SESSION_MAP_FAIL";

    /**
     * Media Channel failed to clean up contactSessionMap
     */
    public static final String CLEAN_SESSION_MAP_FAIL = "CLEAN_SESSION_MAP_FAIL";

    /**
     * Raised when a contact has no session in the media channel's contact-session map.
     */
    public static final String NO_SESSION_FOR_CONTACT = "NO_SESSION_FOR_CONTACT";

    /**
     * Event not received
     */
    public static final String EVENT_NOT_RECEIVED = "EVENT_NOT_RECEIVED";

    /**
     * Failed to wait for call and media to be active
     */
    public static final String WAIT_FOR_CALL_AND_MEDIA_ACTIVE_FAILED = "WAIT_FOR_CALL_AND_MEDIA_ACTIVE_FAILED";

    /**
     * JTAPI Provider has reported a new event
     */
    public static final String JTAPI_PROVIDER_EVENT = "JTAPI_PROVIDER_EVENT";

    /**
     * CTI address has reported a new event
     */
    public static final String CTI_ADDRESS_EVENT = "CTI_ADDRESS_EVENT";

    /**
     * Unexpected Active Connection
     */
    public static final String CTI_PORT_HAS_ACTIVE_CONN = "CTI_PORT_HAS_ACTIVE_CONN";

}
