package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.wfframework.reporting.ui.Report;

/**
 * This class represents the table view for the RTR application information. 
 */
public class ApplicationInfo extends ApplicationInfoTableReport implements CoreDef
{

	public ApplicationInfo (Report report, String title) throws Exception 
    {
		// Each instance builds its own data manager.
		super (new ApplicationInfoDM (), report,  title);
    }
}
