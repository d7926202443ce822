/*
 * Table report for IVR outbound campaigns: both constructors create an IvrObDM with the same fixed
 * request name, and the form taking a Report also adds an empty-string lastSelection entry.
 */
package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.reporting.IvrObDef;
import com.cisco.common.ui.reporting.TableReport;
import com.cisco.wfframework.reporting.datacollector.IvrObDM;

public class IvrObCampaign extends TableReport
	implements IvrObDef {
	
    public IvrObCampaign(String reportName) throws Exception {
		super(reportName,new IvrObDM("IVR Outbound Campaign Stats"));
    }
    
    public IvrObCampaign(String reportName, Report r) throws Exception {
        super(reportName,new IvrObDM("IVR Outbound Campaign Stats"),r);
	    lastSelection.put(new String(""), new String(""));
    }
}
