/*
 * Reads a single DTMF key within the initial timeout for an implicit confirmation. It reports code
 * 4 on timeout and code 6 for any key at all, since no key is treated as accepted here. The buffer
 * is flushed after each read, and the settings come from ImplicitConfirmParams at construction.
 */
package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.wf.dialog.DtmfBuffer;
import com.cisco.wf.subsystems.nuance.IVRChannelAbortException;

public class ImplicitConfirmDTMFProcessor
implements DTMFProcessorInterface {
    private long _initialTimeout;
    private DtmfBuffer _dtmfBuffer;

    public ImplicitConfirmDTMFProcessor(ImplicitConfirmParams handle) {
        this._dtmfBuffer = handle.getDTMFBuffer();
        this._initialTimeout = handle.getInitialTimeout();
    }

    @Override
    public DORecResult processDTMF() throws IVRInvalidDTMFConfigException, IVRChannelAbortException, ApplicationException {
        DORecResult recResult;
        Character digit = this._dtmfBuffer.getDtmfDigit(this._initialTimeout);
        if (digit.equals(DtmfBuffer.TIMEOUT_EXPIRED)) {
            recResult = new DORecResult(digit.toString(), 4);
        } else {
            recResult = new DORecResult(digit.toString(), 6);
        }
        this._dtmfBuffer.flush();
        return recResult;
    }
}
