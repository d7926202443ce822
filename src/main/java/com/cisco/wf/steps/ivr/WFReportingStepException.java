/*
 * A workflow execution exception for reporting steps that also exposes its cause through
 * getRootCause.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFExceptionCause;
import com.cisco.wfapi.WFExecutionException;

public class WFReportingStepException extends WFExecutionException implements WFExceptionCause {
	/**
	 * Set only by the constructors that take a Throwable; the default and message-only
	 * constructors leave it null, so getRootCause then returns null.
	 */
	protected Throwable rootCause;

	public WFReportingStepException() {
		super("Reporting step error.");
	}

	/**
	 * @param cause
	 */
	public WFReportingStepException(Throwable cause) {
		super("Reporting step error.", cause);
		rootCause = cause;
	}

	/**
	 * @param cause
	 */
	public WFReportingStepException(String cause) {
		super(cause);
	}
	
	/**
	 * @param cause
	 * @param t
	 */

	public WFReportingStepException(String cause, Throwable t) {
		super(cause, t);
		rootCause = t;
	}

	public Throwable getRootCause() {
		return rootCause;
	}

}
