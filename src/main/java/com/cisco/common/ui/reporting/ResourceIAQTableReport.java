/*
 * Shows a table of statistics fed by a DataManager, under a caller-supplied title, with a status
 * bar giving the collection start time. The mouse handlers here do nothing. When a manager is
 * given, startDataPoller shows its current Vector data, registers this report as listener and
 * starts the manager on its own thread. updatedData then pushes each new Vector to the Swing event
 * thread.
 */
package com.cisco.common.ui.reporting;

import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.reporting.datacollector.DataManager;
import com.cisco.wfframework.reporting.ui.Report;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ResourceIAQTableReport extends TableReport
    implements IAQDef, MouseListener, ActionListener {

    /**
     * The update runs inside invokeLater so Swing is changed on the event thread rather than the
     * caller's.
     */
    public void updatedData(Data uData) {

        final Vector vector = (Vector) uData.getData();
        Runnable updateReport = new Runnable() {
            public void run() {
                setTableData(vector);
                setStatusBarLabel();
            }
        };

        try {
            SwingUtilities.invokeLater(updateReport);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

   public void setTableData(Vector data){
      super.setTableData(data);
   }

   public void mouseClicked(MouseEvent e) {}

   public void mousePressed(MouseEvent e) {}

   public ResourceIAQTableReport(String title, DataManager manager, Report report)
                        throws Exception {
      super(title);
      this.report = report;
      this.manager = manager;

      setLayout(new BorderLayout());
       super.createPopupMenu();
      statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      // The title is reused in the caption. A title X reads "X Collected Since:", followed by the
      // start time or N/A.
      statusPanel.add(new JLabel(title + " Collected Since: "));
      status = new JLabel("N/A");
      statusPanel.add(status);
      add(statusPanel, BorderLayout.SOUTH);
      TableReport.lastSelection.put(new String(""), new String(""));
      // report and status are assigned before this call because the first data load also updates
      // the label.
      if (manager != null)
         startDataPoller();
   }

   public void mouseReleased(MouseEvent e) {}

   public void mouseEntered(MouseEvent e) {}

   public void mouseExited(MouseEvent e) {}


   public void startDataPoller() throws Exception{

      Data data = manager.getData();

      // Data that is null or not a Vector is skipped here, leaving the table empty until an update
      // arrives.
      if( (data !=null) && (data.getData() instanceof Vector)) {
         setTableData((Vector) data.getData());
         setStatusBarLabel();
      }
      managerThread = new Thread(manager);
      manager.addDataListener(this);
      managerThread.start();
   }


   void setStatusBarLabel() {
             status.setText(report.getIAQStartTime());
   }
}
