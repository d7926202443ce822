package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.reporting.ChatDef;
import com.cisco.common.ui.reporting.TableReport;
import com.cisco.wfframework.reporting.datacollector.ChatCsqDM;

/**
 * The chat CSQs and their statistics.
 */
public class ChatCsq extends TableReport implements ChatDef {

    public ChatCsq(String reportName, Report r) throws Exception {
        // The data comes from a ChatCsqDM built for CHAT_CSQ, a constant inherited from ChatDef.
        super(reportName, new ChatCsqDM(CHAT_CSQ), r);
        lastSelection.put(new String(""), new String(""));
    }
}
