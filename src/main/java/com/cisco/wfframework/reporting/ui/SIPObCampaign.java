package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.reporting.SIPObDef;
import com.cisco.common.ui.reporting.TableReport;
import com.cisco.wfframework.reporting.datacollector.GenericDM;

/**
 * The agent outbound campaigns and their statistics.
 */
public class SIPObCampaign extends TableReport implements SIPObDef {

    public SIPObCampaign(String reportName, Report r) throws Exception {
        // The collector is built from this fixed text alone. Unlike the IAQ report, no name is
        // passed in by the caller.
        super(reportName, new GenericDM("Preview Outbound Campaign Cisco Unified Contact Center Express Stats"), r);
        lastSelection.put(new String(""), new String(""));
    }
}
