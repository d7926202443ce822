/*
 * Table report for the contacts list. Pressing a row takes its first cell as a contact id, checks
 * that it parses as an int, and then sets that id as the "Detailed Info" view key and the panel's
 * last selection. Right-clicks open the popup, and menu actions are forwarded to
 * handleMenuItemSelection.
 */
package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.common.ui.reporting.datacollector.DataManager;
import com.cisco.wfframework.reporting.ui.Report;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

/**
 * The table report used for the contacts display 
  */
public class ContactRealTimeInfoTableReport extends TableCoreReport
		implements CoreDef, MouseListener, ActionListener {

    public ContactRealTimeInfoTableReport (DataManager dataManager, Report report, String s)
            throws Exception {
        super(s, dataManager, report);
 
        // The detail view begins with an empty key.
        report.setReportViewKey ("Detailed Info", "");
    }

    
    public synchronized void mousePressed(MouseEvent e) 
    {
        if (e.getSource() instanceof JTable) 
        {
            if (!table.table.getSelectionModel().isSelectionEmpty()) 
            {

                // The lowest selected row supplies the id when several rows are selected.
                int esdindx = table.table.getSelectionModel()
                        .getMinSelectionIndex();
                
                String contactId = table.table.getValueAt(esdindx, 0).toString();

				try 
				{
					// A non-integer first cell, such as a blank padding row, ends the handler
					// without changing the key.
					Integer.parseInt(contactId);
				}
				catch (NumberFormatException ne) 
				{
					return;
				}		
                
                report.setReportViewKey ("Detailed Info", contactId);
                resetLastSelection (report.getCurrentPanelId (), contactId, new String [] {"Detailed Info"});
            }
            else
            {
				// With no selection nothing changes; the case is only printed when debug output is
				// on.
				if (MultipleServerDataHandler.coreRTRDebug)
					System.out.println ("REMOVE -- no selection");            
            }
        }
    }

    public synchronized void mouseClicked(MouseEvent e) 
    {
        // Modifiers must equal BUTTON3_MASK exactly, so a right-click combined with a modifier key
        // is ignored.
        if (e.getModifiers() == MouseEvent.BUTTON3_MASK) 
        {
            showPopUp(e);
        }
    }

    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
    public void mouseReleased(MouseEvent e) { }

    public void actionPerformed (ActionEvent ev)
    {
        handleMenuItemSelection(ev);
    }
}
