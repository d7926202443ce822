package com.cisco.common.ui.reporting;

/**
 * Additions for Outbound Campaign Reporting
 */
public interface SIPObDef {
	/**
	 * Report titles for outbound campaign statistics.
	 */
	public static final String OB_CAMPAIGN_STATS = "Outbound Campaign Stats";
	public static final String OVERALL_OB_STATS = "Overall Outbound Stats";
}
