/*
 * Builds the AWT property editor for a GED-125 data step, with a General tab that maps field names
 * to local variables and an Expanded Call Variables tab that maps call variables. setObject copies
 * the bean's contact name and both mapping vectors into the lists. The Add and Modify buttons open
 * GetCallVariableDialog, which writes its result back through processGED125Result, and canClose
 * rebuilds the bean's vectors from the list rows. nameToECCMap holds the VariableMap behind each
 * expanded-variable row, and canClose also registers each such variable in the workflow's private
 * context table. setObject must run before any button handler or canClose, since those use
 * theBean.
 */
package com.cisco.wf.steps.ged125;

import com.cisco.util.MultiLevelHashMap;
import com.cisco.wf.steps.ivr.CoreIVRStep;
import com.cisco.wf.steps.ivr.OkDialog;
import com.cisco.wf.subsystems.ged125.Constants;
import com.cisco.wf.subsystems.ged125.ExpCallVarArrayObject;
import com.cisco.wf.subsystems.ged125.ExpCallVarObject;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFModifiableContext;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Hashtable;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

public class GetGED125DataStepCustomizer
	extends java.awt.Container
	implements java.beans.Customizer, ExtendedCustomizerUI, GED125ResultProcessor
{

  /**
   * The GetGED125DataStepCustomizer creates the UI components for the
   * General and Expanded Call Variables tab pages.
   *
   */
	public GetGED125DataStepCustomizer()
	{
		// Property change events fired through this support name the customizer as their source.
		support = new PropertyChangeSupport(this);
		// The container is sized slightly larger than the tab panel, but getPreferredSize reports
		// the tab panel's bounds instead.
		this.setSize(600, 294);
		try
		{		
			// A veto on the tab labels is swallowed so the rest of the layout is still built.
			String strTabs[] = new String[2];
			strTabs[0] = "General";
			strTabs[1] = "Expanded Call Variables";
			tabPanel.setPanelLabels(strTabs);
		} catch (PropertyVetoException e)
		{
		}
		add(tabPanel);
		tabPanel.setBounds(0, 0, 588, 288);
		generalPanel.setLayout(null);
		tabPanel.add(generalPanel);
		generalPanel.setBounds(12, 33, 564, 244);
		contactLabel.setText("Call Contact:");
		generalPanel.add(contactLabel);
		contactLabel.setBounds(12, 15, 72, 24);
		// This fixed entry is added before setObject appends the context variable names, so it is
		// always item 0.
		contactChoice.addItem("--Triggering Contact--");
		try 
		{
			contactChoice.select(0);
		} catch(IllegalArgumentException e)
		{
		}
		generalPanel.add(contactChoice);
		contactChoice.setBounds(96, 15, 144, 21);
		try
		{
			String strTabs[] = new String[5];
			strTabs[0] = "Field Name";
			strTabs[1] = "Token Index";
			strTabs[2] = "Decoding Type";
			strTabs[3] = "Local Variable";
			// The empty fifth heading pairs with the zero-width spacing column set at the end of
			// the constructor.
			strTabs[4] = "";
			fieldMapMultiList.setHeadings(strTabs);
		} catch (PropertyVetoException e)
		{
		}
		generalPanel.add(fieldMapMultiList);
		fieldMapMultiList.setBackground(java.awt.Color.white);
		fieldMapMultiList.setBounds(12, 51, 468, 168);
		addFieldButton.setLabel("Add...");
		generalPanel.add(addFieldButton);
		addFieldButton.setBackground(java.awt.Color.lightGray);
		addFieldButton.setBounds(492, 87, 60, 24);
		modifyFieldButton.setLabel("Modify...");
		generalPanel.add(modifyFieldButton);
		modifyFieldButton.setBackground(java.awt.Color.lightGray);
		modifyFieldButton.setBounds(492, 123, 60, 24);
		deleteFieldButton.setLabel("Delete");
		generalPanel.add(deleteFieldButton);
		deleteFieldButton.setBackground(java.awt.Color.lightGray);
		deleteFieldButton.setBounds(492, 159, 60, 24);
		callVariablesPanel.setLayout(null);
		tabPanel.add(callVariablesPanel);
		callVariablesPanel.setBounds(12, 33, 564, 244);
		// The second tab starts hidden because tab 0 is selected below.
		callVariablesPanel.setVisible(false);		
		try
		{
			String strTabs[] = new String[5];
			strTabs[0] = "Variable Name";
			strTabs[1] = "Token Index";
			strTabs[2] = "Decoding Type";
			strTabs[3] = "Local Variable";
			strTabs[4] = "";
			varMapMultiList.setHeadings(strTabs);
		} catch (PropertyVetoException e)
		{
		}
		callVariablesPanel.add(varMapMultiList);
		varMapMultiList.setBackground(java.awt.Color.white);
		varMapMultiList.setBounds(12, 15, 468, 204);
		addVarButton.setLabel("Add...");
		callVariablesPanel.add(addVarButton);
		addVarButton.setBackground(java.awt.Color.lightGray);
		addVarButton.setBounds(492, 87, 60, 24);
		deleteVarButton.setLabel("Delete");
		callVariablesPanel.add(deleteVarButton);
		deleteVarButton.setBackground(java.awt.Color.lightGray);
		deleteVarButton.setBounds(492, 159, 60, 24);
		modifyVarButton.setLabel("Modify...");
		callVariablesPanel.add(modifyVarButton);
		modifyVarButton.setBackground(java.awt.Color.lightGray);
		modifyVarButton.setBounds(492, 123, 60, 24);
		try
		{
			tabPanel.setCurrentPanelNdx(0);
		} catch (PropertyVetoException e)
		{
		}
		
		// A single listener serves all six buttons and picks the handler by event source.
		SymAction lSymAction = new SymAction();
		addFieldButton.addActionListener(lSymAction);
		deleteFieldButton.addActionListener(lSymAction);
		modifyFieldButton.addActionListener(lSymAction);
		addVarButton.addActionListener(lSymAction);
		deleteVarButton.addActionListener(lSymAction);
		modifyVarButton.addActionListener(lSymAction);

		try
		{
			// Set all the multilist column widths
			int numOfColumns = fieldMapMultiList.getNumberOfCols();
			// Splits the list width evenly and gives the first column double. For a width of 468
			// and 5 columns, width is 93, so the sizes are 186, 93, 93, 93 and 0.
			int width = fieldMapMultiList.getSize().width / numOfColumns;
			String colSizes[] = new String[numOfColumns]; 
			for (int ii=0; ii < numOfColumns - 1; ii++)
			{
				if (ii == 0)
					colSizes[ii] = Integer.toString(width * 2);
				else
					colSizes[ii] = Integer.toString(width);
			}
			colSizes[numOfColumns - 1] = "0"; // last empty column used for spacing
			fieldMapMultiList.setColumnSizes(colSizes);

			// This reuses the array sized for the field list, so both lists must keep the same
			// number of columns.
			numOfColumns = varMapMultiList.getNumberOfCols();
			width = varMapMultiList.getSize().width / numOfColumns;
			for (int ii=0; ii < numOfColumns - 1; ii++)
			{
				if (ii == 0)
					colSizes[ii] = Integer.toString(width * 2);
				else
					colSizes[ii] = Integer.toString(width);
			}
			colSizes[numOfColumns - 1] = "0";
			varMapMultiList.setColumnSizes(colSizes);

		} catch (PropertyVetoException e)
		{
		}

	}

	/**
	 * Set by setObject and null until then.
	 */
	protected GetGED125DataStep theBean;
	protected PropertyChangeSupport support;

        // map for getting the Exp Call Variable Map object, keyed by the
        // variable name and the local variable name.
        // Since there may be duplicated local variable names, we have to 
        // combine both names as a key to get Exp Call Variable Map Object quickly.
        private MultiLevelHashMap nameToECCMap = new MultiLevelHashMap();
        // help tag
        private static final String helpTag = "geticmdata";
        

	/**
	 * Listeners are only held by support; this class never fires an event itself.
	 */
	public void addPropertyChangeListener(java.beans.PropertyChangeListener listener)
	{
		support.addPropertyChangeListener(listener);
		return;
	}

	public void removePropertyChangeListener(java.beans.PropertyChangeListener listener)
	{
		support.removePropertyChangeListener(listener);
		return;
	}

  /**
   * setObject() is called by the Workflow studio to set the object
   * to be customized. It must be called before the object is displayed.
   * @param bean - java.lang.Object
   */
	public void setObject(java.lang.Object bean)
	{
		// The cast fails with ClassCastException for any bean that is not a GetGED125DataStep.
		theBean = (GetGED125DataStep)bean;

		// initialize the customize GUI from the bean
		String variableNames[] = ((CoreIVRStep)theBean).getVariableNamesFromContext(2);
    // A null result adds nothing, which leaves only the fixed triggering-contact entry.
    if (variableNames != null) {
  		for (int i = 0; i < variableNames.length; i++)
  			contactChoice.addItem(variableNames[i]);
    }
    
		contactChoice.select(theBean.getContactVarName());		

		// initialize field/variable mapping tables from bean
		java.util.Vector fieldMap = theBean.getFieldNameMap();
		// Each mapping becomes row ii. A token index of -1 is shown as "None", which canClose and
		// the Modify handlers parse back to -1.
		int count = fieldMap.size();		
		for (int ii = 0; ii < count; ii++)
		{
			GetDataVariableMap map = (GetDataVariableMap)fieldMap.elementAt(ii);
			int tokenIndex = map.getTokenIndex();
			// populate the columns with the mapping parameters
			fieldMapMultiList.addTextCell(ii, 0, map.getSourceVariable());
			fieldMapMultiList.addTextCell(ii, 1, (tokenIndex == -1)? "None" : String.valueOf(tokenIndex));
			fieldMapMultiList.addTextCell(ii, 2, map.getTypeName());
			fieldMapMultiList.addTextCell(ii, 3, map.getDestVariable());
		}

		Vector expCallMap = theBean.getExpVarMap();
		count = expCallMap.size();
		for (int xy = 0; xy < count; xy++)
		{
			VariableMap map = (VariableMap)expCallMap.elementAt(xy);
			int tokenIndex = map.getTokenIndex();
			String srcVarName = map.getSourceVariable();
			String localVar = map.getDestVariable();


			// Array entries are shown with their index appended, so source "X" with index 3 is
			// shown as "X[3]".
			if (map instanceof VariableArrayMap) 
			{
				int index = ((VariableArrayMap)map).getArrayIndex();
				srcVarName += "[" + index + "]";
			}
			
			varMapMultiList.addTextCell(xy, 0, srcVarName);
			varMapMultiList.addTextCell(xy, 1, (tokenIndex == -1)? "None" : String.valueOf(tokenIndex));
			varMapMultiList.addTextCell(xy, 2, map.getTypeName());
			varMapMultiList.addTextCell(xy, 3, localVar);
			// The map is keyed by the displayed name plus the local variable so canClose and
			// modifyVarButton can find it from the cell text. A repeated pair replaces the earlier
			// entry.
			nameToECCMap.put(srcVarName, localVar, map);
		}
	}

  /**
   * canClose() must be called by the Workflow Studio to determine that
   * it alright to destroy the customizer GUI.
   * @return boolean - returns true if the customizer GUI is OK to be destroy.
   */
	public boolean canClose()
	{
		// Commits the current UI state straight into the bean and always allows the close.
		String contactVarName = contactChoice.getSelectedItem();
		theBean.setContactVarName(contactVarName);
		
		// save field name mapping table
		int count = fieldMapMultiList.getNumberOfRows();
		// The bean's own vector is cleared and refilled when it exists, so the list rows replace
		// all earlier mappings.
		Vector fieldMap = theBean.getFieldNameMap ();
		if(fieldMap == null)
			fieldMap = new Vector(count);
		else
			fieldMap.removeAllElements();

		for (int ii = 0; ii < count; ii++)
		{
			// "None" maps to -1; any other cell text goes through Integer.parseInt.
			String indexStr = fieldMapMultiList.getCellText(ii, 1);
			// The constructor takes source, type, destination and token index, which is the column
			// order 0, 2, 3, 1.
			GetDataVariableMap map = new GetDataVariableMap(fieldMapMultiList.getCellText(ii, 0),
					fieldMapMultiList.getCellText(ii, 2),
					fieldMapMultiList.getCellText(ii, 3),
					(indexStr.equals("None") ? -1 : Integer.parseInt(indexStr)));
			fieldMap.addElement(map);
		}			
		fieldMap.trimToSize();
		
		// save expanded call variable table
		count = varMapMultiList.getNumberOfRows();
		Vector expCallMap = theBean.getExpVarMap();
		if (expCallMap == null)
			expCallMap = new Vector(count);
		else
			expCallMap.removeAllElements ();

		for(int xy = 0; xy < count; xy++)
		{
			String srcVarName = varMapMultiList.getCellText(xy, 0);
			String localVar = varMapMultiList.getCellText(xy, 3);			
			// The row's map is recovered from the name pair stored by setObject or
			// processGED125Result. For array maps, the bare source name and the index replace the
			// displayed "name[index]" form.
			VariableMap map = (VariableMap)nameToECCMap.get(srcVarName, localVar);
			int arrayIndex = -1;
			if (map instanceof VariableArrayMap)
			{
				srcVarName = map.getSourceVariable();
				arrayIndex = ((VariableArrayMap)map).getArrayIndex();
			}
			// Registers the variable in the private context with an empty description. The call
			// does nothing if the name is already there.
			updateToPrivateCtx(srcVarName, "", arrayIndex);
			expCallMap.addElement(map);
		}
		expCallMap.trimToSize();
		// Both vectors are set only after they have been fully rebuilt.
		theBean.setFieldNameMap(fieldMap);
		theBean.setExpVarMap(expCallMap);
		return true;
	}

	/**
	* Creates/shows an OK dialog box containing the passed in titlebar text 
	* and dialog body text
	*
	* @param title  String value creating an OK dialog box
  * @param msg    String value creating an OK dialog box
	*/
	private void invokeMessageBox(String title, String msg)
	{
		// The dialog is centred over the parent. For a parent at x 100 with width 600 and a dialog
		// 200 wide, x is 100 + (600 - 200) / 2 = 300.
		OkDialog dlg = new OkDialog(new Frame(title));
		dlg.setTitle(title);
		Dimension dlgSize   = dlg.getSize();
		Dimension parentDim = getParent().getSize();  
		int x = getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
		int y = getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;

    //  Place the dialog centered over the parent.
		dlg.setLocation(x, y);
		dlg.setText(msg);		
		dlg.show();
	}

  /**
   * getPreferredSize() returns the preferred size for the GUI
   * @return java.awt.Dimension - the size of the customizer GUI as a Dimension object
   */
	public java.awt.Dimension getPreferredSize()
	{
		// Let the bounds of the TabPane specify our size
		Rectangle preferredSize = tabPanel.getBounds();
		// The preferred size is the tab panel's 588 by 288 bounds.
		return new Dimension(preferredSize.getSize());
	}

	
   /**
    * SymAction is an internal class used to route event conditions
    * which can occur in the GetGED125DataStepCustomizer class.
    */
	class SymAction
		implements java.awt.event.ActionListener
	{
		/**
		 * Events from any source other than the six buttons are ignored.
		 */
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			
			Object object = event.getSource();
			if (object == addFieldButton)
				addFieldButton_ActionPerformed(event);
			else if (object == deleteFieldButton)
				deleteFieldButton_ActionPerformed(event);
			else if (object == modifyFieldButton)
				modifyFieldButton_ActionPerformed(event);
			else if (object == addVarButton)
				addVarButton_ActionPerformed(event);
			else if (object == deleteVarButton)
				deleteVarButton_ActionPerformed(event);
			else if (object == modifyVarButton)
				modifyVarButton_ActionPerformed(event);
		}
	}

	/**
	 * These initializers run before the constructor body, so the constructor can lay out the
	 * components.
	 */
	Panel generalPanel = new Panel();
	TabPanel tabPanel = new TabPanel();
	Label contactLabel = new Label();
	Choice contactChoice = new Choice();
	MultiList fieldMapMultiList = new MultiList();
	Button addFieldButton = new Button();
	Button modifyFieldButton = new Button();
	Button deleteFieldButton = new Button();
	Panel callVariablesPanel = new Panel();
	MultiList varMapMultiList = new MultiList();
	Button addVarButton = new Button();
	Button deleteVarButton = new Button();
	Button modifyVarButton = new Button();

	/**
	 * Returns null when the step has no container or the container has no private context, and
	 * callers then skip context work.
	 */
	private WFContextDefinition getPrivateContext()
	{
		WFWorkflow container = ((WFJBStep)theBean).getContainer ();
		if (container == null)
		{
			return null;
		}
		WFContextDefinition context = container.getContextDefinitionPrivate ();
		if (context == null)
		{
			return null;
		}
		return context;
	}

	/**
	 * Adds ecv to the expanded call variable table in the private context, creating the table when
	 * it is missing. An arrayIndex of -1 stores an ExpCallVarObject and any other value stores an
	 * ExpCallVarArrayObject.
	 */
	private void updateToPrivateCtx(String ecv, String desc, int arrayIndex)
	{
		WFContextDefinition ctx = getPrivateContext();
		if (ctx == null)
			return;

		if ((ctx instanceof WFModifiableContext) != true)
		{
			System.out.println("Get GED125 Data Step: updateToPrivateCtx: Incompatible Workflow Context");
			return;
		}
		WFModifiableContext modCtx = (WFModifiableContext)ctx;
		// Locking the context makes the check-then-create of the table and its entry atomic for
		// other code that locks the same object.
		synchronized (modCtx)
		{
			Hashtable ecvTable = null;
			if (modCtx.contains (Constants.CTX_EXP_CALL_VARIABLES) == true)
				ecvTable = (Hashtable)modCtx.getValue(Constants.CTX_EXP_CALL_VARIABLES);
			else
			{
				ecvTable = new Hashtable();
				modCtx.add(Constants.CTX_EXP_CALL_VARIABLES, "java.util.Hashtable", ecvTable);
			}

			// An existing entry is kept as is, so an earlier description is never overwritten.
			if (ecvTable.containsKey(ecv) == false)
			{
				ExpCallVarObject eccObj = null;
				Object o = (arrayIndex == -1) ? 
					(Object)(new ExpCallVarObject(ecv, desc)) :
					(Object)(new ExpCallVarArrayObject(ecv, desc));

				ecvTable.put(ecv, o);
			}
		}
	}

	private void popDialog(String title, boolean bGeneralPage, String srcVar, String type, String destVar, int lastRow, int arrayIndex, int tokenIndex)
	{
		// The dialog reports back to this customizer, and lastRow tells it which row to fill. For
		// a parent at (0,0) sized 800 by 400, it opens at (100,100).
		GetCallVariableDialog myDlg = new GetCallVariableDialog(new Frame(title));
		Dimension dim = getParent().getSize();
		int x = getParent().getLocation().x + dim.width / 8;
		int y = getParent().getLocation().y + dim.height / 4;
		myDlg.setLocation(x, y);
		myDlg.initDialog(this, bGeneralPage, theBean, srcVar, type, destVar, lastRow, arrayIndex, tokenIndex);
		myDlg.show();
	}

	void addFieldButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		// Passing the row count as the target row makes processGED125Result append a new row.
		int lastRow = fieldMapMultiList.getNumberOfRows();
		popDialog("", true, "", "", "", lastRow, -1, -1);
	}

	void deleteFieldButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		// With no selection, getSelectedRow gives -1 and nothing is removed.
		int row = fieldMapMultiList.getSelectedRow();
		if (row != -1)
			fieldMapMultiList.removeRow(row);	
	}

	void modifyFieldButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		int row = fieldMapMultiList.getSelectedRow();
		if(row == -1)
			return ;

		String srcVarStr = fieldMapMultiList.getCellText(row, 0);
		String indexStr = fieldMapMultiList.getCellText(row, 1);
		// A token cell of "None" stays -1; any other text is parsed as the index.
		int tokenIndex = -1;
		if (!indexStr.equals("None"))
			tokenIndex = Integer.parseInt(indexStr);

		String typeStr = fieldMapMultiList.getCellText(row, 2);
		String localVarStr = fieldMapMultiList.getCellText(row, 3);

		popDialog("", true, srcVarStr, typeStr, localVarStr, row, -1, tokenIndex);
	}

	void addVarButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		int lastRow = varMapMultiList.getNumberOfRows();
		popDialog("", false, "", "", "", lastRow, -1, -1);
	}

	void deleteVarButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		int row = varMapMultiList.getSelectedRow();
		if (row != -1)
			varMapMultiList.removeRow(row);
	}

	void modifyVarButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		int row = varMapMultiList.getSelectedRow();
		if(row == -1)
			return;

		String srcVarStr = varMapMultiList.getCellText(row, 0);
		String indexStr = varMapMultiList.getCellText(row, 1);
		int tokenIndex = -1;
		if (!indexStr.equals("None"))
			tokenIndex = Integer.parseInt(indexStr);

		String typeStr = varMapMultiList.getCellText(row, 2);
		String localVarStr = varMapMultiList.getCellText(row, 3);
		int arrayIndex = -1;		
		// For array entries, the stored map supplies the bare source name and index, so the dialog
		// gets them separately rather than as "name[index]".
		Object map = nameToECCMap.get(srcVarStr, localVarStr);
		if (map instanceof VariableArrayMap)
		{
			arrayIndex = ((VariableArrayMap)map).getArrayIndex();
			srcVarStr = ((VariableArrayMap)map).getSourceVariable();
		}
		popDialog("", false, srcVarStr, typeStr, localVarStr, row, arrayIndex, tokenIndex);
	}

	/**
	 * Writes the dialog's result into the given row, which replaces a modified row or appends at
	 * the row count. Sources other than GetCallVariableDialog are ignored.
	 */
	public void processGED125Result(java.awt.Dialog source, String srcVar, String type, String localVar, int row, int arrayIndex, String desc, int tokenIndex)
	{
		if (source instanceof GetCallVariableDialog)
		{
			if (((GetCallVariableDialog)source).isInGeneralTab())
			{
				fieldMapMultiList.addTextCell(row, 0, srcVar);
				fieldMapMultiList.addTextCell(row, 1, (tokenIndex == -1) ? "None" : String.valueOf(tokenIndex));
				fieldMapMultiList.addTextCell(row, 2, type);
				fieldMapMultiList.addTextCell(row, 3, localVar);
			}
			else
			{
				// A fresh map is built on every call and stored under the displayed name, so array
				// results are keyed by "name[index]" just as in setObject.
				String srcVarName = srcVar;
				VariableMap map = null;
				if (arrayIndex != -1)
				{
					srcVarName += "[" + arrayIndex + "]";
					map = new VariableArrayMap(srcVar, type, localVar, arrayIndex, tokenIndex);
				}
				else
				{
					map = new VariableMap(srcVar, type, localVar, tokenIndex);
				}
				nameToECCMap.put(srcVarName, localVar, map);
				varMapMultiList.addTextCell(row, 0, srcVarName);
				varMapMultiList.addTextCell(row, 1, (tokenIndex == -1) ? "None" : String.valueOf(tokenIndex));
				varMapMultiList.addTextCell(row, 2, type);
				varMapMultiList.addTextCell(row, 3, localVar);
			}
		}
	}
	
	/**
	 * Returns the values of the expanded call variable table. It returns null when there is no
	 * private context, the context is not modifiable, or the table does not exist.
	 */
	public java.util.Enumeration getECVFromPrivateCtx()
	{
		WFContextDefinition ctx = getPrivateContext();
		if (ctx == null)
			return null;

		if ((ctx instanceof WFModifiableContext) == true)
		{
			WFModifiableContext modCtx = (WFModifiableContext)ctx;
			if (modCtx.contains (Constants.CTX_EXP_CALL_VARIABLES) == true)
			{
				Hashtable ecvTable = (Hashtable)modCtx.getValue(Constants.CTX_EXP_CALL_VARIABLES);
				return ecvTable.elements ();
			}
		}
		return null;
	}

	/**
	 * Checks column 3 of every row except currentRow, so a row being modified does not match
	 * itself. When currentRow equals the row count, as on Add, all rows are checked. The match is
	 * exact and case-sensitive.
	 */
	public boolean variableInUse(String localVarName, boolean bGeneralTab, int currentRow)
	{
		MultiList listBox = null;
		if (bGeneralTab)
			listBox = fieldMapMultiList;
		else
			listBox = varMapMultiList;

		int rows = listBox.getNumberOfRows();
		for (int ii = 0; ii < rows; ii++)
		{
			if (currentRow != ii)
			{
				if ((listBox.getCellText(ii, 3)).compareTo(localVarName) == 0)
					return true;
			}
		}
		return false;
	}

        /**
         * Returns the constant helpTag.
         */
        public String getHelpTag()
        {
          return helpTag;
        }

} // end GetGED125DataStepCustomizer
