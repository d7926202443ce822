/*
 * Shared string and integer codes for dialog result types, error kinds, speech channel states,
 * navigation choices and default limits.
 */
package com.cisco.wf.dialog;

public interface Constants {

	String TYPE = "type";

	String RECOGNITION = "RECOGNITION";
	String REJECTED = "REJECTED";
	String TIMEOUT = "NO_SPEECH_TIMEOUT";
	String MISSING_PROMPT = "Blank";

	int DONT_GOTO_TOP = 1;
	int GOTO_TOP = 2;

	int MAX_ERRORS = 3;
	/**
	 * DialogObjectImpl.setInitialTimeout falls back to this value when it is given a negative
	 * timeout.
	 */
	long INITIAL_TIMEOUT = 5000;

	// Error types
	int TIMEOUT_ERROR = 1;
	int INVALIDRESULT_ERROR = 2;
	int DTMFPROCESSOR_ERROR = 3;

	int SPEECH_CHANNEL_SESSION = 1;
	int SPEECH_CHANNEL_NONFATAL = 2;
	int SPEECH_CHANNEL_FATAL = 3;

	int CHANNEL_ABORT = 4;
}
