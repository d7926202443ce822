package com.cisco.wfframework;

/**
 * This class represents the Domain that is
 * not explicitly specified.
 */
public class WFFrameworkDomainNull implements WFFrameworkDomain {

    /**
     * A fixed name that every unspecified domain reports.
     */
    protected final static String NAME = "Cisco Application Null Domain";

	/**
	 * The only constructor for this object
	 */
	public WFFrameworkDomainNull() {
		super();
	}

	/**
	 * Returns the name of the domain.
	 * 
	 * @return String - the name of the domain
	 */
	public String getName() {
		return WFFrameworkDomainNull.NAME;
	}
}
