/*
 * Session table report: pressing a row whose first column holds a numeric session id makes that id
 * the key of the "Contacts By Session ID" view and records the selection so it can be restored
 * after a refresh. A right click opens the views popup, and the chosen item is passed to the
 * shared menu handler.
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

public class SessionTableReport extends TableCoreReport implements CoreDef, MouseListener, ActionListener
{
    public SessionTableReport(DataManager dt, Report rpt, String title) throws Exception
    {
        super(title, dt, rpt);
        // Clears the key so the successor view starts with no session until a row is pressed.
        report.setReportViewKey("Contacts By Session ID", "");
    }

    public synchronized void mousePressed(MouseEvent e)
    {
        if (e.getSource() instanceof JTable)
        {
            if (!(table.table.getSelectionModel().isSelectionEmpty()))
            {
                // The lowest selected index is the topmost selected row, so with several rows
                // selected only the first one sets the key.
                int esdindx = table.table.getSelectionModel().getMinSelectionIndex();
                String sessionId = table.table.getValueAt(esdindx, 0).toString();
                // only numeric session ids are selectable
                try
                {
                    // The parsed value is thrown away and serves only as a check: "1234" passes,
                    // while a blank placeholder row returns without changing any key.
                    Long.parseLong(sessionId);
                }
                catch (NumberFormatException ne)
                {
                    return;
                }
                report.setReportViewKey("Contacts By Session ID", sessionId);
                // Stores the panel id mapped to the session id, plus the view list, so that a
                // later data refresh can select the row again and re-key these views.
                resetLastSelection(report.getCurrentPanelId(), sessionId, new String[]{"Contacts By Session ID"});
            }
        }
    }

    public synchronized void mouseClicked(MouseEvent e)
    {
        // Needs an exact match, so a right click held together with another modifier key does not
        // open the menu.
        if (e.getModifiers() == MouseEvent.BUTTON3_MASK)
        {
            showPopUp(e);
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void actionPerformed(ActionEvent event)
    {
        handleMenuItemSelection(event);
    }
}
