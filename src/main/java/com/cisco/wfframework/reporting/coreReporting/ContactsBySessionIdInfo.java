package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.wfframework.reporting.ui.Report;

/**
 * This class provides the main panel to report the contacts of a session.
 */
public class ContactsBySessionIdInfo extends ContactsBySessionIdTableReport implements CoreDef
{
	
	public ContactsBySessionIdInfo(Report report, String id, String rptID) throws Exception
	{
		// The data manager is created first because the table report reads its rows through it.
		super(new ContactsBySessionIdDM(id), report, rptID);
	}
}
