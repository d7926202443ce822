package com.cisco.wf.subsystems.edbs.reporting.ui;

import com.cisco.common.ui.reporting.TableReport;
import com.cisco.common.ui.widget.JTablePanel;
import com.cisco.wf.subsystems.edbs.reporting.datacollector.DBStatisticsDM;

import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * Table report that shows DB statistics collected by DBStatisticsDM.
 */
public class DBStatistics extends TableReport {


  public JPopupMenu popup = null;
  public long currentTimeStamp = 0;
  private Hashtable popupMenuItems = null;
  private JLabel status = null;
  private JTablePanel table = null;

  public DBStatistics() throws Exception {
    // Creating the data manager can throw, so building this report propagates that failure to the
    // caller. No real-time Report hosts it: the table is built from the data manager's polls.
    super("DBStatistics", new DBStatisticsDM(), null);
  }



}
