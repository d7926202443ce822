package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.wfframework.reporting.ui.Report;

/**
 * This class represents the report that is the table view of all contacts
 */
public class ContactRealTimeInfo extends ContactRealTimeInfoTableReport implements CoreDef
{

	public ContactRealTimeInfo (Report report, String title) throws Exception 
    {
		// Each instance builds its own data manager.
		super (new ContactRealTimeInfoDM (), report,  title);
    }
}
