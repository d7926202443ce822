package com.cisco.archive;

/**
 * Thrown when a recovery property is asked for while no recovery runs.
 */
public class ArchiveNotRecoveringException extends Exception {
	/**
	 * Only a message is kept; no cause is chained.
	 */
	public ArchiveNotRecoveringException(String message) {
		super(message);
	}
}
