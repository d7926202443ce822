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
 * This class provides the top level panel which contains the table
 * to display contact information.
 */

public class ContactsBySessionIdTableReport extends TableCoreReport implements  CoreDef, MouseListener, ActionListener
{
	/**
	 * Clears the detail key so the detailed view starts with no selection until a row is picked.
	 */
	public ContactsBySessionIdTableReport(DataManager d, Report r, String rptID) throws Exception
	{
		super(rptID, d, r);
		r.setReportViewKey("Detailed Info", "");
	}

	/**
	 * Uses the contact ID of the selected row as the key for the
	 * detailed info view.
	 */
	public synchronized void mousePressed(MouseEvent e) {

		String contactId = "";
		if (e.getSource() instanceof JTable) {
			// Only the first selected row is used when several rows are selected.
			if(!table.table.getSelectionModel().isSelectionEmpty()) {
				int esdindx = table.table.getSelectionModel().getMinSelectionIndex();
				contactId = table.table.getValueAt(esdindx,0).toString();
		
				// Check if it is a number
				try
				{
					// Rows whose first column is not an integer, such as the padding row of empty
					// strings, are ignored, so the key keeps its previous value.
					Integer.parseInt(contactId);
				}
				catch(NumberFormatException ne)
				{
					return;
				}
		
				report.setReportViewKey("Detailed Info", contactId);
				// Save this info to the history so that when a popup is generated, it can be redisplay.
				resetLastSelection(report.getCurrentPanelId(), contactId, new String[]{"Detailed Info"});
			}
		}
	} 
	
	/**
	 * Shows the popup menu on a right click.
	 * @param e MouseEvent
	*/
	public synchronized void mouseClicked(MouseEvent e)
	{
		// This is an exact match on the modifiers, so a right click made while a modifier key is
		// held does not open the popup.
		if( e.getModifiers() == MouseEvent.BUTTON3_MASK )
		{
			showPopUp(e);
		}
	}

	public void mouseEntered(MouseEvent e) {;}
	public void mouseExited(MouseEvent e) {;}
	
	/**
	 * Do nothing.
	*/
	public void mouseReleased(MouseEvent e) {;}	

	public void actionPerformed(ActionEvent event)
	{
		handleMenuItemSelection(event);
	}
}
