/*
 * Table report that uses the first cell of a pressed row as an application name. That name becomes
 * the key of the "Application Tasks By Application Name" view and the panel's last selection. If
 * the table has a "Description" column, the press also gives that column a renderer whose tooltip
 * is the pressed row's description. Right-clicks show the popup, and menu actions go to
 * handleMenuItemSelection.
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The table report used for all tasks and applications display 
  */
public class ApplicationInfoTableReport extends TableCoreReport
		implements CoreDef, MouseListener, ActionListener {

    public ApplicationInfoTableReport (DataManager dataManager, Report report, String s)
            throws Exception {
        super(s, dataManager, report);
 
        // The linked view starts with an empty key until a row is pressed.
        report.setReportViewKey ("Application Tasks By Application Name", "");
    }
    
    public synchronized void mousePressed(MouseEvent e) 
    {
        if (e.getSource() instanceof JTable) 
        {
            if (!table.table.getSelectionModel().isSelectionEmpty()) 
            {

                int esdindx = table.table.getSelectionModel()
                        .getMinSelectionIndex();
                
                // The cast requires the first cell to hold a String; any other type throws
                // ClassCastException.
                String appName = (String) table.table.getValueAt(esdindx, 0);
                report.setReportViewKey ("Application Tasks By Application Name", appName);
                resetLastSelection (report.getCurrentPanelId(), appName, new String [] {"Application Tasks By Application Name"});                 
                
                //need to set tool tip for description column if present
                TableColumnModel columnModel = table.table.getColumnModel ();
                if (columnModel != null)
                {
                    int columnIndex = -1;
                    try
                    {
                        // getColumnIndex throws IllegalArgumentException when no column has the
                        // identifier "Description", so columnIndex stays -1 and no tooltip is set.
                        columnIndex = columnModel.getColumnIndex ("Description");
                    }
                    catch (IllegalArgumentException iae)
                    {
                        //no Description column in this table
                    }
                    if (columnIndex >= 0)
                    {
                        TableColumn column = columnModel.getColumn (columnIndex);
                        if (column != null)
                        {
                            String value = table.table.getValueAt (esdindx, columnIndex).toString ();
                            if (value != null)
                            {
                                // A new renderer is installed on each press and replaces the
                                // previous one. Every cell in the column then shows the
                                // description of the most recently pressed row, not its own.
                                DefaultTableCellRenderer renderer = new DefaultTableCellRenderer ();
                                renderer.setToolTipText (value);
                                column.setCellRenderer (renderer);
                            }                            
                        }
                    }
                }
            }
        }
    }

    public synchronized void mouseClicked(MouseEvent e) 
    {
        // Only a plain right-click matches, since the modifiers must equal BUTTON3_MASK exactly.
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

    public void actionPerformed (ActionEvent ev)
    {
        handleMenuItemSelection(ev);
    }
}
