package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.wfframework.reporting.ui.Report;

/**
 * This class provides the main panel to report the engine tasks of an application task.
 */
public class EngineTaskByAppTaskIdInfo extends EngineTaskByAppTaskIdTableReport implements CoreDef
{
	
	public EngineTaskByAppTaskIdInfo(Report report, String appTaskId, String rptID) throws Exception
	{
		// The data manager is bound to this application task ID for the lifetime of the panel.
		super(new EngineTaskByAppTaskIdDM(appTaskId), report, rptID);
	}
}
