package com.cisco.dialog;

import com.cisco.app.ApplicationException;

/**
 * Takes the digits the caller presses, as the telephony side receives them.
 */
public interface DTMFReceiver {
    /**
     * Gets the digits exactly as passed to DialogChannel.sendDTMF.
     */
    void injectDTMF(String digits) throws ApplicationException;
}
