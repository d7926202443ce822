package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.reporting.OverallWaitingContactsInfoTableReport;
import com.cisco.wfframework.reporting.datacollector.OverallWaitingContactsInfoDM;

/**
 * The contacts waiting in all CSQs.
 */
public class OverallWaitingContactsInfo extends OverallWaitingContactsInfoTableReport {

    /**
     * Unlike the per-CSQ waiting contacts report, this takes no CSQ name, and its data collector
     * is built with no arguments, because it covers all CSQs.
     */
    public OverallWaitingContactsInfo(String tableName, Report report) throws Exception {
        super(tableName, new OverallWaitingContactsInfoDM(), report);
    }
}
