/*
 * Edits a SetGED125DataStep through an AWT bean customizer with two tabs: a general list that maps
 * local variables to field names, and a list that maps local variables to expanded call variables.
 * setObject must run first, because it stores the bean and fills both lists from the bean's
 * vectors. The Add and Modify buttons open SetCallVariableDialog, which reports back through
 * processGED125Result and writes one row. canClose then rebuilds both vectors from the list rows
 * and registers each expanded call variable in the workflow's private context. nameToECCMap is
 * shared by these methods and keeps the VariableMap behind each expanded call variable row,
 * because the row's text alone loses the array index.
 */
package com.cisco.wf.steps.ged125;

import com.cisco.util.AbstractMultiLevelMap;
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
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

/**
 * Customizer class for the SetGED125DataStep class.
 *
 */
public class SetGED125DataStepCustomizer
extends Container
implements Customizer, ExtendedCustomizerUI, GED125ResultProcessor {

    /**
     * The step being edited, assigned by setObject; it is null until then, so canClose, the button
     * handlers and getPrivateContext need setObject to have been called first.
     */
    protected SetGED125DataStep theBean;

    /**
     * Holds listeners registered through addPropertyChangeListener and
     * removePropertyChangeListener, with this customizer as the event source.
     */
    protected PropertyChangeSupport support;
    
    /**
     * Returned by getHelpTag.
     */
    private static final String helpTag = "seticmdata";

    /**
     * Keyed by the displayed variable name (with an "[index]" suffix for array entries) plus the
     * local variable, and holds the VariableMap for each expanded call variable row; deleting a
     * row does not remove its entry, but canClose only looks up keys of rows still in the list.
     */
    private MultiLevelHashMap nameToECCMap = new MultiLevelHashMap();


    /**
     * Constructor.
     */
    public SetGED125DataStepCustomizer() {
        support = new PropertyChangeSupport(this);

        // Fixed size; both tab panels use a null layout, so every child below is placed with
        // absolute bounds.
        setSize(592, 294);
        try {
            String[] tempString = new String[2];
            tempString[0] = "General";
            tempString[1] = "Expanded Call Variables";
            // Label order matches the order the panels are added to tabPanel: generalPanel is
            // index 0 and callVariablesPanel is index 1.
            tabPanel.setPanelLabels(tempString);
        } catch (PropertyVetoException e) {
        }
        add(tabPanel);
        tabPanel.setBounds(0,0,588,288);
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12,33,564,244);

        contactLabel.setText("Call Contact:");
        generalPanel.add(contactLabel);
        contactLabel.setBounds(12,15,72,24);
        // The fixed first entry; setObject appends the context's contact variable names after it.
        contactChoice.addItem("--Triggering Contact--");
        try {
            contactChoice.select(0);
        } catch (IllegalArgumentException e) {
        }
        generalPanel.add(contactChoice);
        contactChoice.setBounds(96,15,144,21);
        try {
            String[] tempString = new String[5];
            tempString[0] = "Local Variable";
            tempString[1] = "Encoding Type";
            tempString[2] = "Field Name";
            tempString[3] = "Token Index";
            tempString[4] = "";
            // The fifth, blank heading is a column given zero width below, so only four columns
            // show; column 3 holds either a token index or "None".
            fieldMapMultiList.setHeadings(tempString);
        } catch (PropertyVetoException e) {
        }
        generalPanel.add(fieldMapMultiList);
        fieldMapMultiList.setBackground(Color.white);
        fieldMapMultiList.setBounds(12,51,468,168);
        addFieldButton.setLabel("Add...");
        generalPanel.add(addFieldButton);
        addFieldButton.setBackground(Color.lightGray);
        addFieldButton.setBounds(492,87,60,24);
        modifyFieldButton.setLabel("Modify...");
        generalPanel.add(modifyFieldButton);
        modifyFieldButton.setBackground(Color.lightGray);
        modifyFieldButton.setBounds(492,123,60,24);
        deleteFieldButton.setLabel("Delete");
        generalPanel.add(deleteFieldButton);
        deleteFieldButton.setBackground(Color.lightGray);
        deleteFieldButton.setBounds(492,159,60,24);
        callVariablesPanel.setLayout(null);
        tabPanel.add(callVariablesPanel);
        callVariablesPanel.setBounds(12,33,564,244);
        // Starts hidden because the General tab is selected first.
        callVariablesPanel.setVisible(false);
        try {
            String[] tempString = new String[5];
            tempString[0] = "Local Variable";
            tempString[1] = "Encoding Type";
            tempString[2] = "Variable Name";
            tempString[3] = "Token Index";
            tempString[4] = "";
            varMapMultiList.setHeadings(tempString);
        } catch (PropertyVetoException e) {
        }
        callVariablesPanel.add(varMapMultiList);
        varMapMultiList.setBackground(Color.white);
        varMapMultiList.setBounds(12,15,468,204);
        addVarButton.setLabel("Add...");
        callVariablesPanel.add(addVarButton);
        addVarButton.setBackground(Color.lightGray);
        addVarButton.setBounds(492,87,60,24);
        deleteVarButton.setLabel("Delete");
        callVariablesPanel.add(deleteVarButton);
        deleteVarButton.setBackground(Color.lightGray);
        deleteVarButton.setBounds(492,159,60,24);
        modifyVarButton.setLabel("Modify...");
        callVariablesPanel.add(modifyVarButton);
        modifyVarButton.setBackground(Color.lightGray);
        modifyVarButton.setBounds(492,123,60,24);
        
        try {
            // Opens on the General tab.
            tabPanel.setCurrentPanelNdx(0);
        } catch (PropertyVetoException e) {
        }

        // One listener serves all six buttons and dispatches on the event source.
        SymAction lSymAction = new SymAction();
        addFieldButton.addActionListener(lSymAction);
        modifyFieldButton.addActionListener(lSymAction);
        addVarButton.addActionListener(lSymAction);
        modifyVarButton.addActionListener(lSymAction);
         deleteFieldButton.addActionListener(lSymAction);
         deleteVarButton.addActionListener(lSymAction);
        
        // The name column is twice as wide, the last (hidden) column gets no width
        try {
            int numOfColumns = fieldMapMultiList.getNumberOfCols();
            // Worked example: the list is 468 wide with 5 columns, so width is 93; columns 0, 1
            // and 3 get 93, the name column 2 gets 186, and the last column gets 0, for 465 in
            // total.
            int width = (fieldMapMultiList.getSize().width) / numOfColumns;
            String[] colSizes = new String[numOfColumns];
            for(int ii = 0; ii < numOfColumns - 1; ii++) {
                if(ii == 2)
                    colSizes[ii] = Integer.toString(width * 2);
                else
                    colSizes[ii] = Integer.toString(width);
            }
        colSizes[numOfColumns - 1] = "0";

        fieldMapMultiList.setColumnSizes(colSizes);

        // colSizes is reused, so it relies on varMapMultiList having no more columns than
        // fieldMapMultiList; both have five headings.
        numOfColumns = varMapMultiList.getNumberOfCols();
        width = (varMapMultiList.getSize().width) / numOfColumns;

        for(int ii = 0; ii < numOfColumns - 1; ii++) {
            if(ii == 2)
                colSizes[ii] = Integer.toString(width * 2);
            else
                colSizes[ii] = Integer.toString(width);
        }
        colSizes[numOfColumns - 1] = "0";
        varMapMultiList.setColumnSizes(colSizes);
        } catch (PropertyVetoException e) {
        }
    }

    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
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
     * Adds a PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    /**
     * Removes a PropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }


    /**
     * Sets the object that is to be customized
     */
    public void setObject(Object o) {
        String[] variableNames;
        // Throws ClassCastException unless o is a SetGED125DataStep.
        theBean = (SetGED125DataStep) o;

        // Each returned name is appended after the placeholder entry; a null result adds nothing.
        variableNames = ((CoreIVRStep)theBean).getVariableNamesFromContext(2);
        if ( variableNames != null ) {
            for ( int i = 0; i < variableNames.length; i++ ) {
                   contactChoice.addItem(variableNames[i]);
               }
           }
        contactChoice.select(theBean.getContactVarName());

        int tokenIndex, count;
        // Each vector entry becomes the row with the same index, so canClose rebuilds the vector
        // in the same order.
        Vector fieldMap = theBean.getFieldNameMap();
        count = fieldMap.size();
        for(int ii = 0; ii < count; ii++) {
            SetDataVariableMap map = (SetDataVariableMap) fieldMap.elementAt(ii);
            tokenIndex = map.getTokenIndex();

            fieldMapMultiList.addTextCell(ii,0,map.getSourceVariable());
            fieldMapMultiList.addTextCell(ii,1,map.getTypeName());
            fieldMapMultiList.addTextCell(ii,2,map.getDestVariable());
            // A token index of -1 is shown as "None"; canClose and
            // modifyFieldButton_ActionPerformed parse "None" back to -1.
            fieldMapMultiList.addTextCell(ii,3,(tokenIndex == -1) ? "None" : String.valueOf(tokenIndex));
        }



        // Expanded call variable population 


        Vector expCallMap = theBean.getExpVarMap();
        
        count = expCallMap.size();
        for(int xy = 0; xy < count; xy++) {
            String localVar, destVarName;
            VariableMap map = (VariableMap) expCallMap.elementAt(xy);
            tokenIndex = map.getTokenIndex();
            destVarName = map.getDestVariable();
            localVar = map.getSourceVariable();
            // Array entries are displayed as name[index], e.g. destination "Var" with index 3
            // shows "Var[3]", and that displayed text is the key used in nameToECCMap.
            if (map instanceof VariableArrayMap) {
                int index = ((VariableArrayMap)map).getArrayIndex();
                destVarName = destVarName + "[" + index + "]";
            }

            varMapMultiList.addTextCell(xy,0,localVar);
            varMapMultiList.addTextCell(xy,1,map.getTypeName());
            varMapMultiList.addTextCell(xy,2,destVarName);
            varMapMultiList.addTextCell(xy,3,(tokenIndex == -1) ? "None" : String.valueOf(tokenIndex));
            nameToECCMap.put(destVarName, localVar, map); 
        }
    }

    /**
     * @return true if all required properties have been set
     */
    public boolean canClose() {
        // Writes the contact choice back to the bean; the method always returns true.
        String contactVarName = contactChoice.getSelectedItem();
        theBean.setContactVarName(contactVarName);

        int count = fieldMapMultiList.getNumberOfRows();
        Vector fieldMap = theBean.getFieldNameMap();
        // The bean's existing vector is cleared and refilled in place; a new vector is made only
        // when the bean has none.
        if(fieldMap == null)
            fieldMap = new Vector(count);
        else
            fieldMap.removeAllElements();

        for(int ii = 0; ii < count; ii++) {
            // Cells in column 3 were written as "None" or String.valueOf(int), so parseInt
            // succeeds; any other text would throw NumberFormatException.
            String indexStr = fieldMapMultiList.getCellText(ii,3);

            SetDataVariableMap map = new SetDataVariableMap(
                fieldMapMultiList.getCellText(ii,0),
                fieldMapMultiList.getCellText(ii,1),
                fieldMapMultiList.getCellText(ii,2),
                (indexStr.equals("None")) ? -1 : Integer.parseInt(indexStr));
            fieldMap.addElement(map);
        }

        fieldMap.trimToSize();



        // capturing expanded call variable data into vector

        count =  varMapMultiList.getNumberOfRows();
        Vector expCallMap = theBean.getExpVarMap();

        if(expCallMap == null)
            expCallMap = new Vector(count);
        else
            expCallMap.removeAllElements();


        for(int xy = 0; xy < count; xy++) {
            VariableMap map;
            String localVar = varMapMultiList.getCellText(xy, 0);
            String destVarName = varMapMultiList.getCellText(xy, 2);
            // The map object is taken from nameToECCMap rather than rebuilt from cells, because
            // the displayed name carries the array suffix; a row with no entry for its name pair
            // adds null.
            map = (VariableMap)nameToECCMap.get(destVarName, localVar); 
            int arrayIndex = -1; 
            // For array maps, the base name comes from the map, so "Var[3]" registers as "Var" in
            // the private context.
            if (map instanceof VariableArrayMap) {
                destVarName = map.getDestVariable();
                arrayIndex = ((VariableArrayMap)map).getArrayIndex();
            }
            // Registers each expanded call variable with an empty description; updateToPrivateCtx
            // leaves names that are already present unchanged.
            updateToPrivateCtx(destVarName, "", arrayIndex) ;
            expCallMap.addElement(map);
        }
        expCallMap.trimToSize();

        // When the bean already had vectors, they were changed in place above; these setters still
        // assign them explicitly.
        theBean.setFieldNameMap(fieldMap);

        // Assign expanded call variables vector to bean 

        theBean.setExpVarMap(expCallMap);

        return true;
    }

    private void invokeMessageBox(String title, String msg)
    {
        Dimension dim;
        // Centers the dialog over the parent: a parent at x 100 that is 600 wide and a dialog 200
        // wide give x = 100 + (600 - 200) / 2 = 300; getParent must be non-null.
        OkDialog dlg = new OkDialog(new Frame(title));
        dlg.setTitle(title);
        dim = dlg.getSize();

        Dimension parentDim = getParent().getSize();

        int x = getParent().getLocation().x + (parentDim.width - dim.width) / 2;
        int y = getParent().getLocation().y + (parentDim.height - dim.height) / 2;
        dlg.setLocation(x, y);
        dlg.setText(msg);
        dlg.show();
    }

    /**
     * @return the preferredSize of the Customizer
     */
    public Dimension getPreferredSize() {
        // The preferred size is the tab panel's bounds, 588 by 288.
        Rectangle preferredSize = tabPanel.getBounds();
        return(new Dimension(preferredSize.getSize()));
    }


  
    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            // Sources are compared by identity; an event from any other source is ignored.
            Object object = event.getSource();
            if (object == addFieldButton)
                addFieldButton_ActionPerformed(event);
            else if (object == modifyFieldButton)
                modifyFieldButton_ActionPerformed(event);
            else if (object == addVarButton)
                addVarButton_ActionPerformed(event);
            else if (object == modifyVarButton)
                modifyVarButton_ActionPerformed(event);
            else if (object == deleteFieldButton)
                deleteFieldButton_ActionPerformed(event);
            else if (object == deleteVarButton)
                deleteVarButton_ActionPerformed(event);
        }
    }


    /////////////////////////////////////////////////////
    /////////// Expanded Call Variable Code  ///////////////

    private WFContextDefinition getPrivateContext() {
        WFContextDefinition context;

        // Returns null when the bean has no container or the container has no private context.
        WFWorkflow container = theBean.getContainer();
        if (container == null)
            return null;
        
        context = container.getContextDefinitionPrivate();
        if (context == null)
            return null;
        
        return context;
    }


    private void updateToPrivateCtx(String ecv, String desc, int arrayIndex) {
        // Adds ecv to the Hashtable stored under Constants.CTX_EXP_CALL_VARIABLES and creates that
        // table if it is absent; nothing happens without a private context.
        WFContextDefinition ctx = getPrivateContext();
        if (ctx == null) 
            return;
 
        if (ctx instanceof WFModifiableContext) {
            WFModifiableContext modCtx = (WFModifiableContext)ctx;
            // Holds the context's lock so that checking for and creating the table, then checking
            // for and adding the key, do not interleave with other code locking the same context.
            synchronized (modCtx) {
                Hashtable ecvTable = null;
                if (modCtx.contains(Constants.CTX_EXP_CALL_VARIABLES)) 
                    ecvTable = (Hashtable)modCtx.getValue(Constants.CTX_EXP_CALL_VARIABLES);
                else {
                    ecvTable = new Hashtable();
                    modCtx.add(Constants.CTX_EXP_CALL_VARIABLES,
                               "java.util.Hashtable", 
                               ecvTable);
                }
                
                // An existing key is kept, so the first registration's description and array or
                // scalar kind stay in place.
                if (!ecvTable.containsKey(ecv)) {
                    Object eccObj = null;
                    // arrayIndex -1 means a scalar variable; any other value stores the array
                    // form.
                    if (arrayIndex == -1) {
                        eccObj = new ExpCallVarObject(ecv, desc);
                    }
                    else {
                        eccObj = new ExpCallVarArrayObject(ecv, desc);
                    }
                    ecvTable.put(ecv, eccObj);
                }
            }
        }
        else {
            // Only a WFModifiableContext can be updated; any other context type is reported on
            // standard output and nothing is added.
            System.out.println("Set GED125 Data Step: updateToPrivateCtx: Incompatible Workflow Context");
        }
    }


    private void popDialog(String title, boolean bGeneralPage, 
                           String srcVar, String type, String destVar,
                           int lastRow, int arrayIndex, int tokenIndex){
        // Passes this customizer as the callback target; row tells processGED125Result where to
        // write, which is the row count when adding and the selected row when modifying.
        SetCallVariableDialog myDlg = new SetCallVariableDialog(new Frame(title));

        Dimension dim = getParent().getSize();
        // Places the dialog at the parent's origin offset by one eighth of its width and one
        // quarter of its height.
        int x = getParent().getLocation().x + dim.width/8;
        int y = getParent().getLocation().y + dim.height/4;
        myDlg.setLocation(x,y);

        myDlg.initDialog(this, bGeneralPage, theBean, 
                         srcVar, type, destVar, lastRow, arrayIndex,
                         tokenIndex);

        myDlg.show();
    }


    void addFieldButton_ActionPerformed(java.awt.event.ActionEvent event)
    {        
        int lastRow;
        
        // Using the row count as the target row makes processGED125Result append a new row; -1 for
        // both indexes means none.
        lastRow = fieldMapMultiList.getNumberOfRows();
        popDialog("", true, "", "", "", lastRow, -1, -1);
    }


    void modifyFieldButton_ActionPerformed(java.awt.event.ActionEvent event)
    {
        int row = fieldMapMultiList.getSelectedRow();

        // Does nothing when no row is selected.
        if(row == -1) return;

        String localVarStr = fieldMapMultiList.getCellText(row,0);
        String typeStr = fieldMapMultiList.getCellText(row,1);
        String destVarStr = fieldMapMultiList.getCellText(row,2);
        String indexStr = fieldMapMultiList.getCellText(row,3);
        int tokenIndex = -1;
        if(!indexStr.equals("None"))
            tokenIndex = Integer.parseInt(indexStr);

        popDialog("", true, localVarStr, typeStr, destVarStr, row, -1, tokenIndex);
    } 


    void addVarButton_ActionPerformed(java.awt.event.ActionEvent event)
    {        
        int lastRow;
        lastRow = varMapMultiList.getNumberOfRows();
        popDialog("", false, "", "", "", lastRow, -1, -1);
    }


    void modifyVarButton_ActionPerformed(java.awt.event.ActionEvent event)
    {
        int row = varMapMultiList.getSelectedRow();

        if(row == -1) return;

        String localVarStr = varMapMultiList.getCellText(row,0);
        String typeStr = varMapMultiList.getCellText(row,1);
        String destVarStr = varMapMultiList.getCellText(row,2);
        String indexStr = varMapMultiList.getCellText(row,3);
        int tokenIndex = -1;
        if(!indexStr.equals("None"))
            tokenIndex = Integer.parseInt(indexStr);

        int arrayIndex = -1;
        // Recovers the array index and base name that the displayed "name[index]" text hides, so
        // the dialog starts with them split apart.
        Object map = nameToECCMap.get(destVarStr, localVarStr); 
        if (map instanceof VariableArrayMap) {
            arrayIndex = ((VariableArrayMap)map).getArrayIndex();
            destVarStr = ((VariableArrayMap)map).getDestVariable();
        }

        popDialog("", false, localVarStr, typeStr, destVarStr, row, arrayIndex, tokenIndex);
    }




    /////////////////////////////////////////////////////////////////////////////
    /////////////////////////////// Button Handlers ////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

     void deleteFieldButton_ActionPerformed(java.awt.event.ActionEvent event) {
         int row = fieldMapMultiList.getSelectedRow();
              // Removes only the list row; the bean is updated when canClose rebuilds the vectors.
              if(row != -1) fieldMapMultiList.removeRow(row);
}

     void deleteVarButton_ActionPerformed(java.awt.event.ActionEvent event) {
         int row = varMapMultiList.getSelectedRow();
              if(row != -1) varMapMultiList.removeRow(row);
}

    public boolean variableInUse(String eccName, boolean bGeneralTab, int currentRow){
    // Always returns false, whatever the arguments.
    return(false);
    }

    // \FUNCTION: getHelpTag
    // \RETURNS: String with help tag
    public String getHelpTag()
    {
        return(helpTag);
    }


    /////////////////////////////////////////////////////////////////////////////
    /////////////////////////////// Callbacks from SetCallVariableDialog ////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    
    public void processGED125Result(Dialog source,
                                     String localVar, String type, String destVar,
                                     int row, int arrayIndex, String desc, int tokenIndex)   {

        // Only SetCallVariableDialog results are handled; writing at the row count appends a row,
        // and writing at an existing row overwrites it.
        if (source instanceof SetCallVariableDialog){
            if(((SetCallVariableDialog)source).isInGeneralTab()) {
                fieldMapMultiList.addTextCell(row,0,localVar);
                fieldMapMultiList.addTextCell(row,1,type);
                fieldMapMultiList.addTextCell(row,2,destVar);
                fieldMapMultiList.addTextCell(row,3,(tokenIndex == -1) ? "None" : String.valueOf(tokenIndex));

            }
        
            else {
                String destVarName = destVar;
                VariableMap map = null;
                // An array index rebuilds the displayed "name[index]" key and a VariableArrayMap;
                // put replaces any entry stored under the same name pair.
                if (arrayIndex != -1) {
                    destVarName = destVar + "[" + arrayIndex + "]";
                    map = new VariableArrayMap(localVar, type, destVar, arrayIndex, tokenIndex);
                }
                else {
                    map = new VariableMap(localVar, type, destVar, tokenIndex);
                }
                nameToECCMap.put(destVarName, localVar, map);
                varMapMultiList.addTextCell(row, 0, localVar);
                varMapMultiList.addTextCell(row,1,type);
                varMapMultiList.addTextCell(row,2,destVarName);
                varMapMultiList.addTextCell(row,3,(tokenIndex == -1) ? "None" : String.valueOf(tokenIndex));

            }
        }
    }

    public Enumeration getECVFromPrivateCtx(){
        // Returns the values of the expanded call variable table, or null when there is no private
        // context, it is not modifiable, or it has no such table.
        WFContextDefinition ctx = getPrivateContext();
        if (ctx == null) 
            return null;

        if (ctx instanceof WFModifiableContext) {
        WFModifiableContext modCtx = (WFModifiableContext)ctx;
        if (modCtx.contains(Constants.CTX_EXP_CALL_VARIABLES)) {
            Hashtable ecvTable = (Hashtable)modCtx.getValue(Constants.CTX_EXP_CALL_VARIABLES);
            return(ecvTable.elements()); 
        }
    }
        return(null);
    }


}
