package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.wfframework.reporting.ui.Report;

/**
 * <P>Core Reporting <code>Real Time</code> report for showing SessionsRealTime related information in a
 * table. Data is gathered by SessionsRealTimeDM and passed to a table.
 * 
 */
public class SessionsRealTime extends SessionsRealTimeTableReport implements CoreDef
{
	/**
	 * Class Constructor creates the real time sessions table report backed by a new
	 * <code>SessionsRealTimeDM</code>.
	 * 
	 * @param  rpt The instance to the <code>Report</code> generating the table report.
	 * @param  title  The name of the report to be used to identify the report to the user.
	 * @throws Exception if something goes wrong creating the report.
	 */
	public SessionsRealTime(Report rpt, String title) throws Exception 
	{
		// Each report builds its own data manager, so each instance polls on its own.
		super(new SessionsRealTimeDM(), rpt, title);
	}

}
