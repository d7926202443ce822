/*
 * A DTMF-processing error that ParseInputDTMFProcessor throws when its buffer, keys, filter,
 * maximum length or timeouts fail validation.
 */
package com.cisco.wf.subsystems.nuance.dialog;

public class IVRInvalidDTMFConfigException extends IVRProcessDTMFException {
	public IVRInvalidDTMFConfigException(String description) {
		super(description);
	}

	public IVRInvalidDTMFConfigException(String description, Throwable e) {
		super(description, e);
	}
}
