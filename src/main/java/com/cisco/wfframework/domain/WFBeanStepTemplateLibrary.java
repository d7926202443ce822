package com.cisco.wfframework.domain;

import com.cisco.wfframework.obj.WFClassLocation;

/**
 * A library of JavaBean step templates, whose classes come from one class location.
 */
public class WFBeanStepTemplateLibrary extends WFStepTemplateLibrary {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty; templates loaded from the location are added through addStepTemplate.
	 */
	public WFBeanStepTemplateLibrary(WFClassLocation location) {
		super(location);
	}
}
