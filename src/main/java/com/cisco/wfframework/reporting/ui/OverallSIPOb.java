package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.reporting.SIPObDef;
import com.cisco.common.ui.reporting.TableReport;
import com.cisco.wfframework.reporting.datacollector.GenericDM;

/**
 * The overall statistics, with the outbound columns when outbound is enabled.
 */
public class OverallSIPOb extends TableReport implements SIPObDef {

    public OverallSIPOb(String reportName, Report r) throws Exception {
        // The GenericDM gets the title text that Report uses as the overall stats panel id, not
        // the reportName this panel is opened with.
        super(reportName, new GenericDM("Overall Cisco Unified Contact Center Express Stats"), r);
        lastSelection.put(new String(""), new String(""));
    }
}
