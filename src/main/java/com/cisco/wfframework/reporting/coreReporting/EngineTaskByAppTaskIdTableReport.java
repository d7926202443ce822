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
 * to display engine task information.
 */

public class EngineTaskByAppTaskIdTableReport extends TableCoreReport implements  CoreDef, MouseListener, ActionListener
{
	public EngineTaskByAppTaskIdTableReport(DataManager d, Report r, String rptID) throws Exception
	{
		super(rptID, d, r);
	}

	/**
	 * Saves the task ID of the selected row as the last selection.
	 */
	public synchronized void mousePressed(MouseEvent e) {

		// Unlike the contacts report, this records the selection only in the history and leaves
		// the report view key unchanged.
		String taskId = "";
		if (e.getSource() instanceof JTable) {
			if(!table.table.getSelectionModel().isSelectionEmpty()) {
				int esdindx = table.table.getSelectionModel().getMinSelectionIndex();
				taskId = table.table.getValueAt(esdindx,0).toString();
		
				// Check if it is a number
				try
				{
					// Rows whose first column is not an integer, such as the padding row, are
					// ignored.
					Integer.parseInt(taskId);
				}
				catch(NumberFormatException ne)
				{
					return;
				}
		
				// Save this info to the history so that when a popup is generated, it can be redisplay.
				resetLastSelection(report.getCurrentPanelId(), taskId, new String[]{"Detailed Info"});
			}
		}
	} 
	
	/**
	 * Shows the popup menu on a right click.
	 * @param e MouseEvent
	*/
	public synchronized void mouseClicked(MouseEvent e)
	{
		// This needs an exact modifier match, so a right click with a modifier key held is
		// ignored.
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
