/*
 * Holds a single tracing service for the database sub-facility, built eagerly when the class is
 * loaded. The constructor turns four trace levels on or off from system properties: 7 from
 * WFF_DB_DEBUGGING, 6 from WFF_DB_INFORMATIONAL, 5 from WFF_DB_NOTIFICATION and 4 from
 * WFF_DB_WARNING.
 */
package com.cisco.wf.subsystems.edbs;

import com.cisco.wfframework.system.WFTracingService;

/**
 * Tracing service to be used in the WFF Database Subsystem (EDBS).
 *
 */
public class WFEDBSTraceService {

	protected static final String SUB_FACILTIY_NAME = "DB";

	/**
	 * Built during class initialization, so the properties are read once; changing them later has
	 * no effect.
	 */
	private static WFEDBSTraceService instance = new WFEDBSTraceService();

	/**
	 * @return the single instance
	 */
	public static WFEDBSTraceService instance() {
		return instance;
	}

	WFTracingService tracingService = null;

	/**
	 * Constructor
	 */
	private WFEDBSTraceService() {
		tracingService = new WFTracingService();
		// The sub-facility is set up before any level is enabled or disabled.
		tracingService.setupSubFacilities(SUB_FACILTIY_NAME);

		// Set the appropriate settings for the subfacility
		// (levels: 7 debugging, 6 informational, 5 notification, 4 warning)
		String debugValue = System.getProperty("WFF_DB_DEBUGGING");
		// An unset property leaves that level as WFTracingService set it up.
		if (debugValue != null) {
			// Boolean.valueOf yields true only for "true" in any case; any other value, such as
			// "yes" or "1", disables the level.
			boolean flag = (Boolean.valueOf(debugValue)).booleanValue();
			if (flag) {
				tracingService.enable(7);
			} else {
				tracingService.disable(7);
			}
		}

		String infoValue = System.getProperty("WFF_DB_INFORMATIONAL");
		if (infoValue != null) {
			boolean flag = (Boolean.valueOf(infoValue)).booleanValue();
			if (flag) {
				tracingService.enable(6);
			} else {
				tracingService.disable(6);
			}
		}

		String notifyValue = System.getProperty("WFF_DB_NOTIFICATION");
		if (notifyValue != null) {
			boolean flag = (Boolean.valueOf(notifyValue)).booleanValue();
			if (flag) {
				tracingService.enable(5);
			} else {
				tracingService.disable(5);
			}
		}

		String warnValue = System.getProperty("WFF_DB_WARNING");
		if (warnValue != null) {
			boolean flag = (Boolean.valueOf(warnValue)).booleanValue();
			if (flag) {
				tracingService.enable(4);
			} else {
				tracingService.disable(4);
			}
		}

	}

	/**
	 * @return the tracing service
	 */
	public WFTracingService getTracingService() {
		return tracingService;
	}

}
