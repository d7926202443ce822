/*
 * Builds the real-time application tasks table report from AppTasksRealTimeTableReport and a new
 * AppTasksRealTimeDM.
 */
package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.wfframework.reporting.ui.Report;

public class AppTasksRealTime extends AppTasksRealTimeTableReport 
	implements CoreDef
{

public AppTasksRealTime(Report report, String title) 
	throws Exception
{
	super(
		new AppTasksRealTimeDM(), report, title);
}
}
