package com.cisco.wf.subsystems.rmcm;

/**
 * Settings of the resource manager / contact manager subsystem read by the real-time statistics:
 * whether a counter may go below zero (check flag set: it is held at zero) and how often the
 * statistics are dumped to the log.
 */
public class SubsystemRmCm {
	private static final SubsystemRmCm INSTANCE = new SubsystemRmCm();

	private final boolean checkRTDMCounters = true;
	private final long icdStatsDumpInterval = 5 * 60 * 1000;

	public static SubsystemRmCm instance() {
		return INSTANCE;
	}

	public boolean getCheckRTDMCountersFlag() {
		return checkRTDMCounters;
	}

	public long getICDStatsDumpInterval() {
		return icdStatsDumpInterval;
	}
}
