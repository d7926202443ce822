package com.cisco.services.tracing;

/**
 * A trace that writes only while enabled; it starts disabled.
 */
public class ConditionalTrace extends Trace {
	/**
	 * Volatile, so enable or disable on one thread is seen by threads printing through this trace
	 * without locking.
	 */
	private volatile boolean enabled;

	ConditionalTrace(TraceManager manager, String subFacility, int severity) {
		super(manager, subFacility, severity);
	}

	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
