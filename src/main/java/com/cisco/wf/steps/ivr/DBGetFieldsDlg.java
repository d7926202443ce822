/*
 * A modal AWT dialog that maps one database column to a workflow variable for a database-read
 * step. setFieldTypeVariable must be called before the dialog is shown. It loads column names and
 * numeric types from a serialized schema file, stores the callback, row index and step, and
 * preselects the field, type name and variable. Choosing a column turns its type code into a type
 * name through FieldNameTypeVar and refills the variable list with context variables whose class
 * name matches that name exactly. OK requires a variable, disposes the dialog and hands field,
 * type name, variable and row to the ResultProcessor. Cancel disposes and window closing hides,
 * and neither reports anything back.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wf.steps.WFMessageBox;
import com.cisco.wf.subsystems.edbs.FieldNameInfo;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DBGetFieldsDlg extends Dialog
{
    /**
     * Callback set by setFieldTypeVariable; it receives the result only when OK succeeds.
     */
    ResultProcessor rp;
    /**
     * Opaque row index passed back unchanged to the callback, so the caller knows which entry was
     * edited.
     */
    int row;
    
    /**
     * Column name to Integer type code. It is rebuilt by each populateFieldNameChoice and read by
     * the column-choice listener.
     */
    Hashtable fieldNameType = null;
    transient String variableNames[] = null;
    transient Class variableTypes[] = null;

    protected DBGetStep theBean;
    /**
     * A type name equal to this text gets no variable candidates in populateVariables.
     */
    String unsupportedType = "unsupported type";
    
    public DBGetFieldsDlg(Frame parent)
    {
        super(parent, true);
        //{{INIT_CONTROLS
        setLayout(null);
        setSize(340,306);
        setVisible(false);
        fieldsLabel.setText("Enter the Field (Column) Name");
        add(fieldsLabel);
        fieldsLabel.setBounds(36,24,240,24);
        OutputLabel.setText("Enter the Variable Name to Store this Field");
        add(OutputLabel);
        OutputLabel.setBounds(36,168,252,24);
        OkBtn.setLabel("OK");
        add(OkBtn);
        OkBtn.setBackground(java.awt.Color.lightGray);
        OkBtn.setBounds(48,252,60,24);
        CancelBtn.setLabel("Cancel");
        add(CancelBtn);
        CancelBtn.setBackground(java.awt.Color.lightGray);
        CancelBtn.setBounds(168,252,60,24);
        add(fieldNameChoice);
        fieldNameChoice.setBounds(36,60,240,25);
        typeLabel.setText("Data Type");
        add(typeLabel);
        typeLabel.setBounds(36,120,72,24);
        typeTextField.setEditable(false);
        add(typeTextField);
        typeTextField.setBounds(120,120,136,24);
        add(variableNameChoice);
        variableNameChoice.setBounds(36,204,240,25);
        //}}
        
        	
        //{{REGISTER_LISTENERS
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        OkBtn.addActionListener(lSymAction);
        CancelBtn.addActionListener(lSymAction);
        SymItem lSymItem = new SymItem();
        fieldNameChoice.addItemListener(lSymItem);
        //}}
        
        if (parent.getTitle() != null)
        {
            // The dialog copies the parent frame's title when it has one; the three-argument
            // constructor overrides it.
            setTitle(parent.getTitle());
        }
    }

    public DBGetFieldsDlg(Frame parent, boolean modal)
    {
        this(parent);
        setModal(modal);
    }
    
    public void addNotify()
    {
        // The size is read before super.addNotify because insets are known only once the peer
        // exists. The window then grows by the insets and each child moves by left/top: with
        // insets left 4 and top 23, a child at (36,24) moves to (40,47). fComponentsAdjusted
        // limits this to the first call.
        Dimension d = getSize();
        super.addNotify();
        if (fComponentsAdjusted)
            return;
        // Adjust components according to the insets
        Insets insets = getInsets();
        setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(insets.left, insets.top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }
    // Used for addNotify check.
    boolean fComponentsAdjusted = false;

    
    public DBGetFieldsDlg(Frame parent, String title, boolean modal)
    {
        this(parent, modal);
        setTitle(title);
    }
    
    public void setVisible(boolean b)
    {
        if (b)
        {
            // Centres on the parent on every show: a parent at x=0 with width 800 and a dialog of
            // width 340 give x = 230.
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();
    
            setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
            bounds.y + (bounds.height - abounds.height)/2);
        }
    
        super.setVisible(b);
    }

  //{{DECLARE_CONTROLS
  Label fieldsLabel = new Label();
  java.awt.Label OutputLabel = new java.awt.Label();
  java.awt.Button OkBtn = new java.awt.Button();
  java.awt.Button CancelBtn = new java.awt.Button();
  java.awt.Choice fieldNameChoice = new java.awt.Choice();
  java.awt.Label typeLabel = new java.awt.Label();
  java.awt.TextField typeTextField = new java.awt.TextField();
  java.awt.Choice variableNameChoice = new java.awt.Choice();
  //}}

    static class SymWindow extends java.awt.event.WindowAdapter
    {
        SymWindow(DBGetFieldsDlg dialog)
        {
            this.dialog = dialog;
        }

        public void windowClosing(java.awt.event.WindowEvent event)
        {
            Object object = event.getSource();
            // Only closing events from this dialog itself are forwarded.
            if (object == dialog)
                dialog.DBGetFieldsDlg_WindowClosing(event);
        }

        private final DBGetFieldsDlg dialog;
    }

    void DBGetFieldsDlg_WindowClosing(java.awt.event.WindowEvent event)
    {
        setVisible(false);     // hide the dialog
    }

    class SymAction implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            Object object = event.getSource();
            if (object == OkBtn)
                OkBtn_ActionPerformed(event);
                else if (object == CancelBtn)
                CancelBtn_ActionPerformed(event);
        }
    }

    void OkBtn_ActionPerformed(java.awt.event.ActionEvent event)
    {
        // Only the variable is checked; an empty field list still lets OK through if a variable is
        // chosen.
        String variableNameSelected = variableNameChoice.getSelectedItem();
        if (variableNameSelected == null || variableNameSelected.length() <= 0)
        {
            invokeMessageBox("Invalid Entry", "Must choose associated local variable to store field.");
            return;
        }
        // The selections are still read after dispose, because the AWT components keep their
        // state.
        dispose();
        rp.processResult(this, fieldNameChoice.getSelectedItem(), typeTextField.getText(), 
                    variableNameChoice.getSelectedItem(), row);
    }

    void CancelBtn_ActionPerformed(java.awt.event.ActionEvent event)
    {
        dispose();     // close the dialog
    }

    Hashtable setFieldTypeVariable(ResultProcessor rp, DBGetStep bean, String field, String type, String variable, String dsn, String table, int row)
    {
        // The field list must be filled before the select call below can match a field.
        Hashtable fieldTypes = populateFieldNameChoice(dsn,table);
        this.rp = rp;
        this.row = row;
        theBean = bean;
        if (field != null && field.length() > 0)
        {
            // With a known field, the given type name is shown and used as-is; fieldNameType is
            // not consulted.
            fieldNameChoice.select(field);
            typeTextField.setText(type);
            populateVariables(type);
        }
        else
        {
            // With no field given, the dialog takes the column selected in the freshly filled
            // choice (AWT selects the first item added) and derives its type name from the type
            // code.
            if (fieldNameChoice.getItemCount() == 0)
                typeTextField.setText("");
            else
            {
                String fieldName = fieldNameChoice.getSelectedItem();
                Integer aType = (Integer)fieldNameType.get(fieldName);
                FieldNameTypeVar f = new FieldNameTypeVar();
                String typeName = f.typeToTypeName(aType.shortValue());
                typeTextField.setText(typeName);
                populateVariables(typeName);
            }
        }
        if (variable != "")
            variableNameChoice.select(variable);
        return fieldTypes;
    }

    private Hashtable populateFieldNameChoice(String dsn, String table)
    {
        // The path is built with backslashes under the working directory. For example, dsn "Sales"
        // and table "Orders" give <user.dir>\schema\Sales_Orders_fieldNames.schema.
        String strProp = System.getProperty("user.dir");
        String schemaDir = strProp + "\\schema";
        FileInputStream fistream = null;
        ObjectInputStream fp = null; 
        // Open failures are swallowed. fp then stays null, the read below fails and is caught and
        // printed, and the choice and both tables stay empty.
        try
        {
            fistream = new FileInputStream(schemaDir + "\\" + dsn + "_"+ table + "_fieldNames.schema");    
            fp = new ObjectInputStream(fistream);
        }
        catch (java.io.IOException e)
        {             
        }
            
        fieldNameChoice.removeAll();
        FieldNameInfo fi = null;
        String field = null;
        // Both tables get the same entries. This one is returned to the caller, and fieldNameType
        // stays with the dialog for the listener.
        Hashtable fieldTypes = new Hashtable();
        fieldNameType = new Hashtable();
        try
        {
            // Reading stops on a null object or at end of stream (EOFException); any other failure
            // keeps the entries read so far.
            while ((fi = (FieldNameInfo)fp.readObject()) != null)
            {
                fieldNameChoice.addItem(fi.getFieldName());
                Integer type = new Integer(fi.getDataType());
                fieldTypes.put(fi.getFieldName(), type);
                fieldNameType.put(fi.getFieldName(), type);
            }
        }
        catch (java.io.EOFException e)
        {
        }
        catch (Exception e)
        {
            System.out.println("Exception on read: "+e);
        }

        try
        {
            fistream.close();
        }
        catch (Exception e)
        {
            System.out.println("Exception on close:  "+e);
        }
        return fieldTypes;
    }

/** Getting the names of the variables from the context.
* @return. String[].
*/
    
    String[] getVariableNamesFromContext()
    {
    	// populateVariables pairs this array with getVariableTypesFromContext by index, which
    	// relies on both calls enumerating the names in the same order.
    	WFContextDefinition varDefs;
    	varDefs = getContextDefinition();
    	if (varDefs == null)
    		return null;
    	Enumeration nameEnum = varDefs.getNames();
    	Vector result = new Vector();
    	while (nameEnum.hasMoreElements())
    	{
    		result.addElement(nameEnum.nextElement());
    	}
    	result.trimToSize();
    	String[] resultArray = new String[result.size()];
    	result.copyInto(resultArray);
    	return resultArray;
    }

/** Getting the types of the variables from the context.
        * @return. Class[].
*/
        
    Class[] getVariableTypesFromContext()
    {
		WFContextDefinition varDefs;
		varDefs = getContextDefinition();
		if (varDefs == null)
			return null;
		Enumeration nameEnum = varDefs.getNames();
		Vector result = new Vector();
		while (nameEnum.hasMoreElements())
		{
			result.addElement(varDefs.getType((String)nameEnum.nextElement()));
		}
		result.trimToSize();
		Class[] resultArray = new Class[result.size()];
		result.copyInto(resultArray);
		return resultArray;
    }

	WFContextDefinition getContextDefinition()
	{
	    WFContextDefinition varDefs;
	    // Returns null when the step has no workflow or the workflow has no context definition.
	    WFWorkflow workflow = ((WFJBStep) theBean).getContainer();
	    if (workflow == null)
	    	return null;		
        
	    varDefs = workflow.getContextDefinition();
	    if (varDefs == null)
	    	return null;
	    return varDefs;
	}

    private void populateVariables(String typeName)
    {
		variableNameChoice.removeAll();
        // The list is cleared first, so an unsupported type leaves it empty.
        if (typeName.compareTo(unsupportedType) == 0)
            return;
        variableNames = getVariableNamesFromContext();
        variableTypes = getVariableTypesFromContext();
		if (variableNames != null && variableNames.length > 0)
		{
			for (int i=0; i<variableNames.length; i++)
			{
			    Class type = variableTypes[i];
			    // A variable qualifies only when its class name equals the type name exactly;
			    // variables with a null type are skipped.
			    if (type != null && type.getName().compareTo(typeName) == 0)
				    variableNameChoice.addItem(variableNames[i]);
			}
            // default to select the first item
            if (variableNameChoice.getItemCount() > 0)
                variableNameChoice.select(0);			
        }
    }
    
    class SymItem implements java.awt.event.ItemListener
    {
        public void itemStateChanged(java.awt.event.ItemEvent event)
        {
            Object object = event.getSource();
            if (object == fieldNameChoice)
                fieldNameChoice_ItemStateChanged(event);
        }
    }

    void fieldNameChoice_ItemStateChanged(java.awt.event.ItemEvent event)
    {
        String fieldName = fieldNameChoice.getSelectedItem();
        // Each new column selection recomputes the type name and rebuilds the variable list, which
        // then selects its first entry.
        Integer type = (Integer)fieldNameType.get(fieldName);
        FieldNameTypeVar f = new FieldNameTypeVar();
        String typeName = f.typeToTypeName(type.shortValue());
        typeTextField.setText(typeName);
        populateVariables(typeName);
    }
    
    private void invokeMessageBox(String title, String errMsg)
    {
        WFMessageBox myDlg = new WFMessageBox(new java.awt.Frame());
        Dimension dim = getParent().getSize();
        // The message box is not centred: it is offset one eighth of the parent's width and one
        // quarter of its height from the parent's top-left corner.
        int x = (getParent().getLocation().x + dim.width/8);
        int y = (getParent().getLocation().y + dim.height/4);
        myDlg.setLocation(x,y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();
    }
}
