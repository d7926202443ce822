/*
 * Supplies the DTMF buffer and first-key timeout that ImplicitConfirmDTMFProcessor's constructor
 * reads.
 */
package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.wf.dialog.DtmfBuffer;

public abstract interface ImplicitConfirmParams {
	public abstract DtmfBuffer getDTMFBuffer();

	public abstract long getInitialTimeout();
}
