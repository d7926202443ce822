/*
 * Base exception for DTMF processing failures, subclassed by IVRInvalidDTMFConfigException; it
 * takes a message and an optional cause.
 */
package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.wf.subsystems.nuance.IVRException;

public class IVRProcessDTMFException extends IVRException {
	public IVRProcessDTMFException(String description) {
		super(description);
	}

	public IVRProcessDTMFException(String description, Throwable ex) {
		super(description, ex);
	}
}
