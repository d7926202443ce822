package com.cisco.wfframework.editor.context;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.swing.TableSorter;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.Mnemonics;
import com.cisco.wfframework.editor.workflow.WFWorkflowViewInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;

public class ContextVariableTableView extends JPanel implements ContextViewTableTypes, Mnemonics, Constants, LogLevels
{
	ContextViewToolbar toolbar;
	ContextVariableTableModel model;
	TableSorter sorter;
	TableRowSelectionListener rowSelection;
	ContextViewPopupMenu popup;
	JTable table;
	BorderLayout borderLayout1 = new BorderLayout();
    String[] sTips = {"New variable",
                      "Modify variable",
                      "Delete variable"};
	String[] sHeads = {"Name", "Type", "Value", "Attribute"};
	final Log log = Log.getLog("EDT");

	/**
	 * <p>ContextVariableTableView constructor</p>
	 */
	public ContextVariableTableView()
	{
      try
      {
        jbInit();
      }
      catch(Exception e)
      {
        if(log.isEnabled(DEBUG))
      	  log.debug(this, "IN_SERVICE", e);
      }
	  this.setName("ContextVariableTableView.panel");
	}

	/**
	 *	<p>Initialize GUI data elements, and GUI Panel layout</p>
	 *	@param none
	 *	@return nothing
	 *	@exception Exception
	 */
	private void jbInit() throws Exception
	{
		Vector disableTypes = new Vector();
		
		// DEBUGMODE_TRUE is the value the model sends with "workflow" in debug mode. New and Delete use this
		// list so they are disabled there.
		disableTypes.add(Integer.valueOf(DEBUGMODE_TRUE));

		//*********	Initialize toolbar *********
		toolbar = new ContextViewToolbar();
		addButtons(disableTypes);
		setupToolBarTips(sTips);
		toolbar.setFont(new Font("SansSerif", Font.PLAIN, 11));
		toolbar.setFloatable(false);

		//	*********	Initialize popup menu *********
		popup = new ContextViewPopupMenu();
		addPopupMenuItems(disableTypes);
		popup.setFont(new Font("SansSerif", Font.PLAIN, 11));

		// *********	Initialize Table **************
		model = new ContextVariableTableModel();
		sorter = new TableSorter(model);
		table = new JTable(sorter);
		table.setName("ContextVariableTableView.table");
		// The model needs the sorter to map selected view rows to model rows in modify and delete.
		model.setSorter(sorter);
		sorter.addMouseListenerToHeaderInTable(table);
		table.setFont(new Font("SansSerif", Font.PLAIN, 11));

      JScrollPane scrollPane = new JScrollPane(table);
      scrollPane.add(popup);
		// *********	Add Toolbar and Table to the panel
		setLayout(borderLayout1);
		setPreferredSize(new Dimension(400, 100));

		add(toolbar, BorderLayout.NORTH);

		add(scrollPane, BorderLayout.CENTER);
		setupListeners();
		setVisible(true);
	}

	/**
	 *	Create toolbar buttons.
	 */
	private void addButtons(Vector disableTypes)
	{
		addButton("noworkflow",
                "workflow",
                "newAction",
                new ImageIcon(this.getClass().getResource("NewVariable16.gif")),
                false,
                disableTypes);

		// Modify gets an empty list, so it stays available in debug mode, where variables are
		// edited in the live context.
		Vector modifyTypes = new Vector();

		addButton("rowNotSelected",
                "rowSelected",
                "modifyAction",
                new ImageIcon(this.getClass().getResource("ModifyVariable16.gif")),
                false,
                modifyTypes);

		addButton("rowNotSelected",
                "rowSelected",
                "deleteAction",
                new ImageIcon(this.getClass().getResource("DeleteVariable16.gif")),
                false,
                disableTypes);

	}

	/**
	 *	Create menu items for Popup Menu.
	 */
	private void addPopupMenuItems(Vector disableTypes)
	{
		addMenu("noworkflow",
                "workflow",
                "newAction",
                "New Variable",
                false,
                disableTypes);

		Vector modifyTypes = new Vector();

		addMenu("rowNotSelected",
                "rowSelected",
                "modifyAction",
                "Modify Variable",
                false,
                modifyTypes);

		addMenu("rowNotSelected",
                "rowSelected",
                "deleteAction",
                "Delete Variable",
                false,
                disableTypes);
	}
	/**
	 *	<p>Setup listener to edit properties and/or view tooltips
	 */
	private void setupListeners()
	{
		// Setup Listeners
		rowSelection = new TableRowSelectionListener(table, model);
		table.getSelectionModel().addListSelectionListener(rowSelection);

		// Toolbar and popup actions fire to the row selection listener. It tracks the selected row
		// and dispatches the action commands.
		toolbar.addActionListener(rowSelection);
		popup.addActionListener(rowSelection);

		// Both rowSelection and the model send their events through the toolbar and popup, which
		// pass them to their actions. This is how selection and workflow state enable or disable
		// the buttons.
		rowSelection.addPropertyChangeListener(toolbar);
		rowSelection.addPropertyChangeListener(popup);
		model.addPropertyChangeListener(toolbar);
		model.addPropertyChangeListener(popup);

        table.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                char c = e.getKeyChar();

                // 127 is the Delete key character. Only one row is removed, the lead selection,
                // even when several rows are selected.
                if (c == 127)
                {
                    // delete the selected rows from the table
                    int iRow = table.getSelectedRow();
                    if (iRow > -1)
                    {
                        // Delete method from the model
                        model.deleteAction(iRow);
                    }
                }
            }
        });
        table.addMouseListener(new MouseAdapter() {
          public void mouseReleased(MouseEvent e) {
            // The row index here is in view order. modifyAction translates it through the sorter.
            if (e.getClickCount() == 2 ) {
              int index = table.rowAtPoint(e.getPoint());
              if (index == -1) return;
              // First select the row
              table.getSelectionModel().setSelectionInterval(index,index);
              // treat a double click on the row as a modify operation
                model.modifyAction(index);
            }
            if (e.isPopupTrigger()) {
              int index = table.rowAtPoint(e.getPoint());
              if (index == -1) return;
              table.getSelectionModel().setSelectionInterval(index,index);
              popup.show(table, e.getX(), e.getY());
            }
          }
        });
	}

	/**
	 * 	Returns the context variable table.
	 */
	public JTable getContextTable()
	{
		return table;
	}

	/**
	 *	@param none
	 *	@return TableModel
	 *	@exception None
	 */
	public ContextVariableTableModel getViewModel()
	{
		return model;
	}

	/**
	 *	Registers a listener on the table model.
	 *	@param TableModelListener
	 *	@return nothing
	 *	@exception None
	 */
	public void addContextViewListener(TableModelListener l)
	{
		model.addTableModelListener(l);
	}

	/**
	 *	Sets the table data and sets up the listeners.
	 *	@param Vector containing info to display in view
	 *	@return nothing
	 *	@exception None
	 */
	public void setBaseData(Vector vData)
	{
		model.setTableData(vData);
		// The listeners are registered only once, when they are not set up yet.
		if (rowSelection == null)
			setupListeners();
	}

	/**
	 *	Sets the column headers of the table.
	 *	@param String array names for the column headers
	 *	@return nothing
	 *	@exception None
	 */
	public void setColumnHeaders(String[] s)
	{
		model.setColHeaders(s);
	}

	public void addButton(String sFire, ImageIcon icon)
	{
		toolbar.addButton(null, null, sFire, icon, null, true, null);
	}

	public void addMenu(String sFire)
	{
		popup.addMenu(null, null, sFire, null, true, null);
	}

	public void addButton(String sDisable, String sEnable, String sFire, ImageIcon icon, Vector v)
	{
		toolbar.addButton(sDisable, sEnable, sFire, icon, null, true, v);
	}

	public void addMenu(String sDisable, String sEnable, String sFire, ImageIcon icon, Vector v)
	{
		popup.addMenu(sDisable, sEnable, sFire, null, true, v);
	}

	public void addButton(String sDisable, String sEnable, String sFire, ImageIcon icon, String sName, Vector v)
	{
		toolbar.addButton(sDisable, sEnable, sFire, icon, sName, true, v);
	}

	public void addMenu(String sDisable, String sEnable, String sFire, String sName, Vector v)
	{
		popup.addMenu(sDisable, sEnable, sFire, sName, true, v);
	}

	public void addButton(String sDisable, String sEnable, String sFire, ImageIcon icon, boolean bEnable, Vector v)
	{
		toolbar.addButton(sDisable, sEnable, sFire, icon, null, bEnable, v);
	}

	public void addMenu(String sDisable, String sEnable, String sFire, String name, boolean bEnable, Vector v)
	{
		popup.addMenu(sDisable, sEnable, sFire, name, bEnable, v);
	}

	public void setupToolBarTips(String[] s)
	{
		toolbar.setupToolBarTips(s);
	}
	
	/**
	 *		Refresh the data in the table containing the
	 * 		context variable information, use ContextVariableTableView model to do it.
	 */
	public void refresh(WFWorkflowViewInfo info)
	{
		model.refresh(info);
	}

	public boolean isFocusTraversable()
  	{
		return true;
  	}
}
