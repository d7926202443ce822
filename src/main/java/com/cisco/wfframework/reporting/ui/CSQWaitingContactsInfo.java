/*
 * Table report of contacts waiting in one queue: the queue name goes to a new
 * CSQWaitingContactsInfoDM, which the parent class pairs with the table name and owning Report.
 */
package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.reporting.CSQWaitingContactsInfoTableReport;
import com.cisco.wfframework.reporting.datacollector.CSQWaitingContactsInfoDM;

import javax.swing.JPopupMenu;

public class CSQWaitingContactsInfo extends CSQWaitingContactsInfoTableReport {

    public JPopupMenu popup = null;
    public long currentTimeStamp = 0;
    
    public CSQWaitingContactsInfo (String tableName, String queueName,Report report) throws Exception {
        super (tableName, new CSQWaitingContactsInfoDM(queueName), report);
    }
}
