/*
 * Provides the AWT editor panel for the Set User Info step in the workflow design tool. The
 * constructor lays out one "General" tab with a user-variable drop-down, a two-column
 * Attribute/Value list and Set/Clear buttons, all wired to a single SymAction listener. setObject
 * binds the step, fills the drop-down with user-typed then string-typed variable names plus a
 * blank entry, and shows the step's document variable in the value cell of row 0. Set opens a
 * selection dialog for the selected row and writes the choice into its value cell; Clear blanks
 * that cell. canClose copies the values back into the step and refuses to close, showing a message
 * box, when a required value is empty.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wf.steps.SelectionDialog;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

public class SetUserInfoStepCustomizer extends Container implements java.beans.Customizer, ExtendedCustomizerUI {
    /**
     * Type codes passed to getVariableNamesFromContext to pick which kind of workflow variables to
     * list.
     */
    private static final int STRING_TYPE = 0;
    private static final int INT_TYPE = 1;
    private static final int CONTACT_TYPE = 2;
    private static final int BOOLEAN_TYPE = 3;
    protected static final int DOCUMENT_TYPE = 4;
    private static final int USER_TYPE = 5;
    /**
     * Assigned in setObject; every handler and canClose dereference it, so setObject must be
     * called before any of them.
     */
    private SetUserInfoStep   theBean;
    private static final String helpTag = "SetUserInfo";

    /* ---------------------------------------------------------------------------- */
    /* Constructor                                                                  */
    /* ---------------------------------------------------------------------------- */
    public SetUserInfoStepCustomizer() 	{
	super();
	getInsets();
	/* Panel resize */
	setSize(406,216);

		// A vetoed property change is ignored and the tab keeps its default labels.
		try {
			String[] tempString = new String[1];
			tempString[0] = "General";
			tabPanelAttachToMainFrame.setPanelLabels(tempString);
		} catch (java.beans.PropertyVetoException e) { }
	add(tabPanelAttachToMainFrame);
	tabPanelAttachToMainFrame.setBounds(0, 0, 396, 204);
	// A null layout means every child below is placed only by its explicit setBounds rectangle.
	panelAttachToTabPanel.setLayout(null);
		tabPanelAttachToMainFrame.add(panelAttachToTabPanel);
		panelAttachToTabPanel.setBounds(12, 33, 372, 160);
	labelInputVariable.setText("User:");
	panelAttachToTabPanel.add(labelInputVariable);
	labelInputVariable.setBounds(24, 15, 36, 24);
		try {
			String[] tempString = new String[1];
			tempString[0] = "Spoken Name;";
			multiList.setListItems(tempString);
		} catch (java.beans.PropertyVetoException e) { }
		try {
			String[] tempString = new String[2];
			tempString[0] = "Attribute";
			tempString[1] = "Value";
			multiList.setHeadings(tempString);
		} catch (java.beans.PropertyVetoException e) { }
	panelAttachToTabPanel.add(multiList);
	multiList.setBackground(Color.white);
	multiList.setBounds(24, 51, 252, 96);
	setButton.setLabel("Set...");
	panelAttachToTabPanel.add(setButton);
	setButton.setBackground(Color.lightGray);
	setButton.setBounds(288, 75, 66, 24);
	clearButton.setLabel("Clear");
	panelAttachToTabPanel.add(clearButton);
	clearButton.setBackground(Color.lightGray);
	clearButton.setBounds(288, 111, 66, 24);
	panelAttachToTabPanel.add(userIdChoice);
	userIdChoice.setBounds(72, 15, 204, 21);
	
	try {
		tabPanelAttachToMainFrame.setCurrentPanelNdx(0);
	} catch (java.beans.PropertyVetoException e) { }	

	// One listener serves both buttons and dispatches by event source.
	SymAction lSymAction = new SymAction();
	setButton.addActionListener(lSymAction);
	clearButton.addActionListener(lSymAction);
    }


    /* ---------------------------------------------------------------------------- */
    /* Common                                                                       */
    /* ---------------------------------------------------------------------------- */
    TabPanel tabPanelAttachToMainFrame = new TabPanel();
    Panel panelAttachToTabPanel = new Panel();
    Label labelInputVariable = new Label();
    MultiList multiList = new MultiList();
    Button setButton = new Button();
    Button clearButton = new Button();
    Choice userIdChoice = new Choice();
    
    /* ---------------------------------------------------------------------------- */
    /* Inner Classes                                                                */
    /* ---------------------------------------------------------------------------- */
    class SymAction implements java.awt.event.ActionListener {
	public void actionPerformed(java.awt.event.ActionEvent event)
	{
	    Object object = event.getSource();
	    // Sources are compared by identity with the button fields.
	    if (object == setButton)
		setButton_ActionPerformed(event);
	    else if (object == clearButton)
		clearButton_ActionPerformed(event);
	}
    }
    
    
    /* ---------------------------------------------------------------------------- */
    /* setObject()                                                                  */
    /*                                                                              */
    /* Initialize the customizer with the containing workflow's ContextDefinition   */
    /* data.                                                                        */
    /* ---------------------------------------------------------------------------- */

    public void setObject(Object object)
    {
		theBean = (SetUserInfoStep) object;
	    
		// Clearing first keeps items from piling up when the customizer is bound again.
		userIdChoice.removeAll();
		
		// assign the token values for the user variable combo box
		String[] userVarNames = theBean.getVariableNamesFromContext(USER_TYPE);
		if (userVarNames != null) {
		    for (int i=0;i<userVarNames.length;i++)
		    {
				userIdChoice.addItem(userVarNames[i]);
			}
		}
		
		// assign the token values for the user variable combo box
		String[] stringVarNames = theBean.getVariableNamesFromContext(STRING_TYPE);
		if (stringVarNames != null) {
		    for (int i=0; i<stringVarNames.length; i++)
		    {
				userIdChoice.addItem(stringVarNames[i]);
			}
		}

		// The blank entry lets an unconfigured step show an empty selection, which canClose then
		// rejects.
		userIdChoice.addItem("");
		userIdChoice.select(theBean.getUserVarName());
		
		// Column 1 is the Value column, so row 0 shows the configured document variable next to
		// its attribute name.
		multiList.addTextCell(0, 1, theBean.getDocVarName());		
		
    }

    
    /* ---------------------------------------------------------------------------- */
    /* canClose()                                                                   */
    /*                                                                              */
    /* Tentatively commit the values on the script customizer page to the bean. If  */
    /* all values are successfully set, return 'true'. If any value is not accepted */
    /* by the bean, invoke a MessageBox dialog to  indicate this and return 'false'.*/    
    /* ---------------------------------------------------------------------------- */

    public boolean canClose()
    {
    	String userVar = userIdChoice.getSelectedItem();
	    
    	// The blank item added in setObject is the "nothing chosen" case and blocks closing.
    	if (userVar.equals("")  || userVar==null)
    	{
		    invokeMessageBox("Invalid User", "Please select a user variable");
		    return false;
		}
		else {
			// The user variable is written to the step before the rows are checked, so a later
			// refusal still leaves this value set.
			theBean.setUserVarName(userVar);
	
			int numberOfRows = multiList.getNumberOfRows();
			String attribName = "";
			// Each row whose attribute column reads "Spoken Name" writes its value cell into both
			// the spoken-name attribute and the document variable.
			for (int i=0; i<numberOfRows; i++) {
			    attribName = multiList.getCellText(i, 0);
			    if (attribName.equals("Spoken Name")) {
					theBean.setSpokenNameAttrb(multiList.getCellText(i, 1));
					String docVarName = multiList.getCellText(i, 1);
				    // An empty value cell on such a row stops the close and keeps the editor open.
				    if(docVarName.equals("")  || docVarName==null) {
	    		    	invokeMessageBox("Invalid Document Variable", "Please select a document variable for spoken name");
				    	return false;
	                } else {
		  		    	theBean.setDocVarName(docVarName);
	                }
			    }
			}
	    	
		}
		return true;
    }
    

    public String getHelpTag()
    {
        return helpTag;
    }
	
	public WFContextDefinition getContext()
	{

	    // Returns null when the step is not yet inside a workflow.
	    WFWorkflow container = ((WFJBStep) theBean).getContainer();
	    if (container == null) {
		return null;
	    }

	    WFContextDefinition context = container.getContextDefinition();

  	    return context;

        }


    void setButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
	    int listRowIndex = multiList.getSelectedRow();
	    // With no row selected the button does nothing.
	    if(listRowIndex == -1) {
	    	//no row is selected
	    	return;
	    }

	    String[] variableNames = null;
	    String attribName = multiList.getCellText(listRowIndex, 0);
	    // The "Spoken Name" row offers document variables; any other row asks for variables of
	    // type code 14.
	    if (attribName.equals("Spoken Name")) {			
			variableNames = theBean.getVariableNamesFromContext(DOCUMENT_TYPE);		
    	} else {
			variableNames = theBean.getVariableNamesFromContext(14);		
    	}

	    Dimension dim = this.getParent().getSize();
	    // Places the dialog one eighth of the width and one quarter of the height in from the
	    // parent's top-left; a parent at (100,50) sized 400x200 gives (150,100).
	    int x = this.getParent().getLocation().x + dim.width/8;
	    int y = this.getParent().getLocation().y + dim.height/4;

	    SelectionDialog selectDialog = new SelectionDialog(new Frame("Set User Info"), "Set User " + attribName, true);
	    selectDialog.setLocation(x, y);
	    selectDialog.setVariableNames(variableNames);
	    // The dialog opens with the row's current value preselected.
	    selectDialog.setSelectedValue(multiList.getCellText(listRowIndex, 1));
	    selectDialog.setObject();
	    selectDialog.show();
	    // The result is read after show returns; a cancelled dialog leaves the cell unchanged.
	    if(!(selectDialog.getDialogOk())) {
			return;
	    }
	    // addTextCell replaces the row's Value cell with the chosen variable name.
	    multiList.addTextCell(listRowIndex, 1, selectDialog.getSelectedValue());
	}
	
	
    void clearButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
	    int selectedRowIndex = multiList.getSelectedRow();
	    if(selectedRowIndex != -1) {
			// Only the Value cell is blanked; the attribute name in column 0 stays.
			multiList.addTextCell(selectedRowIndex, 1, "");
	    }
	}



    /* ---------------------------------------------------------------------------- */
    /* getWFContextDefinition (interface implementation)                            */
    /* ---------------------------------------------------------------------------- */

    public WFContextDefinition getWFContextDefinition()
    {
		// Same lookup as getContext, exposed through the customizer interface; null when the step
		// has no containing workflow.
		WFWorkflow container = ((WFJBStep) theBean).getContainer();
		if (container == null) {
	    	return null;
		}
	    return container.getContextDefinition();
    }
 	
    public void invokeMessageBox(String title, String message) {
    	Frame  tempFrame = new Frame();
	    CoreMessageBox msgBox = new CoreMessageBox(tempFrame);

	    // center the message box within the customizer area
	    Dimension dim = this.getParent().getSize();
	    // Uses the same offset as the selection dialog, so both appear at the same spot over the
	    // editor.
	    int x = this.getParent().getLocation().x + dim.width/8;
	    int y = this.getParent().getLocation().y + dim.height/4;
	    msgBox.setLocation(x, y);

	    msgBox.setTitle(title);
	    msgBox.setText(message);
	    msgBox.show();
	}
	
	/**
	 * Return the preferred size of the Customizer Window,
	 * taken from the bounds of the tab panel.
	 */
	public Dimension getPreferredSize(){
        // The tab panel's bounds, 396x204 as set in the constructor, determine the window's
        // preferred size.
        java.awt.Rectangle rec = tabPanelAttachToMainFrame.getBounds();
        return new Dimension(rec.getSize());
	}     

	/**
	 * Customizer listener registration; no-op, since changes are
	 * applied to the bean directly.
	 *
	 * @see java.beans.Customizer#removePropertyChangeListener
	 */
	public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
	}

	/**
	 * Customizer listener registration; no-op, since changes are
	 * applied to the bean directly.
	 *
	 * @see java.beans.Customizer#addPropertyChangeListener
	 */
	public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
	}
}
