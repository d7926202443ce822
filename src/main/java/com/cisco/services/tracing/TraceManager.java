package com.cisco.services.tracing;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The traces of one facility. A line reads
 * <code>[time ]%FACILITY-SUBFACILITY-SEVERITY-MNEMONIC:message</code> and goes to every writer
 * of the {@link TraceWriterManager}.
 */
public class TraceManager {
	private final String name;
	private final TraceWriterManager writers = new TraceWriterManager();
	/**
	 * Keeps sub facilities in the order they were first added and drops duplicates.
	 */
	private final Set subFacilities = new LinkedHashSet();
	private final Map traces = new HashMap();
	private volatile boolean timeStamp;

	TraceManager(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public TraceWriterManager getTraceWriterManager() {
		return writers;
	}

	public void enableTimeStamp() {
		timeStamp = true;
	}

	public synchronized void addSubFacility(String subFacility) {
		subFacilities.add(subFacility);
	}

	public synchronized String[] getSubFacilities() {
		return (String[]) subFacilities.toArray(new String[0]);
	}

	/** The same sub facility and severity always give the same trace. */
	public ConditionalTrace getConditionalTrace(String subFacility, int severity) {
		return (ConditionalTrace) getTrace(subFacility, severity, true);
	}

	public UnconditionalTrace getUnconditionalTrace(String subFacility, int severity) {
		return (UnconditionalTrace) getTrace(subFacility, severity, false);
	}

	/**
	 * Synchronized so two threads asking for the same key get one instance.
	 */
	private synchronized Trace getTrace(String subFacility, int severity, boolean conditional) {
		// The C or U prefix keeps conditional and unconditional traces of the same sub facility
		// and severity apart, so the casts in the getters hold. Sub facility "DB" at severity 3
		// gives "CDB.3" or "UDB.3".
		String key = (conditional ? "C" : "U") + subFacility + '.' + severity;
		Trace t = (Trace) traces.get(key);
		if (t == null) {
			t = conditional ? (Trace) new ConditionalTrace(this, subFacility, severity)
					: new UnconditionalTrace(this, subFacility, severity);
			traces.put(key, t);
		}
		return t;
	}

	void write(String subFacility, int severity, String mnemonic, String message) {
		StringBuffer line = new StringBuffer();
		// A new SimpleDateFormat is made per line because the class is not thread-safe and this
		// part runs unsynchronized. The stamp has no year.
		if (timeStamp)
			line.append(new SimpleDateFormat("MMM dd HH:mm:ss.SSS").format(new Date())).append(' ');
		// Manager "APP", sub facility "DB", severity 3, mnemonic "ERR" and message "down" give
		// "%APP-DB-3-ERR:down".
		line.append('%').append(name).append('-').append(subFacility).append('-').append(severity)
				.append('-').append(mnemonic).append(':').append(message);
		writers.write(line.toString());
	}
}
