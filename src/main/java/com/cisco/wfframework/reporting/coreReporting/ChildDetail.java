package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.wf.subsystems.corereporting.ContactData;

/**
 * This class is used to define a child for this 1 level hierarchy
 */
class ChildDetail {

	private final String type;
	private final ContactData child;

	/**
	 * Pairs a child contact with its type string; both fields are fixed once constructed.
	 */
	ChildDetail(String type, ContactData child) {
		this.type = type;
		this.child = child;
	}

	String getType() {
		return type;
	}

	ContactData getChild() {
		return child;
	}
}
