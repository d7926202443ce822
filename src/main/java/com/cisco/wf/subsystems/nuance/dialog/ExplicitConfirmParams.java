/*
 * Supplies the DTMF buffer, the first-key timeout and the yes and no keys that
 * ExplicitConfirmDTMFProcessor reads once in its constructor.
 */
package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.wf.dialog.DtmfBuffer;

public abstract interface ExplicitConfirmParams {
	public abstract DtmfBuffer getDTMFBuffer();

	public abstract long getInitialTimeout();

	public abstract char getPositiveKey();

	public abstract char getNegativeKey();
}
