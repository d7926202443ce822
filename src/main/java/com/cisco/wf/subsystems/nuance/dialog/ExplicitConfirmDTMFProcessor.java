/*
 * Reads one DTMF key for a yes/no confirmation and classifies it. A timeout gives result code 4,
 * the configured positive or negative key gives 2, and any other key gives 6; in every case the
 * key's text is the result string. Settings are copied from ExplicitConfirmParams once, at
 * construction, and the buffer is flushed after every read so leftover keys do not carry into the
 * next prompt.
 */
package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.wf.dialog.DtmfBuffer;
import com.cisco.wf.subsystems.nuance.IVRChannelAbortException;

public class ExplicitConfirmDTMFProcessor
implements DTMFProcessorInterface {
    private long _initialTimeout;
    private char _keyForYes;
    private char _keyForNo;
    private DtmfBuffer _dtmfBuffer;

    public ExplicitConfirmDTMFProcessor(ExplicitConfirmParams handle) {
        this._dtmfBuffer = handle.getDTMFBuffer();
        this._initialTimeout = handle.getInitialTimeout();
        this._keyForYes = handle.getPositiveKey();
        this._keyForNo = handle.getNegativeKey();
    }

    /**
     * Yes and no both map to code 2, so only the returned digit string tells them apart.
     */
    @Override
    public DORecResult processDTMF() throws IVRInvalidDTMFConfigException, IVRChannelAbortException, ApplicationException {
        DORecResult recResult;
        Character digit = this._dtmfBuffer.getDtmfDigit(this._initialTimeout);
        if (digit.equals(DtmfBuffer.TIMEOUT_EXPIRED)) {
            recResult = new DORecResult(digit.toString(), 4);
        } else {
            try {
                if (digit.charValue() == this._keyForYes || digit.charValue() == this._keyForNo) {
                    recResult = new DORecResult(digit.toString(), 2);
                } else {
                    recResult = new DORecResult(digit.toString(), 6);
                }
            }
            catch (NumberFormatException nfEx) {
                recResult = new DORecResult(digit.toString(), 6);
            }
        }
        this._dtmfBuffer.flush();
        return recResult;
    }
}
