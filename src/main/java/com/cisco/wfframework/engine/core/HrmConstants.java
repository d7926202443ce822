package com.cisco.wfframework.engine.core;

public interface HrmConstants {

	static final String TRACE_FACILITY_NAME = "MIVR";
	static final String SUB_FACILTIY_NAME_HR = "HR_MGR";
	
	/**
	 * In milliseconds: 3600000 is one hour.
	 */
	static final long DESTROY_TIMEOUT = 3600000; // wait until data store is
													// empty, an hour max
	static final String DEFAULT_JDBC_DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";
	
	/**
	 * The comment describes the values: -1 waits indefinitely, while 0 fails at once when the
	 * queue is full.
	 */
	static final long ENQUEUE_TIMEOUT = -1; /*
												 * 0 times out immediately if
												 * queue is full; -1 waits
												 * indefinitely
												 */
	static final String  HRM_MODULE_NAME =	"HISTORICAL_REPORTING_MANAGER";
	
	/*
	 * Declaring hard-coded values
	 */
	static final int DB_MAX_STUCK_TIME = 5;
	/**
	 * In milliseconds: 1800000 is 30 minutes between timer runs. With DB_MAX_STUCK_TIME at 5 runs,
	 * detection spans about two hours.
	 */
	static final long DB_STUCK_TIMER_SCHEDULE = 1800000;

}
