/*
 * Table report for preview outbound campaigns built on GenericDM, which both constructors give the
 * same fixed request name; the constructor taking a Report also puts an empty-string entry into
 * the inherited lastSelection map.
 */
package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.reporting.IAQDef;
import com.cisco.common.ui.reporting.TableReport;
import com.cisco.wfframework.reporting.datacollector.GenericDM;

public class OutboundCampaign extends TableReport
	implements IAQDef {
        public OutboundCampaign(String reportName) throws Exception {
            super(reportName,new GenericDM("Preview Outbound Campaign Cisco Unified Contact Center Express Stats"));
        }

        public OutboundCampaign(String reportName, Report r) throws Exception {
            super(reportName,new GenericDM("Preview Outbound Campaign Cisco Unified Contact Center Express Stats"),r);
	        lastSelection.put(new String(""), new String(""));
    }
}
