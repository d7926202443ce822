/*
 * Declares the contract for sending alarms and the constants its callers share. Severities run
 * from 0 (EMERGENCY, highest) to 7 (DEBUG, lowest). The other constants name the life-cycle
 * mnemonics and the parameter fields, and number the failure causes. Callers pass a mnemonic
 * string and a ParameterList to one of the two sendAlarm overloads, with or without an explicit
 * severity.
 */
package com.cisco.wfframework.system;

import com.cisco.services.alarm.ParameterList;

/**
 * class: WFAlarmOutput
 */
public interface WFAlarmOutput {
	
	// Severity Levels
	public static final int DEBUG = 7;
	public static final int INFO = 6;
	public static final int NOTIFY = 5;
	public static final int WARNING = 4;
	public static final int ERROR = 3;
	public static final int FATAL = 2;
	public static final int ALERT=1;
	public static final int EMERGENCY=0;				// Highest serverity
	
	/**
	 * WFAlarmService checks each mnemonic's suffix against these names and sends matching alarms
	 * through its generic alarm manager instead of the manager for the sub-facility.
	 */
	public static final String MODULE_START="ModuleStart";
	public static final String MODULE_STOP="ModuleStop";
	public static final String MODULE_RUN_TIME_FAILURE="ModuleRunTimeFailure";

	//Param Fields
    public static final String ModuleName = "ModuleName";
    public static final String FailureCause = "ModuleRunTimeFailureCause";
    public static final String FailureModuleName = "FailureModuleName";

	/**
	 * Failure-cause codes, numbered consecutively from 1 to 16.
	 */
	public static final int OTHER_OR_UNSPECIFIED_FAILURE = 1;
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
	
	/* 
	 * 
	 * Group: Sending Alarms
	 * 
	 * Sends an alarm.
	 *
	 * Parameters:
	 * 		severity - The severity (0-7, 0=Highest, 7=lowest) to send the alarm.
	 *		mnemonic - The mnemonic string for this alarm.
	 *		params - A <ParameterList> object
	 */
	public abstract void sendAlarm(int severity,
                                   String mnemonic,
                                   ParameterList params);
	/**
	 * The WFAlarmService implementation of this overload creates the alarm with a severity of -1.
	 */
	public abstract void sendAlarm(String mnemonic, ParameterList params);
}
