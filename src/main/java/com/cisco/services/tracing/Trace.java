package com.cisco.services.tracing;

/**
 * A trace channel of one sub facility at one severity; its lines go to the writers of its
 * {@link TraceManager}.
 */
public abstract class Trace {
	private final TraceManager manager;
	private final String subFacility;
	private final int severity;
	private String defaultMnemonic = "";

	Trace(TraceManager manager, String subFacility, int severity) {
		this.manager = manager;
		this.subFacility = subFacility;
		this.severity = severity;
	}

	public void setDefaultMnemonic(String mnemonic) {
		defaultMnemonic = mnemonic;
	}

	/**
	 * ConditionalTrace overrides this; here every line passes.
	 */
	public boolean isEnabled() {
		return true;
	}

	public void println(String message) {
		println(defaultMnemonic, message);
	}

	public void println(Object message) {
		println(String.valueOf(message));
	}

	public void println(String message, Throwable t) {
		// The throwable appears through its toString, so no stack trace is written.
		println(message + ": " + t);
	}

	public void println(String mnemonic, String message) {
		// Checked here, so every println overload obeys isEnabled.
		if (isEnabled())
			manager.write(subFacility, severity, mnemonic, message);
	}
}
