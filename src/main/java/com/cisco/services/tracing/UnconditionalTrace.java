package com.cisco.services.tracing;

/**
 * A trace that always writes.
 */
public class UnconditionalTrace extends Trace {
	/**
	 * Keeps Trace.isEnabled, which always returns true.
	 */
	UnconditionalTrace(TraceManager manager, String subFacility, int severity) {
		super(manager, subFacility, severity);
	}
}
