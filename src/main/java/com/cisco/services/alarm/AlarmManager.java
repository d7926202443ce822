package com.cisco.services.alarm;

import com.cisco.services.tracing.ConditionalTrace;
import com.cisco.services.tracing.UnconditionalTrace;

/**
 * Creates the alarms of one facility, all sent through one writer.
 */
public class AlarmManager {
	private final String facility;
	private final DefaultAlarmWriter writer;
	private final ConditionalTrace debug;
	private final UnconditionalTrace error;

	public AlarmManager(String facility, DefaultAlarmWriter writer, ConditionalTrace debug,
			UnconditionalTrace error) {
		this.facility = facility;
		this.writer = writer;
		this.debug = debug;
		this.error = error;
	}

	/**
	 * @param severity 0 (emergency) to 7 (debug), or -1 for none
	 */
	public Alarm createAlarm(String subFacility, int severity) {
		// Every alarm shares this manager's facility, writer and traces; each call makes a new
		// Alarm.
		return new Alarm(facility, subFacility, severity, writer, debug, error);
	}
}
