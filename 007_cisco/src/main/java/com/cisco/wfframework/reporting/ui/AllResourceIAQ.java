/*
 * Shows all-resource IAQ data as a table that an AllResourceIAQDM poller keeps current from its
 * own thread. The constructor builds a status bar and then calls startDataPoller. That method
 * loads one snapshot synchronously, registers this panel as a listener and then starts the poller
 * thread. Each later snapshot arrives through updatedData, which hands the table update and the
 * status refresh to the Swing event thread. The status label shows the report's IAQ start time
 * rather than the snapshot's own timestamp.
 */
package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.reporting.IAQDef;
import com.cisco.common.ui.reporting.TableReport;
import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.widget.JTablePanel;
import com.cisco.wfframework.reporting.datacollector.AllResourceIAQDM;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 *  This panel to show all-resource IAQ data in table format.
 *
 */
public class AllResourceIAQ extends TableReport implements IAQDef{

    public JPopupMenu popup = null;
    public long currentTimeStamp = 0;
    private Hashtable popupMenuItems = null;
    private JTablePanel table = null;

    /**
     *  Update the UI with the updated data.
     *
     *  @param  uData Updated data.
     */
    public void updatedData (final Data uData) {
        final Vector vector = (Vector) uData.getData();
        // Runs on the event dispatch thread because updatedData is called from the poller thread;
        // invokeLater returns at once, so the poller does not wait for the table to redraw.
        Runnable updateReport = new Runnable() {
            public void run() {
                setTableData (vector);
                setStatusBarLabel();                
            }
        };

        try {
            SwingUtilities.invokeLater(updateReport);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     *  Set new data to the table report.
     *  
     */
    public void setTableData(Vector data) {
        super.setTableData(data);
    }
    
    /**
     *  Set status bar label.
     */
    void setStatusBarLabel (){
        // Reads the start time from report, so report must be non-null whenever this runs.
        status.setText (report.getIAQStartTime());
    }

    /**
     *  Constructor.
     *
     */
    public AllResourceIAQ (String title) throws Exception {
        super(title, new AllResourceIAQDM());
    }
    
    /**
     *  Constructor.
     *
     */
    public AllResourceIAQ (String title, Report report) throws Exception {
        super(title);
        this.report = report;
        manager = new AllResourceIAQDM();
        setLayout(new BorderLayout());
        super.createPopupMenu();
        statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        statusPanel.add(new JLabel(title + " Collected Since: "));
        status = new JLabel ("N/A");
        statusPanel.add(status);
        add(statusPanel, BorderLayout.SOUTH);
        lastSelection.put (new String (""), new String (""));
        if (manager != null) {
            startDataPoller();     
        }
    }

    /**
     *  Start pulling IAQ data.
     *
     */
    public void startDataPoller() throws Exception {
        // The first snapshot is shown before the thread starts, so the table is filled from the
        // beginning; it is skipped unless the payload is a Vector.
        Data data = manager.getData();
        if ((data != null) && (data.getData() instanceof Vector)) {
            setTableData((Vector) data.getData());
            setStatusBarLabel (); 
        }
        managerThread = new Thread(manager);
        // Registered before the thread starts, so every update the running poller publishes
        // reaches updatedData.
        manager.addDataListener(this);
        managerThread.start();
    }
}
