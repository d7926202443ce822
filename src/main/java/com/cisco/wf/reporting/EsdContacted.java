package com.cisco.wf.reporting;

import java.io.Serializable;

/**
 * One ESD (CSQ) a contact was queued to, and whether it still waits there.
 */
public class EsdContacted implements Serializable {
	private final int esdId;
	/**
	 * A new entry counts as queued until setIsQueued(false) is called.
	 */
	private boolean isQueued = true;

	public EsdContacted(int esdId) {
		this.esdId = esdId;
	}

	public int getEsdId() {
		return esdId;
	}

	public boolean getIsQueued() {
		return isQueued;
	}

	public void setIsQueued(boolean isQueued) {
		this.isQueued = isQueued;
	}
}
