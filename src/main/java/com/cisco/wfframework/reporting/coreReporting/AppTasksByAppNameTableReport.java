/*
 * Table report over application task rows that, when a row is pressed, passes that row's
 * first-column task ID to the "Contacts By Application Task ID" and "Engine Tasks By Application
 * Task ID" views. The constructor clears both view keys. mousePressed sets them from the selection
 * and then calls resetLastSelection with the same two view names. A right click opens the popup,
 * and menu choices go to handleMenuItemSelection.
 */
package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.common.ui.reporting.datacollector.DataManager;
import com.cisco.wfframework.reporting.ui.Report;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

/**
 * Table report of application tasks by application name
 */
public class AppTasksByAppNameTableReport extends TableCoreReport
	implements CoreDef, MouseListener, ActionListener  
{

/**
 * Constructor
 */
	public AppTasksByAppNameTableReport(DataManager manager, 
										Report report, 
										String title) 
	throws Exception
	{
		super(title, manager, report);
		// Both keys start empty, so the dependent views have no task until a row is pressed.
		report.setReportViewKey("Contacts By Application Task ID", 
								  "");
		report.setReportViewKey("Engine Tasks By Application Task ID", 
								  "");
	}
/**
 * Mouse pressed
 * @param e MouseEvent
 */
	public synchronized void mousePressed(MouseEvent e)
	{
		if (e.getSource() instanceof JTable)     
			if(!table.table.getSelectionModel().isSelectionEmpty())
			{
				// With several rows selected, the lowest row index is used.
				int esdindx = table.table.getSelectionModel().getMinSelectionIndex();
				String appTaskId  = table.table.getValueAt(esdindx,0).toString();
				try
				{
					// Only numeric IDs go on: "1234" passes, while the blank padding row the data
					// manager adds to an empty table fails, and the method returns with both keys
					// unchanged.
					Long.parseLong(appTaskId);
				}
				catch(NumberFormatException ne) { return;}

				report.setReportViewKey("Contacts By Application Task ID", 
										appTaskId);
				report.setReportViewKey("Engine Tasks By Application Task ID", 
										appTaskId);
				resetLastSelection(report.getCurrentPanelId(),appTaskId, 
				new String[]
                            { "Contacts By Application Task ID", 
							  "Engine Tasks By Application Task ID"
							  }
				);
			}
	}

/**
 * Mouse clicked
 * @param e MouseEvent
 */
	public synchronized void mouseClicked(MouseEvent e)
	{
		// Exact equality, so a right click with Shift or Ctrl held does not open the popup.
		if (e.getModifiers()== InputEvent.BUTTON3_MASK) 
			showPopUp(e);
	}
/**
 * Mouse entered
 * @param e MouseEvent
 */
	public void mouseEntered(MouseEvent e)
	{}
/**
 * Mouse exited
 * @param e MouseEvent
 */
	public void mouseExited(MouseEvent e)
	{}
/**
 * Mouse released
 * @param e MouseEvent
 */
	public void mouseReleased(MouseEvent e)
	{}
/**
 * Action performed
 * @param event ActionEvent
 */
	public void actionPerformed(ActionEvent event)
	{
		handleMenuItemSelection(event);
	}

}
