/*
 * Builds the application-tasks-by-name table report from AppTasksByAppNameTableReport and a data
 * manager bound to one application name.
 */
package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.wfframework.reporting.ui.Report;

public class AppTasksByAppNameInfo extends AppTasksByAppNameTableReport 
	implements CoreDef
{
public AppTasksByAppNameInfo(Report report, String appName, String title) 
	throws Exception
{
	super(new AppTasksByAppNameDM(appName), 
			report, title);
}
}
