/*
 * Builds a fixed catalog of log message definitions for one subsystem on top of ListLogCatalog.
 * The constructor passes the superclass two identifying strings and a US locale. getContents
 * supplies the entries: each LogDefinition pairs a key with a LogLevels severity, a short summary,
 * a recommended action, a longer explanation and, where the message carries data, the LogParameter
 * descriptors for that data. Those descriptors are the library's own, the static fields declared
 * at the end of the class, or ones built inline. The class itself declares no mutable fields.
 */
package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.wf.subsystems.nuance.Constants;
import com.cisco.wf.subsystems.nuance.Mnemonics;

import java.util.Locale;

/**
 * Extends ListLogCatalog and supplies its entries through the protected getContents method below.
 * Implementing Constants and Mnemonics brings any constants they declare into scope by simple
 * name. A static field declared in this class hides an inherited interface field of the same name,
 * so unqualified names such as METHOD_NAME or SERVER_HOST inside getContents resolve to the fields
 * at the bottom of this class. Names qualified with LogParameter, such as
 * LogParameter.EXCEPTION_REASON, come from the library class instead, which is why both styles
 * appear side by side in one parameter list.
 */
public class MIVR_SS_NUAN_ASR
        extends ListLogCatalog
        implements Constants, Mnemonics
{

  /**
   * Takes no arguments and reads no configuration, so every instance carries the same identity and
   * the same message set. Because it is public and argument-free, the class can be created with
   * plain new or by reflective no-argument instantiation.
   */
  public MIVR_SS_NUAN_ASR()
  {
    // The first two literals joined by an underscore spell the class's own name, MIVR_SS_NUAN_ASR,
    // so the identifying strings and the class name correspond one to one. Changing either literal
    // without renaming the class breaks that correspondence. Locale.US is passed as a constant
    // rather than taken from the JVM default. The superclass therefore receives the same locale on
    // every host, matching the English wording of every text in getContents.
    super ("MIVR", "SS_NUAN_ASR", Locale.US);
  }

  /**
   * Builds and returns a fresh array on every call. Each call allocates new LogDefinition objects,
   * and new LogParameter objects for the three prompt queue entries that declare theirs inline, so
   * changing one returned array has no effect on later calls. Entries follow source order and are
   * grouped by area: lifecycle, groups and channels, watcher network status, database and license
   * key, servers and processes, commands, prompt queue and package refresh. The method reads
   * static fields declared further down, which is legal because static fields are initialized when
   * the class is initialized, before any instance method can run.
   */
  protected LogDefinition[] getContents ()
  {
    // Every LogDefinition here takes a key, a LogLevels severity, a short summary, a recommended
    // action and a longer explanation. It then optionally takes its data in one of two forms: a
    // single LogParameter, as in ModuleStart with LogParameter.MODULE_NAME, or a LogParameter
    // array for several values, as in ModuleRunTimeFailure with three. Entries such as
    // SS_INITIALIZING pass no parameter at all. Severity is set per entry: SS_PARTIAL_SERVICE is
    // ALERT while SS_OUT_OF_SERVICE is ERROR, and most watcher network, server and process entries
    // are DEBUG. The trailing comma after the last entry is legal Java.
    return new LogDefinition[] {
            //--------------------------------------------------------------------
            new LogDefinition ("ModuleStart",
                               LogLevels.INFO,
                               "Nuance ASR subsystem started",
                               "No actions needed",
                               "The Nuance ASR subsystem was successfully started",
                               LogParameter.MODULE_NAME),
            new LogDefinition ("ModuleStop",
                               LogLevels.ALERT,
                               "Nuance ASR subsystem stopped",
                               "No actions needed",
                               "The Nuance ASR subsystem was stopped",
                               LogParameter.MODULE_NAME),
            new LogDefinition ("ModuleRunTimeFailure",
                               LogLevels.ALERT,
                               "Real-time failure in Nuance ASR subsystem",
                               "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
                               "A run-time failure occured in the Nuance ASR subsystem",
                               new LogParameter[] {LogParameter.MODULE_NAME,
                                                   LogParameter.RTF_CAUSE,
                                                   LogParameter.RTF_MODULE_NAME}
            ),
            new LogDefinition ("SS_INITIALIZING",
                               LogLevels.INFO,
                               "Nuance ASR subsystem initializing",
                               "No actions needed",
                               "The Nuance ASR subsystem is initializing"),
            new LogDefinition ("SS_IN_SERVICE",
                               LogLevels.INFO,
                               "Nuance ASR subsystem IN_SERVICE",
                               "No actions needed",
                               "The Nuance ASR subsystem is in full service"),
            new LogDefinition ("SS_PARTIAL_SERVICE",
                               LogLevels.ALERT,
                               "Nuance ASR subsystem is in PART_SERVICE",
                               "Verify and update the configuration",
                               "The Nuance ASR subsystem is in partial service"),
            new LogDefinition ("SS_OUT_OF_SERVICE",
                               LogLevels.ERROR,
                               "Nuance ASR subsystem is OUT_OF_SERVICE",
                               "Verify and update the configuration",
                               "Nuance ASR subsystem is either disabled or failed to be loaded"),
            new LogDefinition ("SS_SHUTTING_DOWN",
                               LogLevels.NOTIFY,
                               "Nuance ASR subsystem is SHUTTING_DOWN",
                               "No actions needed",
                               "The Nuance ASR subsystem is in the process of shutting down"),
            new LogDefinition ("SS_SHUTDOWN",
                               LogLevels.NOTIFY,
                               "Nuance ASR subsystem is SHUTDOWN",
                               "No actions needed",
                               "The Nuance ASR subsystem has completed its shutdown"),
            new LogDefinition ("MEDIA_MANAGER_ERROR",
                               LogLevels.ERROR,
                               "Media Manager Error",
                               "Stop Media Driver, restart system, if problem persist contact Cisco",
                               "Media Manager Error",
                               new LogParameter[] {LogParameter.EXCEPTION_REASON}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_LOG_OBJECT_NOT_NULL",
                               LogLevels.INFO,
                               "Log object of the Nuance ASR Subsystem is not null",
                               "No actions needed",
                               "Log object of the Nuance ASR Subsystem is not null."),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_LOG_OBJECT_NULL",
                               LogLevels.INFO,
                               "Log object of the Nuance ASR Subsystem is null",
                               "No actions needed",
                               "Log object of the Nuance ASR Subsystem is null."),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_SS_INIT_FAILED",
                               LogLevels.WARNING,
                               "Unable to initialize the Nuance SS",
                               "If problem persist contact Cisco technical assistance center",
                               "Unable to initialize the Nuance SS",
                               LogParameter.EXCEPTION_REASON),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_NC_SENT_ACTION_TAKEN",
                               LogLevels.INFO,
                               "Nuance Config sent to Nuance Subsystem: Updating config",
                               "No actions needed",
                               "Nuance Config sent to Nuance Subsystem: Updating config."),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_NC_SENT_NO_ACTION_TAKEN",
                               LogLevels.WARNING,
                               "Nuance Config sent to Nuance Subsystem: No action taken as SS still initializing",
                               "Verify and update the configuration",
                               "Nuance Config sent to Nuance Subsystem: No action taken as SS still initializing."),
            //--------------------------------------------------------------------
            // SS START CREATE GROUP
            //--------------------------------------------------------------------
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_GROUP_ALREADY_EXIST", LogLevels.INFO,
                               "Group already exists",
                               "No actions needed",
                               "Group already exists",
                               new LogParameter[] {METHOD_NAME, GROUP_ID}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_GROUP_TYPE_NULL", LogLevels.INFO,
                               "Group Type is null",
                               "No actions needed",
                               "Group Type is null",
                               new LogParameter[] {METHOD_NAME, GROUP_ID}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_GROUP_TYPE_NOT_SUPPORTED",
                               LogLevels.INFO,
                               "Group Type not supported",
                               "No actions needed",
                               "Group Type not supported",
                               new LogParameter[] {METHOD_NAME, GROUP_ID, GROUP_TYPE}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_GROUP_CREATED", LogLevels.INFO,
                               "Group created",
                               "No actions needed",
                               "Group created",
                               new LogParameter[] {METHOD_NAME, GROUP_ID, GROUP_TYPE, NUMBER_CHANNEL}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_CREATE_GRP_FAILED",
                               LogLevels.INFO,
                               "Creating Group failed",
                               "If problem persist contact Cisco technical assistance center",
                               "Creating Group failed",
                               new LogParameter[] {METHOD_NAME, GROUP_ID, GROUP_TYPE, LogParameter.EXCEPTION_REASON}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_CHANNEL_TYPE_NULL", LogLevels.INFO,
                               "Channel Type is null",
                               "No actions needed",
                               "Channel Type is null",
                               METHOD_NAME),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_CHANNEL_CREATED", LogLevels.INFO,
                               "Channel created",
                               "No actions needed",
                               "Channel created",
                               new LogParameter[] {METHOD_NAME, CHANNEL_TYPE, CHANNEL_ID}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_CREAT_CHANNEL_FAILED", LogLevels.INFO,
                               "Create Channel failed",
                               "If problem persist contact Cisco technical assistance center",
                               "Create Channel failed",
                               new LogParameter[] {METHOD_NAME, CHANNEL_TYPE, LogParameter.EXCEPTION_REASON}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_CLASS_DIALOGCHANNEL_NOT_FOUND",
                               LogLevels.INFO,
                               "Create Channel failed",
                               "If problem persist contact Cisco technical assistance center",
                               "Create Channel failed",
                               new LogParameter[] {METHOD_NAME, DIALOG_CHANNEL_CLASS, LogParameter.EXCEPTION_REASON}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_DIALOG_CTRL_GRP_CREATED", LogLevels.INFO,
                               "Dialog Control Group created",
                               "No actions needed",
                               "Dialog Control Group created",
                               new LogParameter[] {METHOD_NAME, GROUP_TYPE, GROUP_ID}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_CREATE_GRP_FAILED", LogLevels.INFO,
                               "Create Group failed",
                               "If problem persist contact Cisco technical assistance center",
                               "Create Group failed",
                               new LogParameter[] {METHOD_NAME, GROUP_TYPE, GROUP_ID, LogParameter.EXCEPTION_REASON}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_GRP_REMOVED", LogLevels.INFO,
                               "Group removed",
                               "No actions needed",
                               "Group removed",
                               new LogParameter[] {METHOD_NAME, GROUP_TYPE, GROUP_ID}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_CHANNEL_ADDED_TO_GRP", LogLevels.INFO,
                               "Channel added to Group",
                               "No actions needed",
                               "Channel added to Group",
                               new LogParameter[] {METHOD_NAME, GROUP_TYPE, GROUP_ID, CHANNEL_COUNT}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_ADD_CHANNEL_TO_GRP_FAILED", LogLevels.INFO,
                               "Add Channel to group failed",
                               "If problem persist contact Cisco technical assistance center",
                               "Add Channel to group failed",
                               new LogParameter[] {METHOD_NAME, GROUP_TYPE, GROUP_ID, CHANNEL_COUNT, LogParameter.EXCEPTION_REASON}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_DESTROY_GRP_FAILED", LogLevels.INFO,
                               "Nuance ASR can not destroy Group(s) during shutdown",
                               "If problem persist contact Cisco technical assistance center",
                               "Nuance ASR can not destroy Group(s) during shutdown",
                               new LogParameter[] {METHOD_NAME, LogParameter.EXCEPTION_REASON}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_DISPOSE_GRP", LogLevels.INFO,
                               "Nuance ASR disposed this Group during shutdown",
                               "No actions needed",
                               "Nuance ASR disposed this Group during shutdown",
                               new LogParameter[] {METHOD_NAME, GROUP_ID}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_REMOVE_GRP_LISTENER", LogLevels.INFO,
                               "Nuance ASR removes self as a group listener",
                               "No actions needed",
                               "Nuance ASR removes self as a group listener",
                               new LogParameter[] {METHOD_NAME, CHANNEL_TYPE}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_GRP_ADDED_CALLED", LogLevels.INFO,
                               "GroupAdded method called",
                               "No actions needed",
                               "GroupAdded Method Called",
                               new LogParameter[] {METHOD_NAME, GROUP_ID, GROUP_TYPE, NUMBER_CHANNEL}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_GRP_MODIFIED_CALLED", LogLevels.INFO,
                               "GroupModified method called",
                               "No actions needed",
                               "GroupModified method called",
                               new LogParameter[] {METHOD_NAME, GROUP_ID, GROUP_TYPE, NUMBER_CHANNEL}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_NEED_ADD_CHANNEL_TO_GROUP", LogLevels.INFO,
                               "Notified By AppAdmin to add more channels",
                               "No actions needed",
                               "Notified By AppAdmin to add more channels",
                               new LogParameter[] {METHOD_NAME, GROUP_ID, GROUP_TYPE, NBR_CHANNEL_NEED_ADDED}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_NEED_REMOVE_CHANNEL_FROM_GROUP", LogLevels.INFO,
                               "Notified By AppAdmin to remove some channels",
                               "No actions needed",
                               "Notified By AppAdmin to remove some channels",
                               new LogParameter[] {METHOD_NAME, GROUP_ID, GROUP_TYPE, NBR_CHANNEL_NEED_REMOVED}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_MODIFICATION_NOT_NEED", LogLevels.INFO,
                               "Currently has exact nbr of channels as req by AppAdmin",
                               "No actions needed",
                               "Currently has exact nbr of channels as req by AppAdmin",
                               new LogParameter[] {METHOD_NAME, GROUP_ID, GROUP_TYPE}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_GRP_DOES_NOT_EXIST", LogLevels.INFO,
                               "The Group as specified by AppAdmin does not currently exist",
                               "No actions needed",
                               "The Group as specified by AppAdmin does not currently exist",
                               new LogParameter[] {METHOD_NAME, GROUP_ID, GROUP_TYPE, NUMBER_CHANNEL}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_GRP_REMOVED_CALLED", LogLevels.INFO,
                               "GroupRemoved method called",
                               "No actions needed",
                               "GroupRemoved method called",
                               new LogParameter[] {METHOD_NAME, GROUP_ID, GROUP_TYPE}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_GRP_REPOSITORY_DATA_NULL", LogLevels.INFO,
                               "Data received from Group repository is null",
                               "No actions needed",
                               "Data received from Group repository is null",
                               METHOD_NAME),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_REGISTER_SS_NUAN_ASR_AS_GRP_LISTENER",
                               LogLevels.INFO,
                               "Nuance ASR registered self as a Group event listener",
                               "No actions needed",
                               "Nuance ASR registered self as a Group event listener",
                               new LogParameter[] {METHOD_NAME, NUAN_ASR_SUPPORTED_CHANNEL_TYPE}),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_DISPOSE_CHANNEL_FAILED", LogLevels.INFO,
                               "Nuance ASR failed to dispose a Channel",
                               "If problem persist contact Cisco technical assistance center",
                               "Nuance ASR failed to dispose a Channel",
                               new LogParameter[] {METHOD_NAME, LogParameter.EXCEPTION_REASON}),
            //--------------------------------------------------------------------
            // SS CHANGE STATE OF ALL GROUP
            //--------------------------------------------------------------------
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_COULD_NOT_CHANGE_GRP_STATE", LogLevels.INFO,
                               "Unable to change states of all Groups to state",
                               "No actions needed",
                               "Unable to change states of all Groups to state",
                               STRING_MESSAGE),
// Watcher Network status has changed.
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_OOS", LogLevels.DEBUG,
                               "WatcherNetwork status changed: WN_OUT_OF_SERVICE",
                               "No actions needed",
                               "WatcherNetwork status changed: WN_OUT_OF_SERVICE",
                               INT_MESSAGE),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_PS", LogLevels.DEBUG,
                               "WatcherNetwork status changed: WN_PARTIAL_SERVICE",
                               "No actions needed",
                               "WatcherNetwork status changed: WN_PARTIAL_SERVICE",
                               INT_MESSAGE),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_IS", LogLevels.DEBUG,
                               "WatcherNetwork status changed: WN_IN_SERVICE",
                               "No actions needed",
                               "WatcherNetwork status changed: WN_IN_SERVICE",
                               INT_MESSAGE),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_UNK", LogLevels.DEBUG,
                               "WatcherNetwork status changed: WN_UNKNOWN",
                               "No actions needed",
                               "WatcherNetwork status changed: WN_UNKNOWN",
                               INT_MESSAGE),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_UNR", LogLevels.DEBUG,
                               "WatcherNetwork status changed: Unrecognized",
                               "No actions needed",
                               "WatcherNetwork status changed: Unrecognized",
                               INT_MESSAGE),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_STATUS_CHANGED_NO_ACTION_TAKEN", LogLevels.DEBUG,
                               "WatcherNetwork status changed. No action taken as SS still initializing",
                               "No actions needed",
                               "WatcherNetwork status changed. No action taken as SS still initializing",
                               INT_MESSAGE),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_DB_INIT_FAILED_EX", LogLevels.WARNING,
                               "Nuance ASR Subsystem failed to initialize the database",
                               "If problem persist contact Cisco technical assistance center",
                               "Nuance ASR Subsystem failed to initialize the database",
                               LogParameter.EXCEPTION_REASON),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_DB_INIT_FAILED_ST", LogLevels.WARNING,
                               "Nuance ASR Subsystem failed to initialize the database",
                               "If problem persist contact Cisco technical assistance center",
                               "Nuance ASR Subsystem failed to initialize the database",
                               STRING_MESSAGE),
// WatcherNetwork is unable to set the license key.
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_LICENSEKEY_INVALID", LogLevels.INFO,
                               "Invalid Nuance nlm license key",
                               "Verify and update the configuration",
                               "Invalid Nuance nlm license key"),
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_LICENSEKEY_FAILED", LogLevels.WARNING,
                               "Unable to set Nuance nlm license key",
                               "If problem persist contact Cisco technical assistance center",
                               "Unable to set Nuance nlm license key",
                               LogParameter.EXCEPTION_REASON),
//--------------------------------------------------------------------
// ADD SERVER
//--------------------------------------------------------------------
// Added server.
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_SERVER_ADDED", LogLevels.DEBUG,
                                 "Added Nuance Server to WatcherNetwork",
                                 "No actions needed",
                                 "Added Nuance Server to WatcherNetwork",
                                 new LogParameter[] {SERVER_HOST, SERVER_TYPE}),
              // Unable to add server to watcher network: method.
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_SERVER_NOT_ADDED_INV_METHOD",
                                 LogLevels.DEBUG,
                                 "Nuance Server could not be removed from WatcherNetwork (invalid method)",
                                 "If problem persist contact Cisco technical assistance center",
                                 "Nuance Server could not be removed from WatcherNetwork (invalid method)",
                                 new LogParameter[] {SERVER_HOST, SERVER_TYPE, LogParameter.EXCEPTION_REASON}),
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_SERVER_ADDED_INST_EX", LogLevels.DEBUG,
                                 "Nuance Server could not be removed from WatcherNetwork (instantiation exception)",
                                 "If problem persist contact Cisco technical assistance center",
                                 "Nuance Server could not be removed from WatcherNetwork (instantiation exception)",
                                 new LogParameter[] {SERVER_HOST, SERVER_TYPE, LogParameter.EXCEPTION_REASON}),
//--------------------------------------------------------------------
// REMOVE SERVER
//--------------------------------------------------------------------
              // Removed server.
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_SERVER_REMOVED", LogLevels.DEBUG,
                                 "Nuance Server removed from WatcherNetwork",
                                 "No actions needed",
                                 "Nuance Server removed from WatcherNetwork",
                                 SERVER_HOST),
              // Unable to remove server.
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_SERVER_NOT_REMOVED", LogLevels.DEBUG,
                                 "Nuance Server could not be removed from WatcherNetwork",
                                 "No actions needed",
                                 "Nuance Server could not be removed from WatcherNetwork",
                                 SERVER_HOST),
              // Unable to remove server: not there.
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_SERVER_NOT_REMOVED_NULL",
                                 LogLevels.DEBUG,
                                 "Nuance Server could not be removed from WatcherNetwork: Not there (null)",
                                 "No actions needed",
                                 "Nuance Server could not be removed from WatcherNetwork: Not there (null)",
                                 SERVER_HOST),
//--------------------------------------------------------------------
// START PROCESS
//--------------------------------------------------------------------
              // Process already started.
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_PROCESS_ALREADY_STARTED",
                                 LogLevels.DEBUG,
                                 "Nuance Process already started",
                                 "No actions needed",
                                 "Nuance Process already started",
                                 new LogParameter[] {SERVER_HOST, PROCESS_NAME, PROCESS_ARGS, OBJECT_HASHCODE}),
              // Starting process.
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_PROCESS_STARTING", LogLevels.DEBUG,
                                 "Starting Nuance Process",
                                 "No actions needed",
                                 "Starting Nuance Process",
                                 new LogParameter[] {SERVER_HOST, PROCESS_NAME, PROCESS_ARGS, OBJECT_HASHCODE}),
              // Started process.
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_PROCESS_STARTED", LogLevels.DEBUG,
                                 "Started Nuance Process",
                                 "No actions needed",
                                 "Started Nuance Process",
                                 new LogParameter[] {SERVER_HOST, PROCESS_NAME, PROCESS_VPID, PROCESS_ARGS, OBJECT_HASHCODE}),
              // Unable to start process: exception.
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_STARTED_EX",
                                 LogLevels.DEBUG,
                                 "Unable to start Nuance Process (exception)",
                                 "If problem persist contact Cisco technical assistance center",
                                 "Unable to start Nuance Process (exception)",
                                 new LogParameter[] {SERVER_HOST, PROCESS_NAME, PROCESS_ARGS, OBJECT_HASHCODE, LogParameter.EXCEPTION_REASON}),
            // Unable to start process: timeout
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_STARTED_TIMEOUT",
                               LogLevels.DEBUG,
                               "Unable to start Nuance Process (timeout)",
                               "No actions needed",
                               "Unable to start Nuance Process (timeout)",
                               new LogParameter[] {SERVER_HOST, PROCESS_NAME, PROCESS_ARGS, RETRY_ATTEMPTS, OBJECT_HASHCODE}),
// Unable to start process: wn not running.
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_STARTED_WD_NOT_RUNNING",
                               LogLevels.DEBUG,
                               "Unable to start Nuance Process (Watcher Daemon not running)",
                               "No actions needed",
                               "Unable to start Nuance Process (Watcher Daemon not running)",
                               new LogParameter[] {SERVER_HOST, PROCESS_NAME, PROCESS_ARGS, OBJECT_HASHCODE}),
//--------------------------------------------------------------------
// QUIESCE PROCESS
//--------------------------------------------------------------------
              // Process already quiesced.
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_PROCESS_ALREADY_QUIESCED",
                                 LogLevels.DEBUG,
                                 "Nuance Process already quesced",
                                 "No actions needed",
                                 "Nuance Process already quesced",
                                 new LogParameter[] {SERVER_HOST, PROCESS_NAME, OBJECT_HASHCODE}),
              // Quiescing process.
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_PROCESS_QUIESCING", LogLevels.DEBUG,
                                 "Quiescing Nuance Process",
                                 "No actions needed",
                                 "Quiescing Nuance Process",
                                 new LogParameter[] {SERVER_HOST, PROCESS_NAME, PROCESS_VPID, OBJECT_HASHCODE}),
              // Unable to quiesce process: exception.
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_QUIESCED_EX",
                                 LogLevels.DEBUG,
                                 "Unable to quiesce Nuance Process (exception)",
                                 "If problem persist contact Cisco technical assistance center",
                                 "Unable to quiesce Nuance Process (exception)",
                                 new LogParameter[] {SERVER_HOST, PROCESS_NAME, OBJECT_HASHCODE, LogParameter.EXCEPTION_REASON}),
              // Unable to quiesce process: timeout
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_QUIESCED",
                                 LogLevels.DEBUG,
                                 "Unable to quiesce Nuance Process (timeout)",
                                 "No actions needed",
                                 "Unable to quiesce Nuance Process (timeout)",
                                 new LogParameter[] {SERVER_HOST, PROCESS_NAME, OBJECT_HASHCODE, RETRY_ATTEMPTS}),
              // Unable to quiesce process: not there.
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_QUIESCED_NULL",
                                 LogLevels.DEBUG,
                                 "Unable to quiesce Nuance Process: Not there (null)",
                                 "No actions needed",
                                 "Unable to quiesce Nuance Process: Not there (null)",
                                 new LogParameter[] {SERVER_HOST, PROCESS_NAME}),
// Watcher Daemon Service is not running on Server
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_WATCHER_NOT_RUNNING",
                               LogLevels.INFO,
                               "Watcher Daemon Service is not running on Server",
                               "No actions needed",
                               "Watcher Daemon Service is not running on Server",
                               new LogParameter[] {SERVER_HOST, SERVER_TYPE}),
// Server Host is bad
            new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_HOST_NOT_FOUND",
                               LogLevels.INFO,
                               "Server will not be added to WatcherNetwork: The Hostname could not be resolved",
                               "No actions needed",
                               "Server will not be added to WatcherNetwork: The Hostname could not be resolved",
                               new LogParameter[] {SERVER_HOST, SERVER_TYPE}),
//--------------------------------------------------------------------
// RUN COMMAND
//--------------------------------------------------------------------
              // Running command.
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_RUNNING_COMMAND", LogLevels.DEBUG,
                                 "Running Nuance Watcher command",
                                 "No actions needed",
                                 "Running Nuance Watcher command",
                                 new LogParameter[] {SERVER_HOST, PROCESS_NAME}),
              // Unable to run command: wn not running.
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_RUNNING_COMMAND_WN_NOT_RUNNING",
                                 LogLevels.DEBUG,
                                 "Unable to run Nuance Watcher command (Watcher Daemon not running)",
                                 "No actions needed",
                                 "Unable to run Nuance Watcher command (Watcher Daemon not running)",
                                 new LogParameter[] {SERVER_HOST, PROCESS_NAME}),
              // Unable to run command: exception.
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_RUNNING_COMMAND_EX",
                                 LogLevels.DEBUG,
                                 "Exception while running Nuance Watcher command",
                                 "No actions needed",
                                 "Exception while running Nuance Watcher command",
                                 new LogParameter[] {SERVER_HOST, PROCESS_NAME, LogParameter.EXCEPTION_REASON}),
              //--------------------------------------------------------------------
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_PROMPT_ERROR_IGNORED",
                                 LogLevels.INFO,
                                 "Prompt error ignored",
                                 "Verify that prompt exist and has right audio format",
                                 "Prompt error ignored, because of continueOnPromptError=true",
                                 new LogParameter[] {LogParameter.EXCEPTION_REASON}),
              //--------------------------------------------------------------------
//PROMPT QUEUE
              //--------------------------------------------------------------------
              new LogDefinition ("UNABLE_INIT_PROMPT_QUEUE_PORT", LogLevels.ALERT,
                                 "Unable to initialize prompt queue server port",
                                 "Restart server and if problem persist contact Cisco technical assistance center",
                                 "Unable to initialize the prompt queue server port; will not be able to play prompts",
                                 LogParameter.EXCEPTION_REASON),
              new LogDefinition ("PROMPT_QUEUE_ACCEPT_FAILED", LogLevels.WARNING,
                                 "Failed to accept prompt queue connections",
                                 "Restart server and if problem persist contact Cisco technical assistance center",
                                 "Unable to accept prompt queue connections; retrying...",
                                 LogParameter.EXCEPTION_REASON),
              new LogDefinition ("UNABLE_INIT_PROMPT_QUEUE_CONNECTION", LogLevels.ERROR,
                                 "Failed to initialize prompt queue connection",
                                 "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
                                 "The specified prompt queue connection could not be initialized",
                                 new LogParameter[] {PQ_CONNECTION, LogParameter.EXCEPTION_REASON}),
              new LogDefinition ("PROMPT_QUEUE_CONNECTION_TIMEOUT", LogLevels.WARNING,
                                 "Timeout while reading from the prompt queue connection",
                                 "No actions needed",
                                 "Timeout while reading from the prompt queue connection.",
                                 new LogParameter[] {PQ_CONNECTION, LogParameter.EXCEPTION_REASON}),
              new LogDefinition ("PROMPT_QUEUE_CONNECTION_ERROR", LogLevels.WARNING,
                                 "Error while processing prompt queue connection",
                                 "No actions needed",
                                 "Timeout while processing prompt queue connection.",
                                 new LogParameter[] {PQ_CONNECTION, LogParameter.EXCEPTION_REASON}),
              new LogDefinition ("PROMPT_QUEUE_CONNECTION_BAD_VERSION", LogLevels.WARNING,
                                 "Bad version received from the prompt queue connection",
                                 "No actions needed",
                                 "Bad version received from the prompt queue connection.",
                                 new LogParameter[] {PQ_CONNECTION,
                                                     new LogParameter ("pq.version",
                                                                       "Prompt Queue client version",
                                                                       String.class.getSimpleName(),
                                                                       "The prompt queue client version")}),
              new LogDefinition ("PROMPT_QUEUE_CONNECTION_UNKNOWN_REQUEST", LogLevels.WARNING,
                                 "Unknown request received from the prompt queue connection",
                                 "No actions needed",
                                 "Unknown request received from the prompt queue connection.",
                                 new LogParameter[] {PQ_CONNECTION,
                                                     new LogParameter ("pq.request",
                                                                       "Prompt Queue client request type",
                                                                       String.class.getSimpleName(),
                                                                       "The prompt queue client request type")}),
              new LogDefinition ("PROMPT_QUEUE_CONNECTION_UNKNOWN_COMMAND", LogLevels.WARNING,
                                 "Unknown command received from the prompt queue connection",
                                 "No actions needed",
                                 "Unknown command received from the prompt queue connection.",
                                 new LogParameter[] {PQ_CONNECTION,
                                                     new LogParameter ("pq.command",
                                                                       "Prompt Queue client command",
                                                                       String.class.getSimpleName(),
                                                                       "The prompt queue client command")}),
              new LogDefinition ("PROMPT_QUEUE_CONNECTION_UNKNOWN_QUEUE", LogLevels.WARNING,
                                 "Unknown queue identifier received from the prompt queue connection",
                                 "No actions needed",
                                 "Unknown queue identifier received from the prompt queue connection.",
                                 new LogParameter[] {PQ_CONNECTION, PQ_ID}),
              //--------------------------------------------------------------------
//UPDATE PACKAGE
              //--------------------------------------------------------------------
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_REFRESHTASK_NETWORKSHARE_FAILED",
                                 LogLevels.WARNING,
                                 "RefreshTask failed to copy packages over to nuance recserver",
                                 "If problem persist contact Cisco technical assistance center",
                                 "RefreshTask failed to copy packages over to nuance recserver. " +
                                 "Some of the possible reasons could be - " +
                                 "(1) No network connectivity to the recserver " +
                                 " (2) Windows log-on credentials for the recserver have changed , or " +
                                 " (3) The recserver ip address is different from what was configured ",
                                 STRING_MESSAGE),
              //--------------------------------------------------------------------
              new LogDefinition ("SUBSYSTEM_NUAN_ASR_WN_IGNORE_STATUS_SYSSHUTDOWN",
                                 LogLevels.DEBUG,
                                 "Ignoring the watcher status changed notification - System is shutting down",
                                 "No actions needed",
                                 "Ignoring the watcher status changed notification - System is shutting down",
                                 INT_MESSAGE),
    };
  } //getContents

  //--------------------------------------------------------------------
  //List of individual log parameters
  //--------------------------------------------------------------------
  public static final LogParameter PQ_CONNECTION = new LogParameter("pq.conn",
                                                                    "Prompt Queue Connection",
                                                                    String.class.getSimpleName(),
                                                                    "The prompt queue connection");
  /**
   * Descriptor for a prompt queue identifier, used only by PROMPT_QUEUE_CONNECTION_UNKNOWN_QUEUE,
   * where it follows PQ_CONNECTION so that message carries both the connection and the identifier
   * received. PQ_CONNECTION, declared just above, appears in every prompt queue entry except
   * UNABLE_INIT_PROMPT_QUEUE_PORT and PROMPT_QUEUE_ACCEPT_FAILED, which carry only an exception
   * reason. The "pq." key prefix is also used by the three descriptors built inline in getContents
   * for version, request and command. Those three are not fields, so another entry that needs one
   * must build its own or move it here.
   */
  public static final LogParameter PQ_ID = new LogParameter("pq.id",
                                                            "Prompt Queue identifier",
                                                            String.class.getSimpleName(),
                                                            "The prompt queue identifier");
  /**
   * Generic text payload, used as the single parameter of COULD_NOT_CHANGE_GRP_STATE,
   * DB_INIT_FAILED_ST and REFRESHTASK_NETWORKSHARE_FAILED. DB_INIT_FAILED_ST and DB_INIT_FAILED_EX
   * share severity, summary, action and explanation word for word. They differ only in carrying
   * this descriptor versus LogParameter.EXCEPTION_REASON, so the _ST or _EX suffix selects whether
   * the detail arrives as free text or as an exception reason. The type argument
   * String.class.getSimpleName() evaluates to "String", as for every text-valued descriptor in
   * this class.
   */
  public static final LogParameter STRING_MESSAGE = new LogParameter("string.message",
                                                                     "String Msg",
                                                                     String.class.getSimpleName(),
                                                                     "String Msg");
  /**
   * Integer payload for the watcher network status entries. WN_STATUS_CHANGED_OOS, _PS, _IS, _UNK,
   * _UNR and _NO_ACTION_TAKEN each carry it as their only parameter, as does
   * WN_IGNORE_STATUS_SYSSHUTDOWN, all at DEBUG. The status is encoded in the key suffix, so each
   * status has its own definition and the integer is extra detail; _UNR is the entry whose text
   * says the status was unrecognized. The type is the literal "Int" rather than a value derived
   * from a class, the convention every integer-valued descriptor here follows.
   */
  public static final LogParameter INT_MESSAGE = new LogParameter("int.message",
                                                                  "Integer Msg",
                                                                  "Int",
                                                                  "Integer Msg");
  /**
   * Channel count carried by CHANNEL_ADDED_TO_GRP and ADD_CHANNEL_TO_GRP_FAILED, fourth after
   * METHOD_NAME, GROUP_TYPE and GROUP_ID; the failure entry appends LogParameter.EXCEPTION_REASON
   * as a fifth value. Its description concerns channels being added to a group. That keeps it
   * apart from NUMBER_CHANNEL, described as the count the configuration requires, and from
   * NBR_CHANNEL_NEED_ADDED and NBR_CHANNEL_NEED_REMOVED, described as how many a group must add or
   * remove. All four are typed "Int", so only their keys and descriptions tell them apart.
   */
  public static final LogParameter CHANNEL_COUNT = new LogParameter("channel.count",
                                                                    "channel count",
                                                                    "Int",
                                                                    "Count The Number of Channels Adding to a Group");
  /**
   * Identifier of a created channel, typed "Int", used only by CHANNEL_CREATED after METHOD_NAME
   * and CHANNEL_TYPE. The failure counterpart CREAT_CHANNEL_FAILED lists the same first two values
   * but puts LogParameter.EXCEPTION_REASON where the identifier would be.
   * CLASS_DIALOGCHANNEL_NOT_FOUND likewise carries no identifier. The "channel." key prefix is
   * shared with CHANNEL_COUNT, CHANNEL_TYPE, NBR_CHANNEL_NEED_ADDED and NBR_CHANNEL_NEED_REMOVED,
   * whose keys are channel.count, channel.type, channel.add and channel.remove.
   */
  public static final LogParameter CHANNEL_ID = new LogParameter("channel.id",
                                                                 "CHANNEL ID",
                                                                 "Int",
                                                                 "The Id of The Channel");
  /**
   * Channel type as text, always second after METHOD_NAME in the three entries that use it:
   * CHANNEL_CREATED, CREAT_CHANNEL_FAILED and REMOVE_GRP_LISTENER. CHANNEL_TYPE_NULL, the entry
   * for a null channel type, does not list it. It passes METHOD_NAME alone through the
   * single-parameter shape, so there is no slot for the missing value. Registration as a group
   * listener uses NUAN_ASR_SUPPORTED_CHANNEL_TYPE instead, so the register and remove-listener
   * messages carry differently keyed descriptors.
   */
  public static final LogParameter CHANNEL_TYPE = new LogParameter("channel.type",
                                                                   "CHANNEL TYPE",
                                                                   String.class.getSimpleName(),
                                                                   "The Type of The Channel");
  /**
   * Describes the channel type the subsystem supports, and is used only by
   * REGISTER_SS_NUAN_ASR_AS_GRP_LISTENER, second after METHOD_NAME. Its key and display name
   * differ from those of CHANNEL_TYPE, which REMOVE_GRP_LISTENER uses for the matching removal
   * message. A value logged on registration and one logged on removal therefore appear under
   * different parameter names.
   */
  public static final LogParameter NUAN_ASR_SUPPORTED_CHANNEL_TYPE = new LogParameter("nuance.dialogchannel",
                                                                                      "Nuance Dialog Channel",
                                                                                      String.class.getSimpleName(),
                                                                                      "The Type of Channel Suported by Nuance ASR");
  /**
   * Class name of the dialog channel, used only by CLASS_DIALOGCHANNEL_NOT_FOUND, second after
   * METHOD_NAME and before LogParameter.EXCEPTION_REASON. That entry's summary, action and
   * explanation are word for word those of CREAT_CHANNEL_FAILED, "Create Channel failed". Its key
   * and this descriptor are what set it apart: CREAT_CHANNEL_FAILED carries CHANNEL_TYPE in the
   * same position, while this entry carries the class.
   */
  public static final LogParameter DIALOG_CHANNEL_CLASS = new LogParameter("dialogchannel.class",
                                                                           "DIALOG CHANNEL CLASS",
                                                                           String.class.getSimpleName(),
                                                                           "The Class for The Dialog Channel");
  /**
   * Group identifier typed "Int". Its place in a parameter list is not uniform, so each definition
   * has to be read on its own. GROUP_CREATED and GRP_ADDED_CALLED list METHOD_NAME, GROUP_ID,
   * GROUP_TYPE, NUMBER_CHANNEL. DIALOG_CTRL_GRP_CREATED, GRP_REMOVED and CHANNEL_ADDED_TO_GRP put
   * GROUP_TYPE before GROUP_ID. DISPOSE_GRP and GROUP_ALREADY_EXIST carry it with METHOD_NAME
   * only.
   */
  public static final LogParameter GROUP_ID = new LogParameter("group.id",
                                                               "GROUP ID",
                                                               "Int",
                                                               "The ID of The Group");
  /**
   * Group type as text. Among the validation entries, GROUP_TYPE_NULL and GROUP_ALREADY_EXIST
   * carry only METHOD_NAME and GROUP_ID. GROUP_TYPE_NOT_SUPPORTED adds this descriptor third, so
   * the unsupported value itself is part of that message. Every group entry that lists it also
   * lists GROUP_ID, in one order or the other, from the created and removed entries through the
   * channel-change entries and GRP_REMOVED_CALLED.
   */
  public static final LogParameter GROUP_TYPE = new LogParameter("group.type",
                                                                 "GROUP TYPE",
                                                                 String.class.getSimpleName(),
                                                                 "The TYPE of The Group");
  /**
   * Method name as text, the first value of every entry in the group and channel block from
   * GROUP_ALREADY_EXIST through DISPOSE_CHANNEL_FAILED. CHANNEL_TYPE_NULL and
   * GRP_REPOSITORY_DATA_NULL pass it alone through the single-parameter shape rather than a
   * one-element array. No watcher network, server, process or prompt queue entry uses it. Its key
   * has no dot; NUMBER_CHANNEL's is the only other key here without one.
   */
  public static final LogParameter METHOD_NAME = new LogParameter("methodname",
                                                                  "Method Name",
                                                                  String.class.getSimpleName(),
                                                                  "The Name of The Method");
  /**
   * How many channels a group must add, used only by NEED_ADD_CHANNEL_TO_GROUP as the fourth value
   * after METHOD_NAME, GROUP_ID and GROUP_TYPE. It belongs to a set of three entries sharing those
   * first three values. NEED_REMOVE_CHANNEL_FROM_GROUP puts NBR_CHANNEL_NEED_REMOVED in the same
   * fourth slot, and MODIFICATION_NOT_NEED stops after GROUP_TYPE because its text says the group
   * already has the requested number. These entries put GROUP_ID before GROUP_TYPE, the reverse of
   * CHANNEL_ADDED_TO_GRP.
   */
  public static final LogParameter NBR_CHANNEL_NEED_ADDED = new LogParameter("channel.add",
                                                                              "CHANNEL ADD",
                                                                              "Int",
                                                                              "The Number of Channels This Group Must Add");
  /**
   * How many channels a group must remove, the counterpart of NBR_CHANNEL_NEED_ADDED, used only by
   * NEED_REMOVE_CHANNEL_FROM_GROUP in the same fourth position. The add and remove cases have
   * separate descriptors and keys, channel.add and channel.remove, so each value appears under a
   * name that states its direction. Both are typed with the literal "Int".
   */
  public static final LogParameter NBR_CHANNEL_NEED_REMOVED = new LogParameter("channel.remove",
                                                                               "CHANNEL REMOVE",
                                                                               "Int",
                                                                               "The Number of Channels This Group Must Remove");
  /**
   * Channel count the configuration requires for a group, per its description. GROUP_CREATED,
   * GRP_ADDED_CALLED, GRP_MODIFIED_CALLED and GRP_DOES_NOT_EXIST carry it fourth, after
   * METHOD_NAME, GROUP_ID and GROUP_TYPE. GRP_REMOVED_CALLED, the remaining callback entry, stops
   * at GROUP_TYPE. Its key, nbrchannel, lacks the "channel." prefix the other channel descriptors
   * use, so a search for keys starting with that prefix does not find it.
   */
  public static final LogParameter NUMBER_CHANNEL = new LogParameter("nbrchannel",
                                                                     "NUMBER CHANNEL",
                                                                     "Int",
                                                                     "The Number of Channels for That Group Required By Configuration");
  /**
   * Server type as text, always second after SERVER_HOST. It appears in WN_SERVER_ADDED,
   * WN_SERVER_NOT_ADDED_INV_METHOD, WN_SERVER_ADDED_INST_EX, WN_WATCHER_NOT_RUNNING and
   * WN_HOST_NOT_FOUND, each key prefixed SUBSYSTEM_NUAN_ASR_. The three removal entries,
   * WN_SERVER_REMOVED, WN_SERVER_NOT_REMOVED and WN_SERVER_NOT_REMOVED_NULL, carry SERVER_HOST
   * alone through the single-parameter shape, so no type accompanies a removal.
   */
  public static final LogParameter SERVER_TYPE = new LogParameter("server.type",
                                                                  "Server Type",
                                                                  String.class.getSimpleName(),
                                                                  "The Type of The Server");
  /**
   * Server host name as text, the first value of every server, process and run-command entry from
   * WN_SERVER_ADDED through WN_RUNNING_COMMAND_EX, so each of those messages names the host it
   * concerns. WN_HOST_NOT_FOUND carries it together with SERVER_TYPE; its text says the host name
   * could not be resolved and the server will not be added. In the removal entries it is the only
   * value.
   */
  public static final LogParameter SERVER_HOST = new LogParameter("server.host",
                                                                  "Server Host",
                                                                  String.class.getSimpleName(),
                                                                  "The Server Hostname");
  /**
   * Process name as text, second after SERVER_HOST in all six process-start entries, all five
   * quiesce entries and the three run-command entries. WN_PROCESS_NOT_QUIESCED_NULL, whose text
   * says the process is not there, carries only these two values, with no hash code or retry
   * count.
   */
  public static final LogParameter PROCESS_NAME = new LogParameter("process.name",
                                                                   "Process Name",
                                                                   String.class.getSimpleName(),
                                                                   "The Process Name");
  /**
   * Process VPID, typed as text rather than "Int". Only WN_PROCESS_STARTED and
   * WN_PROCESS_QUIESCING carry it, third after SERVER_HOST and PROCESS_NAME. WN_PROCESS_STARTING
   * and WN_PROCESS_ALREADY_STARTED do not list it.
   */
  public static final LogParameter PROCESS_VPID = new LogParameter("process.vpid",
                                                                   "Process VPID",
                                                                   String.class.getSimpleName(),
                                                                   "The Process VPID");
  /**
   * Process arguments as text, present in all six process-start entries and in none of the quiesce
   * or run-command ones. It sits third after SERVER_HOST and PROCESS_NAME, except in
   * WN_PROCESS_STARTED, where PROCESS_VPID takes third place and pushes it to fourth: SERVER_HOST,
   * PROCESS_NAME, PROCESS_VPID, PROCESS_ARGS, OBJECT_HASHCODE.
   */
  public static final LogParameter PROCESS_ARGS = new LogParameter("process.args",
                                                                   "Process Args",
                                                                   String.class.getSimpleName(),
                                                                   "The Process Arguments");
  /**
   * Number of retry attempts, typed "Int", carried only by the two timeout entries, in a different
   * position in each. WN_PROCESS_NOT_STARTED_TIMEOUT lists SERVER_HOST, PROCESS_NAME,
   * PROCESS_ARGS, RETRY_ATTEMPTS, OBJECT_HASHCODE, so it is fourth of five.
   * WN_PROCESS_NOT_QUIESCED lists SERVER_HOST, PROCESS_NAME, OBJECT_HASHCODE, RETRY_ATTEMPTS, so
   * it comes last. The exception variants, WN_PROCESS_NOT_STARTED_EX and
   * WN_PROCESS_NOT_QUIESCED_EX, carry LogParameter.EXCEPTION_REASON and no retry count.
   */
  public static final LogParameter RETRY_ATTEMPTS = new LogParameter("retry.attempts",
                                                                     "Retry Attempts",
                                                                     "Int",
                                                                     "The Number of Retry Attempts.");
  /**
   * Object hash code typed "Int", matching the int that Object.hashCode returns. It appears in all
   * six process-start entries and in four of the five quiesce entries, all but
   * WN_PROCESS_NOT_QUIESCED_NULL. It is usually the last value, except where
   * LogParameter.EXCEPTION_REASON follows it in the two exception entries or RETRY_ATTEMPTS
   * follows it in WN_PROCESS_NOT_QUIESCED. No server, watcher status or run-command entry carries
   * it.
   */
  public static final LogParameter OBJECT_HASHCODE = new LogParameter("object.hashcode",
                                                                     "Object Hashcode",
                                                                     "Int",
                                                                     "The Object Hashcode.");
  //--------------------------------------------------------------------
}
