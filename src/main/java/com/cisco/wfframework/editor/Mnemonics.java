/*
 * Editor log message keys, each equal to its own name, shared by the MEDT_EDT catalog and Editor's
 * log calls.
 */
package com.cisco.wfframework.editor;

import com.cisco.log.LogMnemonics;

public interface Mnemonics extends LogMnemonics {
	String INITIALIZING = "INITIALIZING";
	String IN_SERVICE = "IN_SERVICE";
	String SHUTDOWN = "SHUTDOWN";

	String EDT_EXCPT = "EDT_EXCPT";
	String ERROR_IN_CUSTOMCONFIG = "ERROR_IN_CUSTOMCONFIG";
	String STEP_CREATION_ERROR = "STEP_CREATION_ERROR";
	String INSTANCE_ALREADY_EXIST = "INSTANCE_ALREADY_EXIST";
}
