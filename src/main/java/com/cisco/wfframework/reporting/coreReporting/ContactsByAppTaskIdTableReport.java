/*
 * Table report over a data manager whose first column holds contact IDs. Pressing a row with a
 * numeric ID points the report's "Detailed Info" view at that contact and resets the last
 * selection, a right-click shows the popup, and popup menu actions go to handleMenuItemSelection.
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

public class ContactsByAppTaskIdTableReport extends TableCoreReport implements
        CoreDef, MouseListener,ActionListener{

     public ContactsByAppTaskIdTableReport(DataManager dataManager, Report report, String title) throws Exception
     {
        super(title, dataManager, report);
        // Starts with an empty key so no contact detail is selected until a row is pressed.
        report.setReportViewKey("Detailed Info", "");

     }
      public synchronized void mousePressed(MouseEvent e) {


		if (!(e.getSource() instanceof JTable)) {

			return;
        }



		if(table.table.getSelectionModel().isSelectionEmpty()) {

			return;
		}

			// When several rows are selected, the lowest one is used.
			int esdindx = table.table.getSelectionModel().getMinSelectionIndex();



			String contactId = table.table.getValueAt(esdindx, 0).toString();



		try {

				// Blank placeholder rows and any ID outside the int range fail this parse and are
				// ignored.
				Integer.parseInt(contactId);

		} catch (NumberFormatException  ne) {

			return; //contactid is not number, ignore this selection.

		}




		 report.setReportViewKey("Detailed Info",contactId);

            resetLastSelection( report.getCurrentPanelId(),
                               contactId,
                               new String[]
                               {"Detailed Info"});



     }

      public synchronized void mouseClicked(MouseEvent e) {

		// Only an exact right-button mask opens the popup; a right-click with a modifier key held
		// gives a different value and does not match.
		if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {

			showPopUp(e);

		}

	}
      public void mouseEntered(MouseEvent e) {

    }
      public void mouseExited(MouseEvent e) {

    }



     public void mouseReleased(MouseEvent e) {}

     public void actionPerformed(ActionEvent e) {
        handleMenuItemSelection(e);
    }
}
