/*
 * Connects a JTable to its ContextVariableTableModel in two directions. Selection changes become
 * property change events for registered listeners, and action commands are routed to the model's
 * new, modify or delete methods using the table's currently selected row. It implements the
 * constants interface so the property names and codes can be used unqualified.
 */
package com.cisco.wfframework.editor.context;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableRowSelectionListener implements ListSelectionListener, ActionListener, ContextViewTableTypes
{
	ContextVariableTableModel model;
	PropertyChangeSupport pcs;
	JTable table;

	public TableRowSelectionListener(JTable table, ContextVariableTableModel model)
	{
		this.model = model;
		this.table = table;
	    pcs = new PropertyChangeSupport(this);
	}

	public void valueChanged(ListSelectionEvent evt){

		int iFirstIndex;

		model.getRowCount();

		iFirstIndex = table.getSelectedRow();

		// getSelectedRow returns -1 when nothing is selected, so any selection, even of several
		// rows, takes this branch.
		if( iFirstIndex >= 0 )
		{
		    if( model.getDebugMode() )
			{
				// The old value is null, so PropertyChangeSupport fires even when the same code
				// repeats.
				pcs.firePropertyChange(sROWSELECTED, null, Integer.valueOf(DEBUGMODE_TRUE));
				return;
			}
			else
			{
				pcs.firePropertyChange(sROWSELECTED, null, Integer.valueOf(DEBUGMODE_FALSE));
				return;
			} // end of if

		}
		else
		{
		    pcs.firePropertyChange(sROWNOTSELECTED, null, Integer.valueOf(NOROWSELECTED));
		    return;
		} // end of if

	} // end of valueChanged(ListSelectionEvent)

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
	    pcs.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
	    pcs.removePropertyChangeListener(l);
	}


	public void actionPerformed(ActionEvent evt)
	{
		String sAction;
		int iRow;

		sAction = evt.getActionCommand();
		// Read when the action arrives; for modify and delete it is -1 if no row is selected, and
		// it is passed to the model as is.
		iRow = table.getSelectedRow();

		if(sAction.equals(NEWACTION))
		{
			model.newAction();
		}
		else if(sAction.equals(MODIFYACTION))
		{
			model.modifyAction(iRow);
		}
		else if(sAction.equals(DELETEACTION))
		{
			model.deleteAction(iRow);
		} // end of if
	} // end of actionPerformed(ActionEvent)

} // end of TableRowSelectionListener
