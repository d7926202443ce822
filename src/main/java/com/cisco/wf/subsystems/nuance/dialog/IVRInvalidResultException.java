/*
 * An IVRException variant for an invalid result, carrying a message and optionally the underlying
 * cause.
 */
package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.wf.subsystems.nuance.IVRException;

public class IVRInvalidResultException extends IVRException {
	public IVRInvalidResultException(String description) {
		super(description);
	}

	public IVRInvalidResultException(String description, Throwable ex) {
		super(description, ex);
	}
}
