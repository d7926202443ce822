/*
 * Declares the contract for a tracing and alarm service. Tracing is switched on and off per
 * integer level through isEnabled, enable and disable. The Trace overloads take a level with a
 * message, an activity id, a transition name, a class name or an object, while the lowercase trace
 * methods take no level. Alarms go through the two sendAlarm overloads, each with a ParameterList
 * built by createNewParameterList. The string constants are alarm feature codes and parameter
 * names, and the int constants below them are module failure kinds.
 */
package com.cisco.wfapi;

import com.cisco.services.alarm.ParameterList;

public interface WFTracingLog
{
  // Tracing levels

  public static final int DEBUG           = 7;
  /**
   * These are the int values passed as traceLevel: EMERGENCY is 0 and DEBUG, just above, is 7,
   * with each level one apart.
   */
  public static final int INFO            = 6;
  public static final int NOTIFY          = 5;
  public static final int WARNING         = 4;
  public static final int ERROR           = 3;
  public static final int FATAL           = 2;
  public static final int ALERT           = 1;
  public static final int EMERGENCY       = 0;

  /**
   * @return 'true' or 'false' based on whether tracing is enabled or not
   */
  public boolean isEnabled (int traceLevel);

  /**
   * enable and disable each act on the single level passed, which is one of the constants above.
   */
  public void enable (int traceLevel);

  public void disable (int traceLevel);

  /**
   * Every Trace overload takes the level as its first argument.
   */
  public void Trace (int traceLevel, String Message);

  public void Trace (int traceLevel, String DependentLibraryClassName, String Message);
  public void Trace (int traceLevel, int ActivityId);
  public void Trace (int traceLevel, int ActivityId, String args[]);
  public void Trace (int traceLevel, String TransitionName, String args[]);
  public void Trace (int traceLevel, Object StackTraceObject);

  public void Trace (int traceLevel, String DependentLibraryClassName, Object DependentLibraryObject);

  public boolean isDebugTraceEnabled ();

  /**
   * Unlike Trace, these two trace methods have no level parameter; the second one also carries a
   * Throwable.
   */
  public void trace (String Message);

  public void trace (String TargetString, Throwable ex);

  // Alarm information constants (feature code)
  public static final String PROCESS_START =      "ProcessStart";
  public static final String PROCESS_STOP =       "ProcessStop";
  public static final String MODULE_START  =      "ModuleStart";
  public static final String MODULE_STOP   =      "ModuleStop";
  public static final String MODULE_RUN_TIME_FAILURE = "ModuleRunTimeFailure";
  // parameters for system level alarm
  public static final String ProcessId                = "ProcessId";
  // alarm parameters for module
  public static final String ModuleName  =            "ModuleName";
  // alarm parameters for module runtime failure
  public static final String FailureCause =           "ModuleRunTimeFailureCause";
  /**
   * FailureModuleName and ModuleFailureName, two lines down, hold the same text.
   */
  public static final String FailureModuleName  =     "ModuleFailureName";
  public static final String ModuleFailureMessage  =  "ModuleFailureMessage";
  public static final String ModuleFailureName =      "ModuleFailureName";

  // constants for different type of module runtime failure
  public static final int OTHER_OR_UNSPECIFIED_FAILURE = 1;
  /**
   * The failure kinds run from 1 to 16 with no gaps, and none of them is 0.
   */
  public static final int READ_ACCESS_FAILURE = 2;
  public static final int WRITE_ACCESS_FAILURE = 3;
  public static final int CREATE_FAILURE = 4;
  public static final int DELETE_FAILURE = 5;
  public static final int UPDATE_FAILURE = 6;
  public static final int INIT_FAILURE = 7;
  public static final int LOAD_FAILURE = 8;
  public static final int OUT_OF_RESOURCE = 9;
  public static final int CALL_PROCESS_FAILURE = 10;
  public static final int REGISTRATION_FAILURE = 11;
  public static final int DEREGISTRATION_FAILURE = 12;
  public static final int CONNECTION_FAILURE = 13;
  public static final int DISCONNECTION_FAILURE = 14;
  public static final int UNKNOWN_TARGET = 15;
  public static final int UNREACHEABLE_TARGET = 16;

  /**
   * This overload takes an int alarm code and a resource name, while the next one takes a String
   * code and no resource name.
   */
  public void sendAlarm(int alarmCode, String resourceName, ParameterList parameters) ;

  public void sendAlarm(String alarmCode, ParameterList parameters) ;

  public ParameterList createNewParameterList();

  /**
   * The two-argument form receives one parameter name together with its value.
   */
  public ParameterList createNewParameterList(String parameter, String value);

  public void setCatalog(String parameter, String featureCode, String resourceName);
}
