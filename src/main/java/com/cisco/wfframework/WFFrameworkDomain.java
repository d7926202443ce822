package com.cisco.wfframework;

/**
 * A domain of the framework: a named set of steps and variable types.
 */
public interface WFFrameworkDomain {
	/**
	 * The name is the only thing every framework domain has to supply.
	 */
	public String getName();
}
