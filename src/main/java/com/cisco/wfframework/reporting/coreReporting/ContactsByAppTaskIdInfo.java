/*
 * Binds the contacts-by-task table report to a data manager built for the given application task
 * ID.
 */
package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.wfframework.reporting.ui.Report;

public class ContactsByAppTaskIdInfo extends ContactsByAppTaskIdTableReport implements CoreDef{

	public ContactsByAppTaskIdInfo(Report report, String appTaskId, String title) throws Exception
	{
		super(new ContactsByAppTaskIdDM(appTaskId), report , title);
	}
}
