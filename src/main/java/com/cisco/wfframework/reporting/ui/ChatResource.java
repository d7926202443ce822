package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.reporting.ChatDef;
import com.cisco.common.ui.reporting.TableReport;
import com.cisco.wfframework.reporting.datacollector.ChatResourcesDM;

/**
 * The chat resources and their statistics.
 */
public class ChatResource extends TableReport implements ChatDef {

    /**
     * Same shape as ChatOverall, but the data collector is a ChatResourcesDM built for
     * CHAT_RESOURCE, with the same single empty entry in lastSelection.
     */
    public ChatResource(String reportName, Report r) throws Exception {
        super(reportName, new ChatResourcesDM(CHAT_RESOURCE), r);
        lastSelection.put(new String(""), new String(""));
    }
}
