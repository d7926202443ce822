package com.cisco.archive;

import java.util.EventObject;

/**
 * A recovery from an archive started (recovering true) or ended.
 */
public class ArchiveRecoveryEvent extends EventObject {
	/**
	 * True for the start of a recovery, false for its end.
	 */
	private final boolean recovering;

	/**
	 * Package-private, so only classes in this package create these events.
	 */
	ArchiveRecoveryEvent(Object source, boolean recovering) {
		super(source);
		this.recovering = recovering;
	}

	public String toString() {
		return "ArchiveRecoveryEvent[" + (recovering ? "recovering" : "recovered") + "]";
	}
}
