package com.cisco.wfframework.domain;

import com.cisco.wfframework.obj.WFImageInfo;
import com.cisco.wfframework.obj.WFLocation;
import com.cisco.wfframework.obj.WFStep;

/**
 * A kind of step offered by a domain: makes new steps of its type.
 */
public abstract class WFStepTemplate implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected WFLocation location;
	/**
	 * Public and mutable, unlike location, which only subclasses can reach.
	 */
	public WFCategory category;

	protected WFStepTemplate(WFLocation location, WFCategory category) {
		this.location = location;
		this.category = category;
	}

	/**
	 * Each call makes a new step of this template's type; failures are thrown rather than returned
	 * as null.
	 */
	public abstract WFStep createStep() throws Exception;

	public abstract String getTypeName();

	/**
	 * Both icons are returned as WFImageInfo, not as loaded images.
	 */
	public abstract WFImageInfo getSmallIcon();

	public abstract WFImageInfo getLargeIcon();
}
