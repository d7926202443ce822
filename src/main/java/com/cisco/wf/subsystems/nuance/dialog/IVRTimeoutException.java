/*
 * A max-errors exception for timeouts, so a handler that catches IVRMaxErrorsException also
 * catches it. Every constructor forwards unchanged to the parent.
 */
package com.cisco.wf.subsystems.nuance.dialog;

public class IVRTimeoutException extends IVRMaxErrorsException {
	public IVRTimeoutException() {}

	public IVRTimeoutException(String description) {
		super(description);
	}

	public IVRTimeoutException(String description, int maxErrors) {
		super(description, maxErrors);
	}

	public IVRTimeoutException(String description, Throwable ex) {
		super(description, ex);
	}

	public IVRTimeoutException(String description, int maxErrors, Throwable ex) {
		super(description, maxErrors, ex);
	}
}
