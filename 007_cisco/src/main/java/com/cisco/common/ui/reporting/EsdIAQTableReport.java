/*
 * Shows IP ICD statistics in a table fed by a DataManager, with a status bar giving the collection
 * start time. The constructor builds the status bar. When a manager is given, startDataPoller
 * shows the manager's current data, registers this report as its listener and runs the manager on
 * its own thread. Each later updatedData call hands the new Vector to the Swing event thread.
 * Clicking a selected row makes that row's first-column value the key of the detail view.
 */
package com.cisco.common.ui.reporting;

import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.reporting.datacollector.DataManager;
import com.cisco.wfframework.reporting.ui.Report;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class EsdIAQTableReport extends TableReport
    implements IAQDef, MouseListener, ActionListener  {

    /**
     * The table and label are changed inside invokeLater, so Swing components are only touched on
     * the event thread and not on the thread that delivers the data.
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

    public void setTableData(Vector data) {
        super.setTableData(data);
    }

    public synchronized void mouseClicked(MouseEvent e) {
        // Only an exact right-button modifier set opens the popup. A right click with Shift held,
        // for example, falls through to the selection branch.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            showPopUp(e);
        } else {
        if (e.getSource() instanceof JTable &&
                 !table.table.getSelectionModel().isSelectionEmpty()) {
             // With several rows selected the lowest index wins. Its column 0 value names both the
             // detail view key and the remembered last selection.
             int esdindx = table.table.getSelectionModel().
                     getMinSelectionIndex();
             String esdName = (String) table.table.getValueAt(esdindx, 0);
             table.setEsdName(esdName);
             report.setReportViewKey("Detail Resource IP ICD Stats", esdName);
             resetLastSelection(report.getCurrentPanelId(), esdName,
                                new String[] {
                                "Detail Resource IP ICD Stats"});
         }
         }
    }

    public synchronized void mousePressed(MouseEvent e) {
     }

    public EsdIAQTableReport(DataManager manager, Report report) throws
            Exception {

        super("CSQ IP ICD Stats");
        // The detail view key starts empty until a row is clicked.
        report.setReportViewKey("Detail Resource IP ICD Stats", "");
        this.report = report;
        this.manager = manager;
        setLayout(new BorderLayout());
        super.createPopupMenu();
        // status must exist before startDataPoller runs, because setStatusBarLabel writes into it
        // and reads the report assigned above.
        statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        statusPanel.add(new JLabel("CSQ IP ICD Stats" + " Collected Since: "));
        status = new JLabel("N/A");
        statusPanel.add(status);
        add(statusPanel, BorderLayout.SOUTH);
        TableReport.lastSelection.put(new String(""), new String(""));

        // With a null manager the table stays empty and the label stays N/A.
        if (manager != null) {
            startDataPoller();
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void actionPerformed(ActionEvent event){
        handleMenuItemSelection(event);
    }


    public void startDataPoller() throws Exception {

        Data data = manager.getData();

        if ( (data != null) && (data.getData() instanceof Vector) ) {
            setTableData((Vector) data.getData());
            setStatusBarLabel();
        }
        // The listener is added before the thread starts, so it is in place before the manager
        // begins running.
        managerThread = new Thread(manager);
        manager.addDataListener(this);
        managerThread.start();
    }


    void setStatusBarLabel() {
         status.setText(report.getIAQStartTime());
     }
}
