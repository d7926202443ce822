package com.cisco.wfframework.domain;

import com.cisco.wfframework.obj.WFLocation;

import java.util.Vector;

/**
 * The step templates a domain offers from one location.
 */
public abstract class WFStepTemplateLibrary implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected WFLocation location;
	/**
	 * A Vector, so each single call is synchronized, but walking the list is not.
	 */
	protected Vector stepTemplates = new Vector();

	protected WFStepTemplateLibrary(WFLocation location) {
		this.location = location;
	}

	public WFLocation getLocation() {
		return location;
	}

	/**
	 * Returns the live vector, not a copy, so changes made by a caller change the library.
	 */
	public Vector getStepTemplates() {
		return stepTemplates;
	}

	public void addStepTemplate(WFStepTemplate template) {
		// There is no check for duplicates or null, so adding the same template twice lists it
		// twice.
		stepTemplates.addElement(template);
	}
}
