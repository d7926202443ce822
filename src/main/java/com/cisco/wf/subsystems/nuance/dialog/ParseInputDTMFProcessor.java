/*
 * Collects a DTMF digit string one key at a time and returns the digits with a result code.
 * Collection stops at a terminating, cancel or disallowed key, a timeout, the maximum length, or a
 * non-cancel key while speech mode is on. The text gathered so far lives in dtmfExtn, which starts
 * from the params' stored extension and survives between calls unless a cancel, or a failure with
 * retry-clearing on, resets it and flushes the buffer. processDTMF drives collectDTMF, which
 * validates the configuration first, then waits for the first key with the initial timeout and for
 * each later key with the interdigit timeout.
 */
package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.dialog.DtmfBuffer;
import com.cisco.wf.subsystems.nuance.IVRChannelAbortException;

public class ParseInputDTMFProcessor implements DTMFProcessorInterface {
	private DtmfBuffer dtmfBuffer;

	/**
	 * Accumulated digits, seeded from the params so a later call continues after text already
	 * entered.
	 */
	private String dtmfExtn = "";

	private boolean clearDTMFBuffer;

	private int maxDigitStringLength;

	private Character termKey;

	private Character cancelKey;

	/**
	 * Indexed 0–9 for the digit keys, STAR (10) for '*' and POUND (11) for '#'; MAX_NUM_DTMF sizes
	 * it to cover all twelve.
	 */
	private boolean[] bDTMFFilter;

	private long initialTimeout;

	private long interdigitTimeout;

	public static int STAR = 10;

	public static int POUND = 11;

	public static int MAX_NUM_DTMF = 12;

	protected Log log;

	DOSimpleDigitStringParam sDParams;

	public ParseInputDTMFProcessor(DOSimpleDigitStringParam params, Log log) {
		dtmfBuffer = params.getDTMFBuffer();

		dtmfExtn = params.getDTMFextn();

		clearDTMFBuffer = params.getClearDigitsOnRetry();

		maxDigitStringLength = params.getMaxDigits();

		// Boxed so that keys returned by the buffer can be compared with equals.
		termKey = new Character(params.getTerminatingKey());
		cancelKey = new Character(params.getCancelKey());

		bDTMFFilter = createBooleanDTMFFilter(params.getDigitFilter());

		initialTimeout = params.getInitialTimeout();

		interdigitTimeout = params.getInterdigitTimeout();
		sDParams = params;
		this.log = log;
	}

	/**
	 * Codes 1, 2 and 5 skip the first reset, and other codes clear only when clearDigitsOnRetry is
	 * set. A cancel (5) always clears, so its result string is empty. For example, "12" followed
	 * by a timeout returns "" with code 4 when the flag is set, but returns "12" with code 4 when
	 * it is not, and the next call then continues from "12".
	 */
	public DORecResult processDTMF() throws IVRInvalidDTMFConfigException,
			IVRChannelAbortException, ApplicationException {
		DORecResult doRecResult = null;
		int DTMFresult = collectDTMF();

		if ((DTMFresult != 1) && (DTMFresult != 2) && (DTMFresult != 5)) {
			if (clearDTMFBuffer) {
				dtmfExtn = "";
				dtmfBuffer.flush();
			}
		}

		if (DTMFresult == 5) {
			dtmfExtn = "";
			dtmfBuffer.flush();
		}

		doRecResult = new DORecResult(dtmfExtn, DTMFresult);
		return doRecResult;
	}

	/**
	 * Validation runs before any key is read, so a bad configuration throws without consuming
	 * input.
	 */
	private int collectDTMF() throws IVRInvalidDTMFConfigException,
			IVRChannelAbortException, ApplicationException {
		int DTMFResult = 0;

		Character next = null;

		if (validateDTMFProcessorConfig() == false) {
			if (log.isEnabled(LogLevels.DEBUG))
				log
						.debug("Error: ParseInputDTMFProcessor.collectDTMF(): Invalid DTMF processor.");
			throw new IVRInvalidDTMFConfigException(
					"Error: ParseInputDTMFProcessor.collectDTMF(): Invalid DTMF processor.");
		}

		// Counts the position the next accepted key will fill, one past the stored text. With
		// maximum 4 and empty stored text, it starts at 1. Keys 1, 2 and 3 raise it to 4 and build
		// "123", and the fourth key matches the maximum, is appended, and ends with code 2 and
		// "1234".
		int numOfDTMFDigits = dtmfExtn.length() + 1;
		for (int i = 0; ; i++) {
			if (i == 0) {
				next = dtmfBuffer.getDtmfDigit(initialTimeout);
			} else {
				next = dtmfBuffer.getDtmfDigit(interdigitTimeout);
			}
			// This test comes before the timeout test, so in speech mode a timeout marker that
			// differs from the cancel key also yields 7 rather than 4.
			if (sDParams.getSpeechModeStatus() && !next.equals(cancelKey)) {
				if (log.isEnabled(LogLevels.DEBUG))
					log
							.debug("ParseInputDTMFProcessor.collectDTMF(): A non-Canel key entered during Voice Input");
				DTMFResult = 7;
				break;
			}
			if (next.equals(DtmfBuffer.TIMEOUT_EXPIRED)) {
				if (log.isEnabled(LogLevels.DEBUG))
					log
							.debug("ParseInputDTMFProcessor.collectDTMF(): DTMF input terminated by Timeout");
				DTMFResult = 4;
				break;
			}

			// The terminating and cancel keys are tested before the filter, so they end input even
			// when the filter excludes them, and neither is appended.
			if (next.equals(termKey)) {
				if (log.isEnabled(LogLevels.DEBUG))
					log
							.debug("ParseInputDTMFProcessor.collectDTMF(): DTMF input terminated by Terminating Key.");
				DTMFResult = 1;
				break;
			}

			if (next.equals(cancelKey)) {
				if (log.isEnabled(LogLevels.DEBUG))
					log
							.debug("ParseInputDTMFProcessor.collectDTMF(): DTMF input terminated by Cancel Key.");
				DTMFResult = 5;
				break;
			}

			if (!isDigitAllowed(next)) {
				if (log.isEnabled(LogLevels.DEBUG))
					log
							.debug("ParseInputDTMFProcessor.collectDTMF(): DTMF input terminated by invalid Key.");
				DTMFResult = 6;
				break;
			}

			if (numOfDTMFDigits != maxDigitStringLength) {
				numOfDTMFDigits++;
				dtmfExtn = dtmfExtn + next;
			} else {
				if (log.isEnabled(LogLevels.DEBUG))
					log
							.debug("ParseInputDTMFProcessor.collectDTMF(): DTMF input completed by Reaching Maximun Length.");
				DTMFResult = 2;

					dtmfExtn = dtmfExtn + next;
					break;
			}
		}		
		return DTMFResult;
	}

	/**
	 * A null filter string allows all twelve keys. Otherwise only the listed keys are enabled and
	 * other characters are ignored, so "12#" enables indices 1, 2 and 11, and an empty string
	 * allows none.
	 */
	private boolean[] createBooleanDTMFFilter(String dtmfString) {
		boolean[] dtmfFilter = new boolean[MAX_NUM_DTMF];

		if (dtmfString != null) {
			for (int i = 0; i < MAX_NUM_DTMF; i++) {
				dtmfFilter[i] = false;
			}

			for (int i = 0; i < dtmfString.length(); i++) {
				if (dtmfString.charAt(i) == '#') {
					dtmfFilter[POUND] = true;
				} else if (dtmfString.charAt(i) == '*') {
					dtmfFilter[STAR] = true;
				} else if (Character.isDigit(dtmfString.charAt(i))) {
					int index = Character.digit(dtmfString.charAt(i), 10);
					dtmfFilter[index] = true;
				}
			}
		} else {
			for (int i = 0; i < MAX_NUM_DTMF; i++) {
				dtmfFilter[i] = true;
			}
		}

		return dtmfFilter;
	}

	/**
	 * Any character other than a digit, '*' or '#' is rejected; 'A', for example, returns false.
	 */
	public boolean isDigitAllowed(Character ch) {
		if (Character.isDigit(ch.charValue())) {
			int index = Character.digit(ch.charValue(), 10);
			return bDTMFFilter[index];
		}
		if (ch.charValue() == '*') {
			return bDTMFFilter[STAR];
		}
		if (ch.charValue() == '#') {
			return bDTMFFilter[POUND];
		}
		return false;
	}

	/**
	 * Both timeouts and the maximum length must be positive; a zero for any of them fails
	 * validation.
	 */
	private boolean validateDTMFProcessorConfig() {
		if ((dtmfBuffer == null) || (maxDigitStringLength <= 0)
				|| (termKey == null) || (cancelKey == null)
				|| (bDTMFFilter == null) || (initialTimeout <= 0L)
				|| (interdigitTimeout <= 0L)) {
			return false;
		}

		return true;
	}

	/**
	 * Returns the current accumulated text, reflecting any reset made by the last processDTMF.
	 */
	public String getDtmfExtn() {
		return dtmfExtn;
	}
}
