package com.cisco.services.tracing;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps the registered trace modules of this process.
 */
public final class TraceManagerFactory {
	/**
	 * Vector methods are synchronized, so modules may register from several threads.
	 */
	private static final Vector modules = new Vector();

	private TraceManagerFactory() {
	}

	/**
	 * Registers the module and returns a new trace manager named after it. The module's own
	 * getTraceManager is not called, since modules call this from their constructor.
	 */
	public static TraceManager registerModule(TraceModule module) {
		modules.addElement(module);
		// Every call builds a new manager; registering a module twice records it twice.
		return new TraceManager(module.getTraceModuleName());
	}

	/** The registered modules, in registration order. */
	public static Enumeration getModules() {
		// The enumeration runs over the live vector, not a copy.
		return modules.elements();
	}
}
