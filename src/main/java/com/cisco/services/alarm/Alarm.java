package com.cisco.services.alarm;

import com.cisco.services.tracing.ConditionalTrace;
import com.cisco.services.tracing.UnconditionalTrace;

/**
 * An alarm of one sub facility and severity. Its text reads
 * <code>%FACILITY-SUBFACILITY[-SEVERITY]-MNEMONIC: %[name=value][name=value]: </code>.
 */
public class Alarm {
	private final String facility;
	private final String subFacility;
	private final int severity;
	private final DefaultAlarmWriter writer;
	private final ConditionalTrace debug;
	private final UnconditionalTrace error;

	Alarm(String facility, String subFacility, int severity, DefaultAlarmWriter writer,
			ConditionalTrace debug, UnconditionalTrace error) {
		this.facility = facility;
		this.subFacility = subFacility;
		this.severity = severity;
		this.writer = writer;
		this.debug = debug;
		this.error = error;
	}

	/**
	 * Formats the alarm with its parameters and hands it to the writer; without a writer it is
	 * only traced as an error.
	 */
	public void send(String mnemonic, ParameterList params) {
		// E.g. facility "APP", sub facility "DB", severity 3, mnemonic "DOWN" and one parameter
		// host=a give "%APP-DB-3-DOWN: %[host=a]: ".
		StringBuffer sb = new StringBuffer().append('%').append(facility).append('-').append(subFacility);
		// A negative severity leaves the severity field out.
		if (severity >= 0)
			sb.append('-').append(severity);
		sb.append('-').append(mnemonic).append(": %");
		// Null params give no brackets: the text ends in ": %: ".
		String[] names = params == null ? new String[0] : params.getParameterNames();
		for (int i = 0; i < names.length; i++)
			sb.append('[').append(names[i]).append('=').append(params.getParameterValue(names[i])).append(']');
		String text = sb.append(": ").toString();
		// Traced before sending, whether or not the writer later queues the alarm.
		if (debug != null && debug.isEnabled())
			debug.println(mnemonic, "alarm " + text);
		// With neither a writer nor an error trace the alarm is dropped without a trace.
		if (writer != null)
			writer.send(severity, text);
		else if (error != null)
			error.println(mnemonic, "no alarm writer, alarm lost: " + text);
	}
}
