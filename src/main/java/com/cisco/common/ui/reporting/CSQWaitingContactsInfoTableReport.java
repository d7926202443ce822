/*
 * Turns clicks on the CSQ waiting-contacts table into a selected contact. A right-click with no
 * other modifier opens the inherited pop-up menu and stops there. Any other click on the table
 * reads the first column of the topmost selected row, stores it on the table, writes it to the
 * report under the IMPLID view key, and records it as the last selection for the current panel.
 * The remaining mouse callbacks do nothing.
 */
package com.cisco.common.ui.reporting;

import com.cisco.common.ui.reporting.datacollector.DataManager;
import com.cisco.wfframework.reporting.ui.Report;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

/**
 * <p> Table Report for the CSQ Waiting Contacts Info Report. </p>
 */
public class CSQWaitingContactsInfoTableReport extends TableReport
	implements IAQDef, MouseListener, ActionListener{
  /*--- Constructor ---*/

    public CSQWaitingContactsInfoTableReport(String title,
                                        DataManager dManager, Report r) throws Exception {
        super(title, dManager, r);
	// Puts an entry with an empty key and an empty value into the inherited lastSelection before
	// any click has recorded a selection.
	lastSelection.put(new String(""), new String(""));
  }


    // MouseListener interface
    public void mousePressed(MouseEvent e) {

    }

    public synchronized void mouseClicked(MouseEvent e) {
        // This is an equality test, not a bit test, so a right-click with Shift or Ctrl held falls
        // through to the selection branch instead of opening the menu.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            //popup menu
            super.showPopUp(e);
            return;
        }

        if ((e.getSource() instanceof JTable)) {
            if (!table.table.getSelectionModel().isSelectionEmpty()) {
                // With several rows selected, only the lowest index is used, and column 0 must
                // hold a String for the cast to succeed.
                int esdindx = table.table.getSelectionModel().
                    getMinSelectionIndex();
		String implID = (String) table.table.getValueAt(esdindx,0);
		table.setImplID(implID);
		report.setReportViewKey(IMPLID, implID);
		resetLastSelection(report.getCurrentPanelId(), implID,
			new String[] {IMPLID});

            }
        }
    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }

    public void mouseReleased(MouseEvent e) {

    }
}
