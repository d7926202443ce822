/*
 * Table report over real-time application task rows that forwards the task ID in the first column
 * of the pressed row to the "Contacts By Application Task ID" and "Engine Tasks By Application
 * Task ID" views. The constructor blanks both view keys. mousePressed fills them from the
 * selection, then calls resetLastSelection with the current panel ID and both view names. A right
 * click shows the popup, and actionPerformed forwards menu choices to handleMenuItemSelection.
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
 * Table report of real time application tasks
 */
public class AppTasksRealTimeTableReport extends TableCoreReport
	implements CoreDef, MouseListener, ActionListener  
{

/**
 * Constructor
 */
	public AppTasksRealTimeTableReport(DataManager manager, 
										Report report, 
										String title) 
	throws Exception
	{
		super(title, manager, report);
		report.setReportViewKey("Contacts By Application Task ID",	"");
		report.setReportViewKey("Engine Tasks By Application Task ID", "");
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
				// When more than one row is selected, the lowest index wins.
				int esdindx = table.table.getSelectionModel().getMinSelectionIndex();
				String appTaskId  = table.table.getValueAt(esdindx,0).toString();
				try
				{
					// The parse only screens the value: a non-numeric cell, such as the "" in the
					// padding row of an empty table, returns early and leaves both keys as they
					// were.
					Long.parseLong(appTaskId);
				}
				catch(NumberFormatException ne) { return;}

				report.setReportViewKey("Contacts By Application Task ID", appTaskId);
				report.setReportViewKey("Engine Tasks By Application Task ID", appTaskId);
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
		// Compared with ==, so Shift or Ctrl held during a right click does not show the popup.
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
