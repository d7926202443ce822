package com.cisco.archive;

import java.util.EventListener;

/**
 * Told when a recovery of this machine from an archive starts and when it ends.
 */
public interface ArchiveRecoveryListener extends EventListener {
	/**
	 * Called when a recovery starts, with an event whose flag is true.
	 */
	public void archiveRecovering(ArchiveRecoveryEvent event);

	/**
	 * Called when the recovery ends, with an event whose flag is false.
	 */
	public void archiveRecovered(ArchiveRecoveryEvent event);
}
