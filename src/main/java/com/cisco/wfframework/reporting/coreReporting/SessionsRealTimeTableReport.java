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
 * <P>Core Reporting <code>Real Time</code> report for showing SessionsRealTime related information in a
 * table. Data is gathered by the given data manager and passed to a table.
 * 
 */
public class SessionsRealTimeTableReport extends TableCoreReport implements CoreDef, MouseListener, ActionListener
{
	/**
	 * Class Constructor creates the sessions table report and clears the view keys
	 * of its successor reports.
	 * 
	 * @param  dt The data manager that gathers the table data.
	 * @param  rpt The instance to the <code>Report</code> generating the table report.
	 * @param  title  The name of the report to be used to identify the report to the user.
	 * @throws Exception if something goes wrong creating the report.
	 */
	public SessionsRealTimeTableReport(DataManager dt, Report rpt, String title) throws Exception 
	{
		// Clears both successor keys so those views start empty until a session is selected.
		super(title, dt, rpt);
		report.setReportViewKey("Contacts By Session ID", "");
		report.setReportViewKey("Detailed Info", "");
	}

	/**
	 * Method used to handle the events that occur when user selects information
	 * in the super JTable
	 * @param	e	the event that occurred.
	 */
	public synchronized void mousePressed(MouseEvent e)
	{
		// Events from other components, such as the header, are ignored.
		if (e.getSource() instanceof JTable)
		{
			if (!(table.table.getSelectionModel().isSelectionEmpty()))
			{
				int esdindx = table.table.getSelectionModel().getMinSelectionIndex();
				String sessionId = table.table.getValueAt(esdindx, 0).toString();
				// only numeric session ids are selectable
				try
				{
					// Non-numeric first cells, such as blank padding rows, leave the current
					// selection and keys unchanged.
					Long.parseLong(sessionId);
				}
				catch (NumberFormatException ne)
				{
					return;
				}
				report.setReportViewKey("Contacts By Session ID", sessionId);
				report.setReportViewKey("Detailed Info", sessionId);
				// The same id is recorded for both successors so setSelection can reapply it after
				// each data refresh.
				resetLastSelection(report.getCurrentPanelId(), sessionId, new String[] { "Contacts By Session ID", "Detailed Info" });
			}
		}
	}
	
	/**
	 * Method used to handle the popup menu events relating to this table report.
	 * @param	e	the event that occurred.
	 */
	public synchronized void mouseClicked(MouseEvent e)
	{
		// The modifiers must equal the right-button mask exactly, so a modified right click does
		// nothing.
		if (e.getModifiers() == MouseEvent.BUTTON3_MASK)
		{
			showPopUp(e);
		}
	}

	public void mouseEntered(MouseEvent e)
	{}

	public void mouseExited(MouseEvent e)
	{}

	public void mouseReleased(MouseEvent e)
	{}
	
	/**
	 * Method used to handle the an action (user selection) event dealing with the popup menu.
	 * @param	event	the event that occurred.
	 */
	public void actionPerformed(ActionEvent event)
	{
		handleMenuItemSelection(event);
	}
}
