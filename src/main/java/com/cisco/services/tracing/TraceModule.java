package com.cisco.services.tracing;

/**
 * A named facility that owns a {@link TraceManager} registered with {@link TraceManagerFactory}.
 */
public interface TraceModule {
	/**
	 * This name becomes the facility part of every line its manager writes.
	 */
	String getTraceModuleName();

	TraceManager getTraceManager();
}
