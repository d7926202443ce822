/*
 * Holds the mnemonic strings for log messages of the Nuance ASR subsystem, grouped by the part of
 * the subsystem that raises them, on top of those inherited from LogMnemonics. Each value is a
 * compile-time constant, so Java inlines it into every class that reads it, and a changed value
 * reaches a caller only once that caller is recompiled. Nothing here parses the strings; they act
 * as opaque keys, and two constants would need distinct values for their messages to stay apart in
 * the logs.
 */
package com.cisco.wf.subsystems.nuance;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the Nuance ASR subsystem.
 */
public interface Mnemonics extends LogMnemonics {

// Generic mnemonics only

    /**
     * When receiving an error from MediaManager.
     */
    public static final String MEDIA_MANAGER_ERROR = "MEDIA_MANAGER_ERROR";

    /**
     * Multiple Initialization of the Subystem.
     */
    public static final String SS_ALREADY_INIT = "SS_ALREADY_INIT";

    /**
     * Event Mnemonics.
     */
    public static final String SUBSYSTEM_NUAN_ASR_SS_INIT_FAILED =
            "SUBSYSTEM_NUAN_ASR_SS_INIT_FAILED";
    /**
     * These two keys differ only in the NO_ before ACTION_TAKEN, and neither contains the other,
     * so a log search must name the exact variant it wants.
     */
    public static final String SUBSYSTEM_NUAN_ASR_NC_SENT_ACTION_TAKEN =
            "SUBSYSTEM_NUAN_ASR_NC_SENT_ACTION_TAKEN";
    public static final String SUBSYSTEM_NUAN_ASR_NC_SENT_NO_ACTION_TAKEN =
            "SUBSYSTEM_NUAN_ASR_NC_SENT_NO_ACTION_TAKEN";
/// LOG OBJECT
    public static final String SUBSYSTEM_NUAN_ASR_LOG_OBJECT_NOT_NULL =
            "SUBSYSTEM_NUAN_ASR_LOG_OBJECT_NOT_NULL";
    /**
     * "..._LOG_OBJECT_NULL" is not a substring of "..._LOG_OBJECT_NOT_NULL", so searching the logs
     * for one never matches the other.
     */
    public static final String SUBSYSTEM_NUAN_ASR_LOG_OBJECT_NULL =
            "SUBSYSTEM_NUAN_ASR_LOG_OBJECT_NULL";

/// CHANNEL ///
    public static final String SUBSYSTEM_NUAN_ASR_ADD_CHANNEL_TO_GRP_FAILED =
            "SUBSYSTEM_NUAN_ASR_ADD_CHANNEL_TO_GRP_FAILED";
    /**
     * Channel mnemonics all share the SUBSYSTEM_NUAN_ASR_ prefix, as do the group, watcher,
     * database, license, server, process and refresh ones below; the generic and aggregator keys
     * lack it.
     */
    public static final String SUBSYSTEM_NUAN_ASR_CHANNEL_ADDED_TO_GRP =
            "SUBSYSTEM_NUAN_ASR_CHANNEL_ADDED_TO_GRP";
    public static final String SUBSYSTEM_NUAN_ASR_CHANNEL_CREATED =
            "SUBSYSTEM_NUAN_ASR_CHANNEL_CREATED";
    public static final String SUBSYSTEM_NUAN_ASR_CHANNEL_TYPE_NULL =
            "SUBSYSTEM_NUAN_ASR_CHANNEL_TYPE_NULL";


/// GROUP ///
    public static final String SUBSYSTEM_NUAN_ASR_CLASS_DIALOGCHANNEL_NOT_FOUND =
            "SUBSYSTEM_NUAN_ASR_CLASS_DIALOGCHANNEL_NOT_FOUND";
    public static final String SUBSYSTEM_NUAN_ASR_CREATE_CHANNEL_FAILED =
            "SUBSYSTEM_NUAN_ASR_CREAT_CHANNEL_FAILED";
    public static final String SUBSYSTEM_NUAN_ASR_CREATE_GRP_FAILED =
            "SUBSYSTEM_NUAN_ASR_CREATE_GRP_FAILED";
    public static final String SUBSYSTEM_NUAN_ASR_DESTROY_GRP_FAILED =
            "SUBSYSTEM_NUAN_ASR_DESTROY_GRP_FAILED";
    public static final String SUBSYSTEM_NUAN_ASR_DIALOG_CTRL_GRP_CREATED =
            "SUBSYSTEM_NUAN_ASR_DIALOG_CTRL_GRP_CREATED";
    public static final String SUBSYSTEM_NUAN_ASR_DISPOSE_CHANNEL_FAILED =
            "SUBSYSTEM_NUAN_ASR_DISPOSE_CHANNEL_FAILED";
    public static final String SUBSYSTEM_NUAN_ASR_DISPOSE_GRP =
            "SUBSYSTEM_NUAN_ASR_DISPOSE_GRP";
    public static final String SUBSYSTEM_NUAN_ASR_GROUP_ALREADY_EXIST =
            "SUBSYSTEM_NUAN_ASR_GROUP_ALREADY_EXIST";
    public static final String SUBSYSTEM_NUAN_ASR_GROUP_CREATED =
            "SUBSYSTEM_NUAN_ASR_GROUP_CREATED";
    public static final String SUBSYSTEM_NUAN_ASR_GROUP_TYPE_NOT_SUPPORTED =
            "SUBSYSTEM_NUAN_ASR_GROUP_TYPE_NOT_SUPPORTED";
    public static final String SUBSYSTEM_NUAN_ASR_GROUP_TYPE_NULL =
            "SUBSYSTEM_NUAN_ASR_GROUP_TYPE_NULL";
    public static final String SUBSYSTEM_NUAN_ASR_GRP_ADDED_CALLED =
            "SUBSYSTEM_NUAN_ASR_GRP_ADDED_CALLED";
    public static final String SUBSYSTEM_NUAN_ASR_GRP_DOES_NOT_EXIST =
            "SUBSYSTEM_NUAN_ASR_GRP_DOES_NOT_EXIST";
    public static final String SUBSYSTEM_NUAN_ASR_GRP_MODIFIED_CALLED =
            "SUBSYSTEM_NUAN_ASR_GRP_MODIFIED_CALLED";
    /**
     * "SUBSYSTEM_NUAN_ASR_GRP_REMOVED" is a prefix of the GRP_REMOVED_CALLED value that follows,
     * so a prefix search for the first also returns the second.
     */
    public static final String SUBSYSTEM_NUAN_ASR_GRP_REMOVED =
            "SUBSYSTEM_NUAN_ASR_GRP_REMOVED";
    public static final String SUBSYSTEM_NUAN_ASR_GRP_REMOVED_CALLED =
            "SUBSYSTEM_NUAN_ASR_GRP_REMOVED_CALLED";
    public static final String SUBSYSTEM_NUAN_ASR_GRP_REPOSITORY_DATA_NULL =
            "SUBSYSTEM_NUAN_ASR_GRP_REPOSITORY_DATA_NULL";
    public static final String SUBSYSTEM_NUAN_ASR_MODIFICATION_NOT_NEED =
            "SUBSYSTEM_NUAN_ASR_MODIFICATION_NOT_NEED";
    public static final String SUBSYSTEM_NUAN_ASR_NEED_ADD_CHANNEL_TO_GROUP =
            "SUBSYSTEM_NUAN_ASR_NEED_ADD_CHANNEL_TO_GROUP";
    public static final String SUBSYSTEM_NUAN_ASR_NEED_REMOVE_CHANNEL_FROM_GROUP =
            "SUBSYSTEM_NUAN_ASR_NEED_REMOVE_CHANNEL_FROM_GROUP";
    public static final String SUBSYSTEM_NUAN_ASR_REGISTER_SS_NUAN_ASR_AS_GRP_LISTENER =
            "SUBSYSTEM_NUAN_ASR_REGISTER_SS_NUAN_ASR_AS_GRP_LISTENER";
    public static final String SUBSYSTEM_NUAN_ASR_REMOVE_GRP_LISTENER =
            "SUBSYSTEM_NUAN_ASR_REMOVE_GRP_LISTENER";
    public static final String SUBSYSTEM_NUAN_ASR_COULD_NOT_CHANGE_GRP_STATE =
            "SUBSYSTEM_NUAN_ASR_COULD_NOT_CHANGE_GRP_STATE";
/// WATCHER NOTIFICATION ///
    public static final String SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_OOS =
            "SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_OOS";
    /**
     * The watcher status-change keys differ only in their final suffix (OOS, PS, IS, UNK, UNR), so
     * that suffix is all that tells one entry from another.
     */
    public static final String SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_PS =
            "SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_PS";
    public static final String SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_IS =
            "SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_IS";
    public static final String SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_UNK =
            "SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_UNK";
    public static final String SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_UNR =
            "SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_UNR";
    /**
     * Unlike the five status suffixes above, this key carries NO_ACTION_TAKEN after
     * STATUS_CHANGED.
     */
    public static final String SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_NO_ACTION_TAKEN =
            "SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_NO_ACTION_TAKEN";
// Database Initialization
    public static final String SUBSYSTEM_NUAN_ASR_DB_INIT_FAILED_EX =
            "SUBSYSTEM_NUAN_ASR_DB_INIT_FAILED_EX";
    /**
     * The two database keys share everything up to the final _EX or _ST, so a search on
     * DB_INIT_FAILED matches both.
     */
    public static final String SUBSYSTEM_NUAN_ASR_DB_INIT_FAILED_ST =
            "SUBSYSTEM_NUAN_ASR_DB_INIT_FAILED_ST";
// License Key
    public static final String SUBSYSTEM_NUAN_ASR_WN_LICENSEKEY_INVALID =
            "SUBSYSTEM_NUAN_ASR_WN_LICENSEKEY_INVALID";
    public static final String SUBSYSTEM_NUAN_ASR_WN_LICENSEKEY_FAILED =
            "SUBSYSTEM_NUAN_ASR_WN_LICENSEKEY_FAILED";
// Server Activate
    public static final String SUBSYSTEM_NUAN_ASR_WN_SERVER_ADDED = "SUBSYSTEM_NUAN_ASR_WN_SERVER_ADDED";
    /**
     * The two SERVER_NOT_ADDED keys differ only in their last part, INV_METHOD versus INST_EX.
     */
    public static final String SUBSYSTEM_NUAN_ASR_WN_SERVER_NOT_ADDED_INV_METHOD =
            "SUBSYSTEM_NUAN_ASR_WN_SERVER_NOT_ADDED_INV_METHOD";
    public static final String SUBSYSTEM_NUAN_ASR_WN_SERVER_NOT_ADDED_INST_EX =
            "SUBSYSTEM_NUAN_ASR_WN_SERVER_ADDED_INST_EX";
// Server Remove
    public static final String SUBSYSTEM_NUAN_ASR_WN_SERVER_REMOVED = "SUBSYSTEM_NUAN_ASR_WN_SERVER_REMOVED";
    /**
     * "SUBSYSTEM_NUAN_ASR_WN_SERVER_REMOVED" is not a prefix of this NOT_REMOVED value, while this
     * value is a prefix of the _NULL variant that follows it.
     */
    public static final String SUBSYSTEM_NUAN_ASR_WN_SERVER_NOT_REMOVED = "SUBSYSTEM_NUAN_ASR_WN_SERVER_NOT_REMOVED";
    public static final String SUBSYSTEM_NUAN_ASR_WN_SERVER_NOT_REMOVED_NULL =
            "SUBSYSTEM_NUAN_ASR_WN_SERVER_NOT_REMOVED_NULL";
// ProcessStart
    public static final String SUBSYSTEM_NUAN_ASR_WN_PROCESS_ALREADY_STARTED =
            "SUBSYSTEM_NUAN_ASR_WN_PROCESS_ALREADY_STARTED";
    public static final String SUBSYSTEM_NUAN_ASR_WN_PROCESS_STARTING = "SUBSYSTEM_NUAN_ASR_WN_PROCESS_STARTING";
    public static final String SUBSYSTEM_NUAN_ASR_WN_PROCESS_STARTED = "SUBSYSTEM_NUAN_ASR_WN_PROCESS_STARTED";
    /**
     * The two NOT_STARTED keys above and the NOT_STARTED_WD_NOT_RUNNING key below share the prefix
     * up to NOT_STARTED, so one search on that prefix returns all three.
     */
    public static final String SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_STARTED_EX =
            "SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_STARTED_EX";
    public static final String SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_STARTED_TIMEOUT =
            "SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_STARTED_TIMEOUT";
    public static final String SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_STARTED_WD_NOT_RUNNING =
            "SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_STARTED_WD_NOT_RUNNING";
// ProcessDeactivate
    public static final String SUBSYSTEM_NUAN_ASR_WN_PROCESS_ALREADY_QUIESCED =
            "SUBSYSTEM_NUAN_ASR_WN_PROCESS_ALREADY_QUIESCED";
    public static final String SUBSYSTEM_NUAN_ASR_WN_PROCESS_QUIESCING = "SUBSYSTEM_NUAN_ASR_WN_PROCESS_QUIESCING";
    /**
     * This value is a prefix of both the _EX and the _NULL variants that follow, so a search on it
     * matches all three quiesce-failure keys.
     */
    public static final String SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_QUIESCED =
            "SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_QUIESCED";
    public static final String SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_QUIESCED_EX =
            "SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_QUIESCED_EX";
    public static final String SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_QUIESCED_NULL =
            "SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_QUIESCED_NULL";
// RunningCommand
    public static final String SUBSYSTEM_NUAN_ASR_WN_WATCHER_NOT_RUNNING = "SUBSYSTEM_NUAN_ASR_WN_WATCHER_NOT_RUNNING";
    public static final String SUBSYSTEM_NUAN_ASR_WN_HOST_NOT_FOUND = "SUBSYSTEM_NUAN_ASR_WN_HOST_NOT_FOUND";
    /**
     * This value is a prefix of both the RUNNING_COMMAND variants below, so a search on it matches
     * all three.
     */
    public static final String SUBSYSTEM_NUAN_ASR_WN_RUNNING_COMMAND = "SUBSYSTEM_NUAN_ASR_WN_RUNNING_COMMAND";
    public static final String SUBSYSTEM_NUAN_ASR_WN_RUNNING_COMMAND_WN_NOT_RUNNING =
            "SUBSYSTEM_NUAN_ASR_WN_RUNNING_COMMAND_WN_NOT_RUNNING";
    public static final String SUBSYSTEM_NUAN_ASR_WN_RUNNING_COMMAND_EX =
            "SUBSYSTEM_NUAN_ASR_WN_RUNNING_COMMAND_EX";

    /**
     * This key carries the WN_ prefix of the watcher keys, though it sits apart from them.
     */
    public static final String SUBSYSTEM_NUAN_ASR_WN_IGNORE_STATUS_SYSSHUTDOWN =
            "SUBSYSTEM_NUAN_ASR_WN_IGNORE_STATUS_SYSSHUTDOWN";


    /// Aggregator Specific ///
    public static final String UNABLE_INIT_PROMPT_QUEUE_PORT = "UNABLE_INIT_PROMPT_QUEUE_PORT";
    /**
     * Like the generic keys, the prompt-queue keys carry no SUBSYSTEM_NUAN_ASR_ prefix, so a
     * search on that prefix misses them; all but the first two begin with
     * PROMPT_QUEUE_CONNECTION_.
     */
    public static final String PROMPT_QUEUE_ACCEPT_FAILED = "PROMPT_QUEUE_ACCEPT_FAILED";
    public static final String UNABLE_INIT_PROMPT_QUEUE_CONNECTION = "UNABLE_INIT_PROMPT_QUEUE_CONNECTION";
    public static final String PROMPT_QUEUE_CONNECTION_TIMEOUT = "PROMPT_QUEUE_CONNECTION_TIMEOUT";
    public static final String PROMPT_QUEUE_CONNECTION_ERROR = "PROMPT_QUEUE_CONNECTION_ERROR";
    public static final String PROMPT_QUEUE_CONNECTION_BAD_VERSION = "PROMPT_QUEUE_CONNECTION_BAD_VERSION";
    public static final String PROMPT_QUEUE_CONNECTION_UNKNOWN_REQUEST = "PROMPT_QUEUE_CONNECTION_UNKNOWN_REQUEST";
    public static final String PROMPT_QUEUE_CONNECTION_UNKNOWN_COMMAND = "PROMPT_QUEUE_CONNECTION_UNKNOWN_COMMAND";
    public static final String PROMPT_QUEUE_CONNECTION_UNKNOWN_QUEUE = "PROMPT_QUEUE_CONNECTION_UNKNOWN_QUEUE";
    
    /// Refresh Task ////
    public static final String SUBSYSTEM_NUAN_ASR_REFRESHTASK_NETWORKSHARE_FAILED = "SUBSYSTEM_NUAN_ASR_REFRESHTASK_NETWORKSHARE_FAILED";
    /**
     * This key sits under the refresh task heading, but its value contains no REFRESHTASK part, so
     * a search on REFRESHTASK finds only the network-share key.
     */
    public static final String SUBSYSTEM_NUAN_ASR_PROMPT_ERROR_IGNORED = "SUBSYSTEM_NUAN_ASR_PROMPT_ERROR_IGNORED";
    
}
