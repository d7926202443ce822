/*
 * Declares the message keys that the app implementation classes pass to their loggers, each a
 * String spelled exactly like its constant name. Because it extends LogMnemonics and Constants, a
 * class implementing it, as WFAppTaskWrapper does, sees these keys and the inherited ones
 * unqualified. Each key is the first argument to log.log or log.debug, followed by an Object array
 * whose order is fixed by the call site.
 */
package com.cisco.app.impl;

import com.cisco.app.subsystem.Constants;
import com.cisco.log.LogMnemonics;

public interface Mnemonics
    extends LogMnemonics
      , Constants
{
    /**
     * Interface fields are implicitly public static final, so these modifiers change nothing. Each
     * value is a compile-time String constant copied into the classes that use it, so changing a
     * value needs those classes recompiled.
     */
    static final String UNABLE_ACCESS_APP_CFG = "UNABLE_ACCESS_APP_CFG";
    static final String APP_LOADED            = "APP_LOADED";
    static final String APP_RELOADED          = "APP_RELOADED";
    static final String APP_UNLOADED          = "APP_UNLOADED";
    static final String APP_DISABLED          = "APP_DISABLED";
    static final String SCRIPT_LOADED         = "SCRIPT_LOADED";
    /**
     * DFLT_ keys pair with the unprefixed ones; WFAppTaskWrapper picks the DFLT_ variant when its
     * isDefault flag is set.
     */
    static final String DFLT_SCRIPT_LOADED    = "DFLT_SCRIPT_LOADED";
    static final String SCRIPT_LOAD_ERROR     = "SCRIPT_LOAD_ERROR";
    static final String DFLT_SCRIPT_LOAD_ERROR =
         "DFLT_SCRIPT_LOAD_ERROR";
    static final String INVALID_APP_TYPE      = "INVALID_APP_TYPE";
    static final String INCOMPATIBLE_APP_TYPES =
         "INCOMPATIBLE_APP_TYPES";
    static final String INCOMPATIBLE_CFG_VAR_TYPES =
         "INCOMPATIBLE_CFG_VAR_TYPES";
    static final String NOT_A_CFG_VAR         = "NOT_A_CFG_VAR";
    static final String CFG_VAR_NOT_DEFINED   = "CFG_VAR_NOT_DEFINED";
    static final String NO_SCRIPT_CTX         = "NO_SCRIPT_CTX";
    static final String APP_NOT_DEFINED       = "APP_NOT_DEFINED";
    static final String UNABLE_CREATE_APP     = "UNABLE_CREATE_APP";
    static final String UNABLE_INVOKE_APP     = "UNABLE_INVOKE_APP";
    static final String UNABLE_INVOKE_DFLT_TASK =
         "UNABLE_INVOKE_DFLT_TASK";
    static final String INVOKE_APP_TIMEOUT    = "INVOKE_APP_TIMEOUT";
    static final String UNABLE_CREATE_TASK    = "UNABLE_CREATE_TASK";
    static final String UNABLE_CREATE_DFLT_TASK =
         "UNABLE_CREATE_DFLT_TASK";
    static final String UNABLE_CREATE_SYS_TASK =
         "UNABLE_CREATE_SYS_TASK";
    /**
     * The lifecycle keys below come in four forms: task, default task, subtask and default
     * subtask. WFAppTaskWrapper chooses among them by isDefault and by whether the wrapped task
     * has a parent.
     */
    static final String TASK_CREATED          = "TASK_CREATED";
    static final String DFLT_TASK_CREATED     = "DFLT_TASK_CREATED";
    static final String SUBTASK_CREATED       = "SUBTASK_CREATED";
    static final String DFLT_SUBTASK_CREATED  = "DFLT_SUBTASK_CREATED";
    static final String TASK_STARTING         = "TASK_STARTING";
    static final String DFLT_TASK_STARTING    = "DFLT_TASK_STARTING";
    /**
     * In WFAppTaskWrapper.taskStarted the INIT key is logged before the task record is initialised
     * and the STARTING key after it, both only when DEBUG is enabled.
     */
    static final String TASK_INIT             = "TASK_INIT";
    static final String DFLT_TASK_INIT        = "DFLT_TASK_INIT";
    static final String TASK_ENDED            = "TASK_ENDED";
    static final String DFLT_TASK_ENDED       = "DFLT_TASK_ENDED";
    /**
     * The ABORTED keys carry the throwable as their last argument and are logged either at DEBUG
     * only or unconditionally, depending on the flag passed to taskAborted.
     */
    static final String TASK_ABORTED          = "TASK_ABORTED";
    static final String DFLT_TASK_ABORTED     = "DFLT_TASK_ABORTED";
    static final String SUBTASK_STARTING      = "SUBTASK_STARTING";
    static final String DFLT_SUBTASK_STARTING =
         "DFLT_SUBTASK_STARTING";
    static final String SUBTASK_INIT          = "SUBTASK_INIT";
    static final String DFLT_SUBTASK_INIT     = "DFLT_SUBTASK_INIT";
    static final String SUBTASK_ENDED         = "SUBTASK_ENDED";
    static final String DFLT_SUBTASK_ENDED    = "DFLT_SUBTASK_ENDED";
    static final String SUBTASK_ABORTED       = "SUBTASK_ABORTED";
    static final String DFLT_SUBTASK_ABORTED  =
         "DFLT_SUBTASK_ABORTED";
    static final String UNABLE_LOAD_APP       = "UNABLE_LOAD_APP";
    static final String UNABLE_INIT_APP       = "UNABLE_INIT_APP";
    static final String APP_SESSION_ACTIVE    = "APP_SESSION_ACTIVE";
    static final String APP_SESSION_IDLE      = "APP_SESSION_IDLE";
    static final String APP_CACHE_MISS        = "APP_CACHE_MISS";
    static final String APP_CACHE_HIT         = "APP_CACHE_HIT";
    /**
     * TreatmentApplication logs this with the application name, the trigger's class, the expected
     * trigger class and the exception, in that order.
     */
    static final String INVALID_TRIGGER_TYPE  =
         "INVALID_TRIGGER_TYPE";
    /**
     * TreatmentApplication logs this with the missing channel class, contact id, implementation
     * id, contact class, contact type and exception, in that order.
     */
    static final String MISSING_CHANNEL       = "MISSING_CHANNEL";
    static final String TASK_INTERRUPTED      = "TASK_INTERRUPTED";
    static final String INTERRUPTING_TASK     = "INTERRUPTING_TASK";
    static final String TERMINATING_CONTACT   = "TERMINATING_CONTACT";
    static final String ABORTING_CONTACT      = "ABORTING_CONTACT";
    static final String TERMINATING_CONTACT_FAILURE =
         "TERMINATING_CONTACT_FAILURE";
    static final String ABORTING_CONTACT_FAILURE =
         "ABORTING_CONTACT_FAILURE";
    static final String TASK_CLEANING_FAILURE = "TASK_CLEANING_FAILURE";
    static final String NOTIFYING_OBSERVER    = "NOTIFYING_OBSERVER";
    static final String PUSHING_ACTION        = "PUSHING_ACTION";
    static final String POPING_ACTION         = "POPING_ACTION";
    static final String ENABLING_INTERRUPT    = "ENABLING_INTERRUPT";
    static final String DISABLING_INTERRUPT   = "DISABLING_INTERRUPT";
    static final String REMOTE_DEBUG_INIT_FAILED =
         "REMOTE_DEBUG_INIT_FAILED";
    static final String INVALID_TASK_STATE_ERROR =
         "INVALID_TASK_STATE_ERROR";
    static final String EXECUTING_STEP        = "EXECUTING_STEP";
    static final String STEP_FAILURE          = "STEP_FAILURE";
    static final String DETECTION_ERROR       = "DETECTION_ERROR";
    static final String DEADLOCK_DETECTED     = "DEADLOCK_DETECTED";
    static final String DEADLOCK_AVOIDED      = "DEADLOCK_AVOIDED";
    static final String DEADLOCK_COUNT_EXCEEDED =
         "DEADLOCK_COUNT_EXCEEDED";
}
