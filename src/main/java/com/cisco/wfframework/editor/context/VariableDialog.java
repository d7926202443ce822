/*
 * Modal dialog that wraps a WFExpressionVariablePanel to create or edit one variable of a
 * ContextVariableTableModel. The constructor builds, packs and shows the dialog, and because it is
 * modal that call blocks until the dialog is disposed. A row of -1 means create. OK and Apply
 * write the panel's variable back to the model, and Apply on a new variable switches the dialog
 * into edit mode for the row the model returns.
 */
package com.cisco.wfframework.editor.context;

import com.cisco.expression.WFExpressionVariable;
import com.cisco.expression.WFExpressionVariablePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class VariableDialog extends JDialog
{
    /**
     * -1 marks a new variable; Apply replaces it with the row returned by createVariable, so later
     * OK or Apply calls modify that row instead of creating again.
     */
    private int row = -1;
    private WFExpressionVariable var = null;

    public VariableDialog (JFrame parent, ContextVariableTableModel model)
    {
        this ( parent, null, model, -1 );
    }

    public VariableDialog (JFrame parent, final WFExpressionVariable origvar, final ContextVariableTableModel model, int selRow )
    {
        super( parent, true );

        parent.setName("VariableDialog.parent");
        this.setName("VariableDialog");
        String title = (selRow == -1) ? "New Variable" : "Edit Variable";
        super.setTitle( title );
        super.setResizable( false );
        this.row = selRow;
        this.var = origvar;

        final WFExpressionVariablePanel panel = new WFExpressionVariablePanel ();
        if ( var != null )
        {
            panel.setVariable( var );
        }
        panel.setTitle( title );
        panel.setContext( model.exprContext );
        panel.setName("WFExpressionVariablePanel" + title);

        panel.addActionListener( new ActionListener ()
        {
			public void actionPerformed ( ActionEvent event )
			{
				if ( event.getActionCommand() == panel.getOKActionCommand() )
				{
					dispose ();
					if ( row == -1 )
						model.createVariable( panel.getVariable() );
					else
						model.modifyVariable ( var, panel.getVariable (), row );
				}
				else
				if ( event.getActionCommand() == panel.getCancelActionCommand() )
				{
					dispose ();
				}
				else
				if ( event.getActionCommand() == panel.getApplyActionCommand() )
				{
					WFExpressionVariable newvar = panel.getVariable ();
					if ( row == -1 )
					{
						row = model.createVariable ( newvar );
						VariableDialog.super.setTitle ( "Edit Variable" );
						panel.setTitle ( "Edit Variable" );
					}
					else
						model.modifyVariable( var, panel.getVariable(), row );

					// Keeps the last applied variable as the old value for the next modifyVariable
					// call.
					var = newvar;
				}
			}
        });

        getContentPane ().add (panel);
        pack ();
        show ();
    }

}
