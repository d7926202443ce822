package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.common.ui.reporting.TableReport;
import com.cisco.wfframework.reporting.datacollector.SessionActivityDM;

/**
 * The engine tasks report: the tasks running on each server (the engine's session activity).
 */
public class SessionActivity extends TableReport implements CoreDef {

    public SessionActivity(String reportName, Report r) throws Exception {
        // SessionActivityDM is built with no arguments; only the report name and parent report
        // come from the caller.
        super(reportName, new SessionActivityDM(), r);
        lastSelection.put(new String(""), new String(""));
    }
}
