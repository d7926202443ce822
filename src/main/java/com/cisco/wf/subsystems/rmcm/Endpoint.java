package com.cisco.wf.subsystems.rmcm;

/**
 * A device a contact can be associated with, named by its access parameter (e.g. a CTI port's
 * directory number) and, while associated, the contact id string.
 */
public class Endpoint {
	final String accessParam;
	final String contactIDStr;

	public Endpoint(String accessParam, String contactIDStr) {
		this.accessParam = accessParam;
		this.contactIDStr = contactIDStr;
	}

	/**
	 * contactIDStr stays null while no contact is associated.
	 */
	public Endpoint(String accessParam) {
		this(accessParam, null);
	}
}
