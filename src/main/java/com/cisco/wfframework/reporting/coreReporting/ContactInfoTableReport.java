/*
 * Table report that reads the first cell of a pressed row as a contact id. If the value parses as
 * an int, it becomes the key of the "Detailed Info" view and the panel's last selection.
 * Right-clicks show the popup, and menu actions go to handleMenuItemSelection.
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
 * This class is a tabular display of contact information for a master contact ..
 */
public class ContactInfoTableReport extends TableCoreReport 
	implements CoreDef, 
		MouseListener, ActionListener {

	
	public ContactInfoTableReport(DataManager dataManager, Report report, String s)
			throws Exception {
		super(s, dataManager, report);
        // Empty key until a contact row is pressed.
        report.setReportViewKey ("Detailed Info", "");
	}
	
	public synchronized void mousePressed(MouseEvent e) {

		if (e.getSource() instanceof JTable) {
			if (!table.table.getSelectionModel().isSelectionEmpty()) {

				int esdindx = table.table.getSelectionModel()
						.getMinSelectionIndex();

				String contactId = table.table.getValueAt(esdindx, 0).toString();

				try {
					// Only ids within int range pass. For example, "3000000000" fails, and the
					// press is ignored.
					Integer.parseInt(contactId);
				} catch (NumberFormatException ne) {
					return;
				}		
				
				report.setReportViewKey ("Detailed Info", contactId);
				// Records the id as the last selection for this panel and the "Detailed Info"
				// view.
				resetLastSelection (report.getCurrentPanelId (), contactId, new String [] {"Detailed Info"});
			}
		}

	}

	public synchronized void mouseClicked(MouseEvent e) {

		// The popup opens only when the modifiers are exactly BUTTON3_MASK.
		if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
			showPopUp(e);
		}

	}

    public void mouseEntered (MouseEvent e) { }
    public void mouseExited (MouseEvent e) { }
    public void mouseReleased (MouseEvent e) { }

    public void actionPerformed(ActionEvent ev) {
    	handleMenuItemSelection(ev);
    }

}
