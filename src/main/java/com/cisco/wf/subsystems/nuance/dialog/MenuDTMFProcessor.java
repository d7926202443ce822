/*
 * Waits up to the initial timeout for one menu key and asks DODigitMenuParam whether it is a valid
 * choice. A timeout yields an empty string with code 4, a valid key yields that key with code 2,
 * and an invalid key yields an empty string with code 6. Unlike the confirm processors,
 * processDTMF does not flush the buffer.
 */
package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.wf.dialog.DtmfBuffer;
import com.cisco.wf.subsystems.nuance.IVRChannelAbortException;

public class MenuDTMFProcessor implements DTMFProcessorInterface {
	private long timeout;
	private DODigitMenuParam menuParams;
	private DtmfBuffer dtmfBuffer;

	public MenuDTMFProcessor(DODigitMenuParam params) {
		menuParams = params;
		dtmfBuffer = params.getDTMFBuffer();
		timeout = params.getInitialTimeout();
	}

	public DORecResult processDTMF() throws IVRChannelAbortException,
			ApplicationException {
		String digitString = "";
		Character dtmfDigit = dtmfBuffer.getDtmfDigit(timeout);
		if (dtmfDigit.equals(DtmfBuffer.TIMEOUT_EXPIRED)) {
			return new DORecResult("", 4);
		}

		char menuSelection = dtmfDigit.charValue();

		if (menuParams.isValidMenuDigit(menuSelection)) {
			digitString += menuSelection;
			return new DORecResult(digitString, 2);
		}

		return new DORecResult(digitString, 6);
	}
}
