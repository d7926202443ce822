package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.reporting.ChatDef;
import com.cisco.common.ui.reporting.TableReport;
import com.cisco.wfframework.reporting.datacollector.ChatOverallDM;

/**
 * The overall chat statistics.
 */
public class ChatOverall extends TableReport implements ChatDef {

    /**
     * Wraps a ChatOverallDM built for CHAT_OVERALL, then puts one entry with an empty key and an
     * empty value into lastSelection.
     */
    public ChatOverall(String reportName, Report r) throws Exception {
        super(reportName, new ChatOverallDM(CHAT_OVERALL), r);
        lastSelection.put(new String(""), new String(""));
    }
}
