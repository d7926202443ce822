package com.cisco.wf.reporting;

import java.io.Serializable;

/**
 * MismatchCounter: class for storing the mismatch count of a waiting contact.
 */

public class MismatchCounter implements Serializable {

	private int contactId;
	private int count;
	
	/**
	 * Argument order is count first, then contact id.
	 */
	public MismatchCounter(int count, int contactId) {
		this.count = count;
		this.contactId = contactId;
	}

	public int getContactId() {
		return contactId;
	}
    
	public void incrementMismatchCount() {
		count = count + 1;
	}

	public int getMismatchCount() {
		return count;
	}


};
