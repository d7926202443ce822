/*
 * Table report for the overall waiting-contacts view, where a click selects one waiting contact. A
 * right-click with no other modifier opens the inherited pop-up and stops. Any other click on the
 * table takes the first column of the topmost selected row, stores it on the table, writes it to
 * the report under IMPLID, and passes it to resetLastSelection for the current panel. Unlike the
 * CSQ variant, it registers only as a MouseListener.
 */
package com.cisco.common.ui.reporting;

import com.cisco.common.ui.reporting.datacollector.DataManager;
import com.cisco.wfframework.reporting.ui.Report;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

/**
 * <p> Table Report for the Overall CSQ Waiting Contacts Info Report. </p>
 */
public class OverallWaitingContactsInfoTableReport extends TableReport
	implements IAQDef, MouseListener{
  /*--- Constructor ---*/

    public OverallWaitingContactsInfoTableReport (String title,
                                        DataManager dManager, Report r) throws Exception {
        super(title, dManager, r);
	lastSelection.put(new String(""), new String(""));
  }


    // MouseListener interface
    public void mousePressed(MouseEvent e) {

    }

    public synchronized void mouseClicked(MouseEvent e) {
        // Exact equality, so a right-click with a modifier key held goes to the selection branch
        // instead of the menu.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            //popup menu
            super.showPopUp(e);
            return;
        }

        if ((e.getSource() instanceof JTable)) {
            if (!table.table.getSelectionModel().isSelectionEmpty()) {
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
