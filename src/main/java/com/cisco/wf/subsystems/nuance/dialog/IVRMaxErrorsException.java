/*
 * An IVRException variant for running out of allowed errors. Its constructors mirror the parent's,
 * including forms that pass a maximum error count up with the message. IVRTimeoutException extends
 * it.
 */
package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.wf.subsystems.nuance.IVRException;

public class IVRMaxErrorsException extends IVRException {
	public IVRMaxErrorsException() {}

	public IVRMaxErrorsException(String description) {
		super(description);
	}

	public IVRMaxErrorsException(String description, int maxErrors) {
		super(description, maxErrors);
	}

	public IVRMaxErrorsException(String description, Throwable ex) {
		super(description, ex);
	}

	public IVRMaxErrorsException(String description, int maxErrors, Throwable ex) {
		super(description, maxErrors, ex);
	}
}
