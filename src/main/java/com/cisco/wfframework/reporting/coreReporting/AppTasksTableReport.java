/*
 * Table report that treats the first cell of a pressed row as an application task id. When that
 * cell parses as a long, it becomes the key of the "Contacts By Application Task ID" view and the
 * panel's last selection. Right-clicks open the popup, and menu actions are passed to
 * handleMenuItemSelection.
 */
package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.common.ui.reporting.datacollector.DataManager;
import com.cisco.wfframework.reporting.ui.Report;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

/**
 * This class is the table report used for the MA view's
 * Application tasks table ..
 */
public class AppTasksTableReport extends TableCoreReport 
	implements CoreDef, 
		MouseListener, ActionListener {

	
	public AppTasksTableReport(DataManager dataManager, Report report, String s)
			throws Exception {
		super(s, dataManager, report);
        // Starts the linked view with an empty key until a row is pressed.
        report.setReportViewKey ("Contacts By Application Task ID", "");
	}
	
	public synchronized void mousePressed(MouseEvent e) {

		if (e.getSource() instanceof JTable) {
			if (!table.table.getSelectionModel().isSelectionEmpty()) {

				// With several rows selected, the lowest selected index decides the id.
				int esdindx = table.table.getSelectionModel()
						.getMinSelectionIndex();

				String appTaskId = table.table.getValueAt(esdindx, 0).toString();

				try {
					// A first cell that is not numeric makes the method return without touching
					// the view key or selection.
					Long.parseLong(appTaskId);
				} catch (NumberFormatException ne) {
					return;
				}		
				
				report.setReportViewKey ("Contacts By Application Task ID", appTaskId);
				resetLastSelection (report.getCurrentPanelId (), appTaskId, new String [] {"Contacts By Application Task ID"});
			}
		}

	}

	public synchronized void mouseClicked(MouseEvent e) {

		// Exact equality means a right-click with a modifier key held does not open the popup.
		if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
			showPopUp(e);
		}

	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

    public void actionPerformed(ActionEvent ev) {
    	handleMenuItemSelection(ev);
    }

}
