/*
 * Table report for CSQ statistics whose row clicks drive two related views. Construction titles it
 * ESD_IAQ and blanks the RESOURCE_IAQ and CSQ_WAITING_CONTACTS_INFO view keys on the report. A
 * right-click with no other modifier opens the inherited pop-up. Any other click on the table
 * copies the first-column name of the topmost selected row onto the table, into both view keys,
 * and into the last selection for the current panel.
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
 * <p> Table Report for the CSQ Stats Report. </p>
 */
public class EsdIAQTableReport extends TableReport implements IAQDef, MouseListener, ActionListener{
  /*--- Constructor ---*/

    public EsdIAQTableReport(DataManager dManager, Report r) throws Exception {
        super(ESD_IAQ, dManager, r);
	// Both keys start as BLANK, so they hold no CSQ name until a row is clicked.
	r.setReportViewKey(RESOURCE_IAQ, BLANK);
	r.setReportViewKey(CSQ_WAITING_CONTACTS_INFO, BLANK);
	lastSelection.put(new String(""), new String(""));
  }


    // MouseListener interface
    public synchronized void mousePressed(MouseEvent e) {
    }

    public synchronized void mouseClicked(MouseEvent e) {
        // Exact equality, so a right-click with a modifier key held goes to the selection branch
        // instead.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            //popup menu
            super.showPopUp(e);
            return;
        }

        if ((e.getSource() instanceof JTable)) {
            if (!table.table.getSelectionModel().isSelectionEmpty()) {
                int esdindx = table.table.getSelectionModel().
                    getMinSelectionIndex();
		String esdName = (String) table.table.getValueAt(esdindx,0);
		table.setEsdName(esdName);
		report.setReportViewKey(RESOURCE_IAQ, esdName);
		// Both keys get the same name, and resetLastSelection receives both keys, so the two
		// dependent views follow one CSQ.
		report.setReportViewKey(CSQ_WAITING_CONTACTS_INFO, esdName);
		resetLastSelection(report.getCurrentPanelId(), esdName,
			new String[] {RESOURCE_IAQ, CSQ_WAITING_CONTACTS_INFO});

            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {}
}
