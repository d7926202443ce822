package com.cisco.wf.subsystems.rmcm.msgs;

import java.io.Serializable;

/**
 * Base for messages about one Agent Device, keyed by its resource id and the IP address of its
 * URI. Both fields are stored as given, so either may be null.
 */
public abstract class ADMsg implements Serializable {

	///////////////////////////////////////////////////////////////////////////

	/**
	 * Resource id of the Agent Device to which this message applies.
	 */
	protected String resID;

	/**
	 * This field holds the ip address associated with the URI of the AD.
	 */
	protected String ipAddress;

	///////////////////////////////////////////////////////////////////////////

	/**
	 * Cosntruct a new AD message.
	 */
	public ADMsg(String resID, String ipAddress) {
		this.resID = resID;
		this.ipAddress = ipAddress;
	}

	/**
	 * Retrieve the resouce id of the AD to which this message applies.
	 *
	 * @return AD id.
	 */
	public String getResID() {
		return resID;
	}


	public String getIPAddress() {
		return ipAddress;
	}

	/**
	 * Retrieve a human readable description of this AD message. Used for
	 * logging purposes. Assumed to indicate class name of the message type but
	 * target writers of the subclasses may override to supply further detail
	 * (e.g., parameter values).
	 *
	 * @return AD Message Description.
	 */
	public String getDescription() {
		// Gives the runtime class name, so a subclass that does not override this shows its own
		// class in log text.
		return this.getClass().toString();
	}
}
