/*
 * Builds a table report backed by a new AllResourceIAQDM; the form that also takes a Report puts
 * an empty-string entry into the inherited lastSelection map.
 */
package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.reporting.IAQDef;
import com.cisco.common.ui.reporting.TableReport;
import com.cisco.wfframework.reporting.datacollector.AllResourceIAQDM;

public class AllResourceIAQ extends TableReport
	implements IAQDef {

	public AllResourceIAQ(String reportName) throws Exception {
		super(reportName,new AllResourceIAQDM());
    }

	public AllResourceIAQ(String reportName, Report r) throws Exception {
		super(reportName,new AllResourceIAQDM(), r);
		lastSelection.put(new String(""), new String(""));
	}
}
