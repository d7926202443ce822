/*
 * Database activity table report; only the two-argument constructor attaches a DbInfoDM data
 * manager, and it also puts an empty-string entry into lastSelection.
 */
package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.reporting.DbDef;
import com.cisco.common.ui.reporting.TableReport;
import com.cisco.wfframework.reporting.datacollector.DbInfoDM;

public class DbActivity extends TableReport
	implements DbDef {

    public DbActivity(String reportName) throws Exception {
		super(reportName);
	}
	
	public DbActivity(String reportName, Report r) throws Exception {
		super(reportName,new DbInfoDM(),r);
		lastSelection.put(new String(""), new String(""));
	}
}
